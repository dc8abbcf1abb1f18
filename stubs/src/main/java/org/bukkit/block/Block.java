// Stand-in for the Bukkit/Paper server API: one block of a world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return world.getTypeAt(x, y, z); }
    /**
     * applyPhysics is ignored, while Bukkit updates neighbouring blocks when it is true.
     */
    public void setType(Material type, boolean applyPhysics) { world.setTypeAt(x, y, z, type); }
}
