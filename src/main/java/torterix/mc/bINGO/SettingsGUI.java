/*
 * Builds the three-row settings inventory that InventoryClickListener handles. Four items show the
 * shared GameSettings values in slots 10, 12, 14 and 16. If the viewer belongs to a game, three
 * more items show that game's lock, whitelist and player cap in slots 20, 22 and 24. A new
 * inventory is built on each call from current values, so reopening it after a change is how the
 * displayed values refresh. All texts come from BingoUtils.raw message keys with named
 * placeholders.
 */
package torterix.mc.bINGO;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SettingsGUI {

    private final GameManager gameManager;
    private final GameSettings gameSettings;
    /**
     * The viewer is used only to find whose game the host section describes.
     */
    private final Player viewer;

    public SettingsGUI(GameManager gameManager, GameSettings gameSettings, Player viewer) {
        this.gameManager = gameManager;
        this.gameSettings = gameSettings;
        this.viewer = viewer;
    }

    public Inventory getInventory() {
        // The title must equal the one InventoryClickListener compares against. The 27 slots hold
        // every position, 10 through 24, that the listener reacts to.
        Inventory gui = Bukkit.createInventory(null, 27, BingoUtils.raw("gui.settings_title"));

        // Grid Size
        ItemStack gridSize = new ItemStack(Material.IRON_INGOT);
        // getItemMeta returns a copy, so each item's meta is edited and then written back with
        // setItemMeta. Without that call the name and lore would be lost.
        ItemMeta gridSizeMeta = gridSize.getItemMeta();
        gridSizeMeta.setDisplayName(BingoUtils.raw("gui.settings_item.grid_size_name"));
        List<String> gridSizeLore = new ArrayList<>();
        gridSizeLore.add(BingoUtils.raw("gui.settings_item.grid_size_lore", "size", String.valueOf(gameSettings.getGridSize())));
        gridSizeMeta.setLore(gridSizeLore);
        gridSize.setItemMeta(gridSizeMeta);
        gui.setItem(10, gridSize);

        // Time Limit
        ItemStack timeLimit = new ItemStack(Material.CLOCK);
        ItemMeta timeLimitMeta = timeLimit.getItemMeta();
        timeLimitMeta.setDisplayName(BingoUtils.raw("gui.settings_item.time_limit_name"));
        List<String> timeLimitLore = new ArrayList<>();
        // The limit is stored in seconds and shown in whole minutes by integer division, e.g. 5400
        // / 60 = 90.
        timeLimitLore.add(BingoUtils.raw("gui.settings_item.time_limit_lore", "minutes", String.valueOf(gameSettings.getTimeLimit() / 60)));
        timeLimitMeta.setLore(timeLimitLore);
        timeLimit.setItemMeta(timeLimitMeta);
        gui.setItem(12, timeLimit);

        // PVP
        ItemStack pvp = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta pvpMeta = pvp.getItemMeta();
        pvpMeta.setDisplayName(BingoUtils.raw("gui.settings_item.pvp_name"));
        List<String> pvpLore = new ArrayList<>();
        String status = gameSettings.isPvp() ? BingoUtils.raw("gui.settings_item.pvp_enabled") : BingoUtils.raw("gui.settings_item.pvp_disabled");
        pvpLore.add(BingoUtils.raw("gui.settings_item.pvp_lore", "status", status));
        pvpMeta.setLore(pvpLore);
        pvp.setItemMeta(pvpMeta);
        gui.setItem(14, pvp);

        // Difficulty
        ItemStack difficulty = new ItemStack(Material.ANVIL);
        ItemMeta difficultyMeta = difficulty.getItemMeta();
        difficultyMeta.setDisplayName(BingoUtils.raw("gui.settings_item.difficulty_name"));
        List<String> difficultyLore = new ArrayList<>();
        // The enum constant's name is shown as it is, for example NORMAL, not a translated text.
        difficultyLore.add(BingoUtils.raw("gui.settings_item.difficulty_lore", "difficulty", gameSettings.getDifficulty().name()));
        difficultyMeta.setLore(difficultyLore);
        difficulty.setItemMeta(difficultyMeta);
        gui.setItem(16, difficulty);

        // Optionen für das Spiel des Betrachters

        BingoGame game = gameManager.getGameByPlayer(viewer);
        if (game != null) {
            // Whitelist
            ItemStack whitelistItem = new ItemStack(Material.NAME_TAG);
            ItemMeta whitelistMeta = whitelistItem.getItemMeta();
            whitelistMeta.setDisplayName(BingoUtils.raw("gui.settings_item.whitelist_name"));
            List<String> whitelistLore = new ArrayList<>();
            String wlStatus = game.isWhitelistEnabled() ? BingoUtils.raw("gui.settings_item.whitelist_enabled") : BingoUtils.raw("gui.settings_item.whitelist_disabled");
            whitelistLore.add(BingoUtils.raw("gui.settings_item.whitelist_lore", "status", wlStatus));
            whitelistMeta.setLore(whitelistLore);
            whitelistItem.setItemMeta(whitelistMeta);
            // Every member of the game sees these three items. Clicks on them, however, only act
            // for the host, in LOBBY, and with the matching permission.
            gui.setItem(22, whitelistItem);

            // Lock
            ItemStack lockItem = new ItemStack(Material.IRON_DOOR);
            ItemMeta lockMeta = lockItem.getItemMeta();
            lockMeta.setDisplayName(BingoUtils.raw("gui.settings_item.lock_name"));
            List<String> lockLore = new ArrayList<>();
            String lockStatus = game.isLocked() ? BingoUtils.raw("gui.settings_item.lock_enabled") : BingoUtils.raw("gui.settings_item.lock_disabled");
            lockLore.add(BingoUtils.raw("gui.settings_item.lock_lore", "status", lockStatus));
            lockMeta.setLore(lockLore);
            lockItem.setItemMeta(lockMeta);
            gui.setItem(20, lockItem);

            // Max Players
            ItemStack maxPlayersItem = new ItemStack(Material.PLAYER_HEAD);
            ItemMeta maxPlayersMeta = maxPlayersItem.getItemMeta();
            maxPlayersMeta.setDisplayName(BingoUtils.raw("gui.settings_item.max_players_name"));
            List<String> maxPlayersLore = new ArrayList<>();
            // This shows the raw stored maximum, which the listener steps through its fixed list
            // of caps.
            maxPlayersLore.add(BingoUtils.raw("gui.settings_item.max_players_lore", "value", String.valueOf(game.getMaxPlayers())));
            maxPlayersMeta.setLore(maxPlayersLore);
            maxPlayersItem.setItemMeta(maxPlayersMeta);
            gui.setItem(24, maxPlayersItem);
        }


        return gui;
    }
}
