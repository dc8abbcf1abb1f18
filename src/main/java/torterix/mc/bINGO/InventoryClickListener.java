/*
 * Handles clicks in the settings menu that SettingsGUI builds, and finds that menu by its
 * inventory title. Slots 10, 12, 14 and 16 cycle the shared GameSettings values for anyone who
 * clicks them. Slots 20, 22 and 24 change the clicker's own BingoGame, but only under host, state
 * and permission checks. After every click in the menu, a fresh SettingsGUI is built and opened,
 * so the lore shows the new values. The slot numbers here must stay aligned with the ones
 * SettingsGUI fills.
 */
package torterix.mc.bINGO;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClickListener implements Listener {

    private final GameManager gameManager;
    private final GameSettings gameSettings;

    public InventoryClickListener(GameManager gameManager, GameSettings gameSettings) {
        this.gameManager = gameManager;
        this.gameSettings = gameSettings;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The menu is recognized only by comparing the view title with the same message key
        // SettingsGUI uses for its title, so changing either side breaks the link.
        String title = event.getView().getTitle();
        if (title.equals(BingoUtils.raw("gui.settings_title"))) {
            // The event is cancelled before any slot logic, so no item can be taken from or put
            // into the menu, even on slots that match no case.
            event.setCancelled(true);

            Player player = (Player) event.getWhoClicked();
            // Raw slots number the 27 top slots first, 0 to 26. Clicks in the player's own
            // inventory get raw slots of 27 and up and fall through the switch.
            int slot = event.getRawSlot();

            // The game is looked up once for the host-only cases below; it is null when the
            // clicker is in no game.
            BingoGame game = gameManager.getGameByPlayer(player);

            switch (slot) {
                case 10:
                    // Grid size cycles 3 -> 5 -> 7 -> 3, and any other stored size, such as 4,
                    // resets to 3.
                    int currentSize = gameSettings.getGridSize();
                    if (currentSize == 3) gameSettings.setGridSize(5);
                    else if (currentSize == 5) gameSettings.setGridSize(7);
                    else gameSettings.setGridSize(3);
                    break;
                case 12:
                    // The time limit is kept in seconds, so 30 * 60 = 1800 appears as 30 minutes
                    // in SettingsGUI. It cycles 30 -> 60 -> 90 -> 30 minutes, and an unknown value
                    // resets to 30.
                    int currentTime = gameSettings.getTimeLimit();
                    if (currentTime == 30 * 60) gameSettings.setTimeLimit(60 * 60);
                    else if (currentTime == 60 * 60) gameSettings.setTimeLimit(90 * 60);
                    else gameSettings.setTimeLimit(30 * 60);
                    break;
                case 14:
                    gameSettings.setPvp(!gameSettings.isPvp());
                    break;
                case 16:
                    GameSettings.Difficulty currentDifficulty = gameSettings.getDifficulty();
                    // Any difficulty other than EASY or NORMAL becomes EASY, which closes the
                    // cycle.
                    if (currentDifficulty == GameSettings.Difficulty.EASY) gameSettings.setDifficulty(GameSettings.Difficulty.NORMAL);
                    else if (currentDifficulty == GameSettings.Difficulty.NORMAL) gameSettings.setDifficulty(GameSettings.Difficulty.HARD);
                    else gameSettings.setDifficulty(GameSettings.Difficulty.EASY);
                    break;

                // Host-Einstellungen des Spiels
                case 20:
                    // The change applies only when the clicker hosts their game, the game is still
                    // in LOBBY, and they hold this slot's permission. Otherwise the click changes
                    // nothing but still reopens the menu.
                    if (game != null && player.getUniqueId().equals(game.getHostUuid()) && game.getState() == GameState.LOBBY) {
                        if (player.hasPermission("bingo.admin.lock")) {
                            game.setLocked(!game.isLocked());
                        }
                    }
                    break;
                case 22:
                    if (game != null && player.getUniqueId().equals(game.getHostUuid()) && game.getState() == GameState.LOBBY) {
                        if (player.hasPermission("bingo.admin.whitelist")) {
                            game.setWhitelistEnabled(!game.isWhitelistEnabled());
                        }
                    }
                    break;
                case 24:
                    if (game != null && player.getUniqueId().equals(game.getHostUuid()) && game.getState() == GameState.LOBBY) {
                        if (player.hasPermission("bingo.admin.maxplayers")) {
                            // Zyklus 2 -> 4 -> 6 -> 8 -> 10 -> 12 -> 16 -> 20 -> 2
                            int current = game.getMaxPlayers();
                            int next;
                            // Values outside the list also land in the cycle: 0 or 1 become 4,
                            // while 5, 17 or 20 become 2.
                            if (current <= 2) {
                                next = 4;
                            } else if (current == 4) {
                                next = 6;
                            } else if (current == 6) {
                                next = 8;
                            } else if (current == 8) {
                                next = 10;
                            } else if (current == 10) {
                                next = 12;
                            } else if (current == 12) {
                                next = 16;
                            } else if (current == 16) {
                                next = 20;
                            } else {
                                next = 2;
                            }
                            game.setMaxPlayers(next);
                        }
                    }
                    break;
            }
            // Rebuilding the menu from the current settings is how the changed lore becomes
            // visible. It runs after every click in this menu, including clicks on empty slots.
            player.openInventory(new SettingsGUI(gameManager, gameSettings, player).getInventory());
        }
    }
}
