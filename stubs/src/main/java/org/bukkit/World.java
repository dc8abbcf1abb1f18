// Stand-in for the Bukkit/Paper server API: a world whose blocks are kept in memory. Below y 64
// the ground is stone, above it air, unless a block was set.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final File folder;
    private final Map<Long, Material> blocks = new HashMap<>();
    private Location spawn;

    public World(String name, File folder) {
        this.name = name;
        this.folder = folder;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    public String getName() { return name; }
    public File getWorldFolder() { return folder; }
    public Location getSpawnLocation() { return spawn; }

    public boolean setSpawnLocation(Location location) {
        // The exact coordinates are kept and the result is always true, even for a location in
        // another world; Bukkit returns false for another world and stores block coordinates.
        spawn = new Location(this, location.getX(), location.getY(), location.getZ());
        return true;
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    private static Material ground(int y) { return y < 64 ? Material.STONE : Material.AIR; }

    public Material getTypeAt(int x, int y, int z) { return blocks.getOrDefault(key(x, y, z), ground(y)); }

    public void setTypeAt(int x, int y, int z, Material type) {
        if (type == ground(y)) blocks.remove(key(x, y, z));
        else blocks.put(key(x, y, z), type);
    }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = 319; y > -64; y--) {
            if (!getTypeAt(x, y, z).isAir()) return y;
        }
        return -64;
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }
}
