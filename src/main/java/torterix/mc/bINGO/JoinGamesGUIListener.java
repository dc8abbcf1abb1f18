/*
 * Handles clicks in any inventory view whose title equals the translated join GUI title. When the
 * clicked item carries a game id under JoinGamesGUI.GAME_ID_KEY in its persistent data, the
 * player's inventory is closed and GameManager attempts the join, which applies its own refusal
 * rules.
 */
package torterix.mc.bINGO;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Clicks in the join inventory of JoinGamesGUI: the clicked entry's game is joined.
 */
public class JoinGamesGUIListener implements Listener {

    private final JavaPlugin plugin;
    private final GameManager gameManager;

    public JoinGamesGUIListener(JavaPlugin plugin, GameManager gameManager) {
        this.plugin = plugin;
        this.gameManager = gameManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(BingoUtils.raw("gui.join_title"))) return;
        // Cancelled before any item check, so clicks on empty slots or on the player's own
        // inventory below the menu cannot move anything either.
        event.setCancelled(true);

        ItemStack item = event.getCurrentItem();
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        String gameId = meta.getPersistentDataContainer().get(new NamespacedKey(plugin, JoinGamesGUI.GAME_ID_KEY), PersistentDataType.STRING);
        if (gameId == null) return;

        Player player = (Player) event.getWhoClicked();
        player.closeInventory();
        gameManager.tryJoinGameFromGui(player, gameId);
    }
}
