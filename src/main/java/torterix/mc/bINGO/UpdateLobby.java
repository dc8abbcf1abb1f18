/*
 * Keeps the player-facing displays in step with game state. Per player, it sets the tab list
 * header and footer and a sidebar scoreboard for the player's own game. Server-wide, it sets the
 * MOTD from the most advanced state among all games. The no-argument update refreshes every online
 * player, while update(Player) refreshes one. Both recompute the MOTD.
 */
package torterix.mc.bINGO;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class UpdateLobby {

    private final GameManager gameManager;

    private final GameSettings gameSettings;

    public UpdateLobby(GameManager gameManager, GameSettings gameSettings) {
        this.gameManager = gameManager;
        this.gameSettings = gameSettings;
    }

    public void update() {
        Bukkit.getOnlinePlayers().forEach(this::updateTab);
        Bukkit.getOnlinePlayers().forEach(this::updateScoreboard);
        updateMotd();
    }

    public void update(Player player) {
        updateTab(player);
        updateScoreboard(player);
        // The MOTD is server-wide, so even a single-player refresh recomputes it from all games.
        updateMotd();
    }

    private void updateTab(Player player) {
        BingoGame game = gameManager.getGameByPlayer(player);
        if (game == null) {
            // Empty strings clear a header and footer left over from an earlier game.
            player.setPlayerListHeaderFooter("", "");
            return;
        }

        String header = game.getState() == GameState.ACTIVE ? BingoUtils.raw("lobby.tab_header_active") : BingoUtils.raw("lobby.tab_header");
        String footer = BingoUtils.raw("lobby.tab_footer_players", "count", String.valueOf(game.getPlayers().size()));

        player.setPlayerListHeaderFooter(header, footer);
    }

    private void updateScoreboard(Player player) {
        BingoGame game = gameManager.getGameByPlayer(player);
        if (game == null) {
            // Reset to main scoreboard if player is not in a game
            ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
            if (scoreboardManager != null) {
                // A player outside any game goes back to the server's main scoreboard instead of a
                // bingo sidebar.
                player.setScoreboard(scoreboardManager.getMainScoreboard());
            }
            return;
        }
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        // A new scoreboard is built for each player on every call, so players in different games
        // each see their own count.
        Scoreboard board = manager.getNewScoreboard();
        Objective objective = board.registerNewObjective("bingoLobby", "dummy", BingoUtils.raw("scoreboard.title"));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Blank lines need distinct entries, otherwise they overwrite each other
        objective.getScore("").setScore(10);
        // The sidebar lists higher scores first, so scores 10 to 6 fix the order from top to
        // bottom: blank, player count, blank, status, blank.
        objective.getScore(BingoUtils.raw("scoreboard.line_players", "count", String.valueOf(game.getPlayers().size()))).setScore(9);
        objective.getScore(" ").setScore(8);
        if (game.getState() == GameState.GENERATING) {
            objective.getScore(BingoUtils.raw("scoreboard.status_generating")).setScore(7);
        } else if (game.getState() == GameState.ACTIVE) {
            objective.getScore(BingoUtils.raw("scoreboard.status_active")).setScore(7);
        } else {
            // Any state other than GENERATING or ACTIVE, such as LOBBY, shows the waiting line.
            objective.getScore(BingoUtils.raw("scoreboard.status_waiting")).setScore(7);
        }
        objective.getScore("  ").setScore(6);

        player.setScoreboard(board);
    }

    private void updateMotd() {
        // MOTD mit dem Status des "aktivsten" Spiels aktualisieren
        GameState state = GameState.NONE;
        // ACTIVE ends the scan at once, GENERATING wins over LOBBY in either order, and LOBBY only
        // fills a state that is still NONE. Example: LOBBY then GENERATING gives GENERATING, and
        // GENERATING then LOBBY keeps GENERATING.
        for (BingoGame g : gameManager.getAllGames()) {
            if (g.getState() == GameState.ACTIVE) {
                state = GameState.ACTIVE;
                break;
            }
            if (g.getState() == GameState.GENERATING) {
                state = GameState.GENERATING;
            } else if (g.getState() == GameState.LOBBY && state == GameState.NONE) {
                state = GameState.LOBBY;
            }
        }
        String motd;
        if (state == GameState.GENERATING) {
            motd = BingoUtils.raw("motd.generating");
        } else if (state == GameState.ACTIVE) {
            motd = BingoUtils.raw("motd.active");
        } else {
            // LOBBY and NONE share the waiting text, which also covers a server with no games.
            motd = BingoUtils.raw("motd.waiting");
        }
        Bukkit.getServer().setMotd(motd);
    }
}
