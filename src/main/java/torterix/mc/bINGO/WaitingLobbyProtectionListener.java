/*
 * Cancels block breaking and placing inside a fixed waiting-lobby area of a game world. This
 * applies only while that world's game is in LOBBY or GENERATING. Both handlers find the game by
 * world, check its state, and then test the block position against a box near y 220 centered on x
 * and z zero. Only worlds whose names start with bingo_ are ever protected.
 */
package torterix.mc.bINGO;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class WaitingLobbyProtectionListener implements Listener {

    private final GameManager gameManager;

    public WaitingLobbyProtectionListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    private boolean isInWaitingLobby(World world, int x, int y, int z) {
        if (world == null) return false;
        // A world that is mapped to a game but not named with the bingo_ prefix gets no
        // protection.
        if (!world.getName().startsWith("bingo_")) return false;

        int baseY = 220;
        int size = 50;   // ± block radius
        int clearHeight = 10; // baseY..baseY+10 considered lobby volume/plate
        int wallHeight = 6;   // walls up to baseY+6

        // Area/lobby volume near plate
        boolean inFloorOrVolume = x >= -size && x <= size && z >= -size && z <= size && y >= baseY && y <= baseY + clearHeight;
        // Walls
        boolean inWalls = y >= baseY + 1 && y <= baseY + wallHeight && (
                (x >= -size && x <= size && (z == -size || z == size)) ||
                        (z >= -size && z <= size && (x == -size || x == size))
        );
        return inFloorOrVolume || inWalls;
    }

    private boolean isProtectedPhase() {
        // Always active; the game state (LOBBY/GENERATING) is checked by the handlers
        return true;
    }

    /**
     * ignoreCancelled means this handler skips breaks that another listener already cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        if (!isProtectedPhase()) return;
        World world = event.getBlock().getWorld();
        BingoGame game = gameManager.getGameByWorld(world);
        if (game == null) return;
        // Protection ends once the game leaves LOBBY and GENERATING, so the lobby area can be
        // changed during and after play.
        if (game.getState() != GameState.LOBBY && game.getState() != GameState.GENERATING) return;

        int x = event.getBlock().getX();
        int y = event.getBlock().getY();
        int z = event.getBlock().getZ();

        // Block breaking within lobby builds and surroundings
        if (isInWaitingLobby(world, x, y, z)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (!isProtectedPhase()) return;
        World world = event.getBlock().getWorld();
        BingoGame game = gameManager.getGameByWorld(world);
        if (game == null) return;
        if (game.getState() != GameState.LOBBY && game.getState() != GameState.GENERATING) return;

        int x = event.getBlock().getX();
        int y = event.getBlock().getY();
        int z = event.getBlock().getZ();

        // Block placing within lobby builds and surroundings
        if (isInWaitingLobby(world, x, y, z)) {
            event.setCancelled(true);
        }
    }
}
