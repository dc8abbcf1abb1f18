/*
 * Builds a 54-slot chest that lists the given games one per slot, starting at slot 0 and in list
 * order. Each entry's icon reflects whether the game is full, locked or whitelist-only. Its name
 * and lore show the host, the player count and the status flags. Each item carries its game's id
 * in persistent data, so a click on it can be mapped back to a game.
 */
package torterix.mc.bINGO;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class JoinGamesGUI {

    /**
     * The key name is public so other code can build the same NamespacedKey and read the stored id
     * back.
     */
    public static final String GAME_ID_KEY = "bingo_game_id";

    private final JavaPlugin plugin;

    public JoinGamesGUI(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public Inventory create(Player viewer, List<BingoGame> waitingGames) {
        // 54 slots is a full double chest, so at most 54 games are listed. Later games in the list
        // are not shown.
        Inventory inv = Bukkit.createInventory(null, 54, BingoUtils.raw("gui.join_title"));

        int slot = 0;
        NamespacedKey key = new NamespacedKey(plugin, GAME_ID_KEY);

        for (BingoGame game : waitingGames) {
            if (slot >= inv.getSize()) break;

            Material mat = Material.PAPER;

            // Icon je nach Status wählen
            boolean full = game.getMaxPlayers() > 0 && game.getPlayers().size() >= game.getMaxPlayers();
            if (full) {
                mat = Material.BARRIER;  // Voll
            } else if (game.isLocked()) {
                mat = Material.IRON_DOOR; // Gesperrt
            } else if (game.isWhitelistEnabled()) {
                mat = Material.NAME_TAG;  // Nur per Invite
            }

            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            // Meta is null for materials without meta. The item is then still placed, but with no
            // name, lore or game id.
            if (meta != null) {
                // The name can be null for a player the server has no record of, hence the
                // placeholder.
                String hostName = Bukkit.getOfflinePlayer(game.getHostUuid()).getName();
                if (hostName == null) hostName = "Host";

                meta.setDisplayName(BingoUtils.raw("gui.join_game_title", "host", hostName));

                List<String> lore = new ArrayList<>();
                lore.add(BingoUtils.raw("gui.join_game_lore_host", "host", hostName));
                // Zeige aktuelle/maximale Spielerzahl immer an
                lore.add(BingoUtils.raw("gui.join_game_lore_players", "current", String.valueOf(game.getPlayers().size()), "max", String.valueOf(game.getMaxPlayers())));
                lore.add(BingoUtils.raw("gui.join_game_lore_locked", "status", game.isLocked() ? BingoUtils.raw("gui.join_game_status_yes") : BingoUtils.raw("gui.join_game_status_no")));
                lore.add(BingoUtils.raw("gui.join_game_lore_whitelist", "status", game.isWhitelistEnabled() ? BingoUtils.raw("gui.join_game_status_yes") : BingoUtils.raw("gui.join_game_status_no")));


                meta.setLore(lore);

                // The game id is stored under a plugin-namespaced key, so a click handler can
                // identify the game without relying on slot position or display text.
                meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, game.getId());

                item.setItemMeta(meta);
            }

            inv.setItem(slot, item);
            slot++;
        }

        return inv;
    }
}
