package torterix.mc.bINGO;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A player in a game keeps the bingo map: it can be neither dropped nor taken out of its slot, and
 * the card inventory cannot be changed.
 */
public class BingoMapProtectionListener implements Listener {

    private final GameManager gameManager;

    public BingoMapProtectionListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * Like checkAndGiveBingoCard, a filled map counts as the card by its display name.
     */
    public static boolean isBingoMap(ItemStack item) {
        if (item == null || item.getType() != Material.FILLED_MAP) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.hasDisplayName() && meta.getDisplayName().equals(BingoUtils.raw("items.bingo_map_name"));
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (gameManager.isPlayerInGame(event.getPlayer()) && isBingoMap(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().equals(BingoUtils.raw("bingo_card.inventory_title"))) {
            event.setCancelled(true);
            return;
        }
        Player player = (Player) event.getWhoClicked();
        if (gameManager.isPlayerInGame(player) && isBingoMap(event.getCurrentItem())) {
            event.setCancelled(true);
        }
    }
}
