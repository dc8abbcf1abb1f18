package torterix.mc.bINGO;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;

/**
 * A player in a game keeps the bingo map: it can be neither dropped nor taken out of its slot, and
 * the card inventory cannot be changed.
 */
public class BingoMapProtectionListener implements Listener {

    private final GameManager gameManager;

    public BingoMapProtectionListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (gameManager.isPlayerInGame(event.getPlayer()) && gameManager.isBingoMap(event.getItemDrop().getItemStack())) {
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
        if (gameManager.isPlayerInGame(player) && gameManager.isBingoMap(event.getCurrentItem())) {
            event.setCancelled(true);
        }
    }
}
