/*
 * Handles right clicks with a held item and chooses the action by both material and exact
 * translated display name, so a compass or bed with any other name does nothing. The compass opens
 * a new SettingsGUI built for this player, and the bed calls leaveCurrentGame. Any item
 * GameManager recognises as the bingo map opens the player's card inventory. Every matched branch
 * cancels the event, so the item's normal right-click use does not also happen.
 */
package torterix.mc.bINGO;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Right clicks with the lobby items and the bingo map: the compass opens the settings, the bed
 * leaves the game and the map opens the player's card as an inventory.
 */
public class PlayerInteractListener implements Listener {

    private final GameManager gameManager;
    private final GameSettings gameSettings;

    public PlayerInteractListener(GameManager gameManager, GameSettings gameSettings) {
        this.gameManager = gameManager;
        this.gameSettings = gameSettings;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        // Items without a display name are dropped here, so the bingo map is only handled when it
        // carries a name.
        if (meta == null || !meta.hasDisplayName()) return;

        Player player = event.getPlayer();
        String name = meta.getDisplayName();

        if (item.getType() == Material.COMPASS && name.equals(BingoUtils.raw("items.settings_compass_name"))) {
            event.setCancelled(true);
            player.openInventory(new SettingsGUI(gameManager, gameSettings, player).getInventory());
        } else if (item.getType() == Material.RED_BED && name.equals(BingoUtils.raw("items.leave_bed_name"))) {
            event.setCancelled(true);
            gameManager.leaveCurrentGame(player);
        } else if (gameManager.isBingoMap(item)) {
            event.setCancelled(true);
            BingoCard card = gameManager.getBingoCard(player);
            // When getBingoCard returns null the event stays cancelled but no inventory opens.
            if (card != null) {
                player.openInventory(card.getInventory());
            }
        }
    }
}
