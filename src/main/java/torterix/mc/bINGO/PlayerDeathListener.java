package torterix.mc.bINGO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * A player in a game keeps the bingo map through death and respawns in the game's world, with the
 * card given back while the game is ACTIVE.
 */
public class PlayerDeathListener implements Listener {

    private final GameManager gameManager;

    public PlayerDeathListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!gameManager.isPlayerInGame(event.getEntity())) return;
        event.getDrops().removeIf(gameManager::isBingoMap);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        BingoGame game = gameManager.getGameByPlayer(player);
        if (game == null) return;

        World world = game.getWorld();
        if (world != null) {
            // The lobby point hangs in the air once startGame removed the platform, so the player
            // comes back on the ground of the spawn column.
            Location spawn = world.getSpawnLocation();
            int x = spawn.getBlockX();
            int z = spawn.getBlockZ();
            event.setRespawnLocation(new Location(world, x + 0.5, world.getHighestBlockYAt(x, z) + 1.0, z + 0.5));
        }

        if (game.getState() == GameState.ACTIVE) {
            // The respawned player's inventory is only ready on the next tick.
            Bukkit.getScheduler().runTask(gameManager.getPlugin(), () -> gameManager.checkAndGiveBingoCard(player));
        }
    }
}
