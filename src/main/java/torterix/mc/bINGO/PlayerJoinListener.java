/*
 * Restores a joining player's situation from the game they belong to. Players outside any game
 * only get their lobby displays refreshed. A game member is moved into the game world if needed
 * and given spectator or survival mode. What follows depends on the game state: in LOBBY or
 * GENERATING the player is sent to the bingo lobby, and in ACTIVE the card check runs. The tab
 * list, scoreboard and MOTD are refreshed at the end.
 */
package torterix.mc.bINGO;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final GameManager gameManager;
    private final UpdateLobby updateLobby;

    private final GameSettings gameSettings;

    public PlayerJoinListener(GameManager gameManager, UpdateLobby updateLobby, GameSettings gameSettings) {
        this.gameManager = gameManager;
        this.updateLobby = updateLobby;

        this.gameSettings = gameSettings;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if(!gameManager.isPlayerInGame(player)) {
            updateLobby.update(player);
            return;
        }

        // This second guard covers a membership check that passes while the lookup finds no game.
        // Such a player is handled like one outside any game.
        BingoGame game = gameManager.getGameByPlayer(player);
        if (game == null) {
            updateLobby.update(player);
            return;
        }

        World world = game.getWorld();
        if (world != null) {
            // Worlds are compared by reference, so the player is teleported only when currently in
            // a different world.
            if (player.getWorld() != world) {
                player.teleport(world.getSpawnLocation());
            }
        }

        if (gameManager.isSpectator(player)) {
            player.setGameMode(GameMode.SPECTATOR);
        } else {
            player.setGameMode(GameMode.SURVIVAL);
        }

        // The lobby teleport needs the game's world. With a null world the player stays where they
        // joined, although the game mode was already set.
        if (game.getState() == GameState.LOBBY || game.getState() == GameState.GENERATING) {
            if (world != null) {
                gameManager.teleportToBingoLobby(player, world);
            }
        } else if (game.getState() == GameState.ACTIVE) {
           gameManager.checkAndGiveBingoCard(player);
        }

        updateLobby.update(player);
    }
}
