/*
 * Tracks each player's bingo card progress from item pickups. onPlayerPickup keeps only players in
 * an ACTIVE game and passes the material to validateItem. validateItem records new card items in
 * foundItemsByGame, ticks the player's map renderer, messages them and tests rows, columns and
 * diagonals. A completed line goes to handleBingoWin, which records finish order, makes the player
 * a spectator and, once every player has finished, announces the ranking and schedules teardown of
 * the game and of both caches.
 */
package torterix.mc.bINGO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

public class BingoProgressListener implements Listener {
    private final GameManager gameManager;
    /**
     * Found card materials, keyed by game id and then by player UUID; entries are created lazily
     * in validateItem and removed only in the delayed teardown task.
     */
    private final Map<String, Map<UUID, Set<Material>>> foundItemsByGame = new HashMap<>();
    /**
     * Finish timestamps per game; LinkedHashMap keeps insertion order, which is the ranking order
     * used by announceRanking and recordGameFinished.
     */
    private final Map<String, LinkedHashMap<UUID, Long>> finishOrderByGame = new HashMap<>();

    public BingoProgressListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    private void validateItem(Player player, Material material) {
        BingoGame game = gameManager.getGameByPlayer(player);
        if (game == null || game.getState() != GameState.ACTIVE) return;

        BingoCard card = gameManager.getBingoCard(player);
        if (card == null) return;

        // Vérifier si l'item fait partie de la carte
        if (!card.getItems().contains(material)) return;

        String gameId = game.getId();
        foundItemsByGame.computeIfAbsent(gameId, k -> new HashMap<>());
        // Both levels exist after these two calls, so the chained get calls below cannot return
        // null.
        foundItemsByGame.get(gameId).computeIfAbsent(player.getUniqueId(), k -> new HashSet<>());

        // item déjà validé
        if (foundItemsByGame.get(gameId).get(player.getUniqueId()).contains(material)) return;

        // Ajouter l'item à la liste des items trouvés
        foundItemsByGame.get(gameId).get(player.getUniqueId()).add(material);

        // Mise à jour de la map
        updateBingoMap(player, card);

        // Message de progression
        String itemName = material.name().toLowerCase().replace('_', ' ');
        itemName = itemName.substring(0, 1).toUpperCase() + itemName.substring(1);
        player.sendMessage(BingoUtils.msg("game.item_found", "item", itemName));

        // Vérifier Bingo
        if (checkBingo(card, foundItemsByGame.get(gameId).get(player.getUniqueId()))) {
            handleBingoWin(player);
        }
    }

    private void updateBingoMap(Player player, BingoCard card) {
        // Relies on the player's game still existing, which validateItem checked just before
        // calling this.
        BingoMapRenderer renderer = gameManager.getGameByPlayer(player).getBingoRenderers().get(player.getUniqueId());
        if (renderer != null) {
            int size = card.getSize();
            boolean[][] checked = renderer.getChecked();

            // Rebuilds ticks from the whole found set, not just the new item; card index i goes to
            // checked[i % size][i / size], so with size 5, index 7 lands in checked[2][1]. Cells
            // are only ever set, never cleared.
            for (int i = 0; i < card.getItems().size(); i++) {
                BingoGame game = gameManager.getGameByPlayer(player);
                if (game == null) return;

                Map<UUID, Set<Material>> foundItems = foundItemsByGame.get(game.getId());
                if (foundItems != null && foundItems.getOrDefault(player.getUniqueId(), Collections.emptySet()).contains(card.getItems().get(i))) {
                    checked[i % size][i / size] = true;
                }
            }

            renderer.forceUpdate();
        }
    }

    /**
     * The card list is row-major: cell (x, y) is at index y * size + x, the layout all three
     * helpers use.
     */
    private boolean checkBingo(BingoCard card, Set<Material> found) {
        int size = card.getSize();
        List<Material> items = card.getItems();

        return checkLines(size, items, found)
                || checkColumns(size, items, found)
                || checkDiagonals(size, items, found);
    }

    /**
     * Any full row wins; with size 3, row 1 checks indices 3, 4 and 5.
     */
    private boolean checkLines(int size, List<Material> items, Set<Material> found) {
        for (int y = 0; y < size; y++) {
            boolean line = true;
            for (int x = 0; x < size; x++) {
                if (!found.contains(items.get(y * size + x))) {
                    line = false;
                    break;
                }
            }
            if (line) return true;
        }
        return false;
    }

    /**
     * Any full column wins; with size 3, column 2 checks indices 2, 5 and 8.
     */
    private boolean checkColumns(int size, List<Material> items, Set<Material> found) {
        for (int x = 0; x < size; x++) {
            boolean col = true;
            for (int y = 0; y < size; y++) {
                if (!found.contains(items.get(y * size + x))) {
                    col = false;
                    break;
                }
            }
            if (col) return true;
        }
        return false;
    }

    /**
     * With size 3 the main diagonal is indices 0, 4, 8 and the anti-diagonal 2, 4, 6; the loop has
     * no early exit and tests both.
     */
    private boolean checkDiagonals(int size, List<Material> items, Set<Material> found) {
        boolean diag1 = true, diag2 = true;
        for (int i = 0; i < size; i++) {
            if (!found.contains(items.get(i * size + i))) diag1 = false;
            if (!found.contains(items.get(i * size + (size - 1 - i)))) diag2 = false;
        }
        return diag1 || diag2;
    }

    private void handleBingoWin(Player player) {
        BingoGame game = gameManager.getGameByPlayer(player);
        if (game == null) return;

        String gameId = game.getId();
        finishOrderByGame.computeIfAbsent(gameId, k -> new LinkedHashMap<>());
        LinkedHashMap<UUID, Long> finishOrder = finishOrderByGame.get(gameId);

        // Éviter les doublons
        if (finishOrder.containsKey(player.getUniqueId())) return;
        finishOrder.put(player.getUniqueId(), System.currentTimeMillis());

        // Fade-in, stay and fade-out are given in ticks.
        player.sendTitle(
                BingoUtils.raw("game.bingo_win_title"),
                BingoUtils.raw("game.bingo_win_subtitle"),
                10, 70, 20
        );

        gameManager.addSpectator(player);

        // Fin du jeu si tout le monde a fini
        if (finishOrder.size() == game.getPlayers().size()) {
            announceRanking(gameId);

            // A delay of 200 ticks, about ten seconds at the normal twenty ticks per second,
            // leaves time to read the ranking before teardown.
            Bukkit.getScheduler().runTaskLater(gameManager.getPlugin(), () -> {
                game.setState(GameState.FINISHED);

                // Expulsion des joueurs
                for (UUID uuid : new HashSet<>(game.getPlayers())) {
                    Player p = Bukkit.getPlayer(uuid);
                    if (p != null) {
                        gameManager.leaveCurrentGame(p);
                    }
                }

                Bukkit.broadcastMessage(BingoUtils.raw("game.ended_broadcast"));
                // The key order is copied into a list before the cache removal below drops
                // finishOrder.
                gameManager.recordGameFinished(game, new ArrayList<>(finishOrder.keySet()));
                BingoCommand.deleteWorld(game.getWorldName());
                gameManager.removeGame(gameId);

                // Nettoyage cache interne
                foundItemsByGame.remove(gameId);
                finishOrderByGame.remove(gameId);
            }, 200L);
        }
    }

    private void announceRanking(String gameId) {
        LinkedHashMap<UUID, Long> finishOrder = finishOrderByGame.get(gameId);
        if (finishOrder == null) return;

        Bukkit.broadcastMessage(BingoUtils.msg("game.ranking_title"));
        int rank = 1;
        // Only online players are listed; an offline finisher is skipped without using a rank, so
        // later finishers move up.
        for (UUID uuid : finishOrder.keySet()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                Bukkit.broadcastMessage(BingoUtils.msg(
                        "game.ranking_line",
                        "rank", String.valueOf(rank),
                        "player", player.getName()
                ));
                rank++;
            }
        }
    }

    @EventHandler
    public void onPlayerPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();

        BingoGame game = gameManager.getGameByPlayer(player);
        if (game == null || game.getState() != GameState.ACTIVE) return;

        // Uses the type of the picked-up stack; validateItem repeats the game and state checks
        // itself.
        validateItem(player, event.getItem().getItemStack().getType());
    }
}
