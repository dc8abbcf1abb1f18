// Stand-in for the Bukkit/Paper server API: an online player, kept in memory. Every message and
// title is kept in order and printed as it is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PotionEffect> effects = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private boolean op;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int foodLevel = 20, level, totalExperience;
    private float exp;
    private InventoryView openView;
    private Scoreboard scoreboard;
    private String listHeader = "", listFooter = "";

    public Player(String name, UUID uuid, Location location) {
        this.name = name;
        this.uuid = uuid;
        this.location = location;
        this.scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    }

    @Override
    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public void setOp(boolean op) { this.op = op; }

    @Override
    public boolean hasPermission(String permission) {
        // Ops get every permission here, even one whose plugin.yml default is false, and a not op
        // default is never granted; Bukkit withholds false defaults from ops and grants not op
        // permissions to everyone else.
        return op || Bukkit.getServer().getDefaultPermissions().contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Server.print("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(title + " | " + subtitle);
        Server.print("[" + name + " title] " + title + " | " + subtitle);
    }

    public List<String> getMessages() { return messages; }
    public List<String> getTitles() { return titles; }

    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) {
        // This always succeeds and fires no PlayerTeleportEvent, unlike Bukkit, where the teleport
        // can be cancelled and return false.
        location = to;
        return true;
    }

    public boolean teleport(Player target) { return teleport(target.getLocation()); }

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    /**
     * There is no range check, unlike Bukkit, which throws IllegalArgumentException for health
     * below zero or above the maximum.
     */
    public void setHealth(double health) { this.health = health; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public void setExp(float exp) { this.exp = exp; }
    public void setLevel(int level) { this.level = level; }
    public void setTotalExperience(int totalExperience) { this.totalExperience = totalExperience; }
    public PlayerInventory getInventory() { return inventory; }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects); }
    public void removePotionEffect(PotionEffectType type) { effects.removeIf(e -> e.getType() == type); }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(inventory);
        return openView;
    }

    public void closeInventory() { openView = null; }

    /** With no inventory open, the view of the player's own inventory. */
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(inventory); }

    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public void setPlayerListHeaderFooter(String header, String footer) {
        listHeader = header;
        listFooter = footer;
    }

    public String getPlayerListHeader() { return listHeader; }
    public String getPlayerListFooter() { return listFooter; }
}
