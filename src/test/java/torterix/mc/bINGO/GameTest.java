/*
 * Drives whole games through console lines (joins, commands, clicks, pickups, ticks, deaths,
 * quits) and checks the results on players, worlds, maps and stats.yml. The tests follow a game
 * from start through line completion and ranking to its end, including world deletion, and check
 * which commands each role may run while a game is running. They also check that the bingo map
 * survives drops, clicks, death and rejoining, and that its marks keep being drawn. Each test gets
 * a new folder and server from ServerTestBase, so the state of one test does not carry over to the
 * next.
 */
package torterix.mc.bINGO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class GameTest extends ServerTestBase {

    @Test
    void startOnlyByHostRemovesLobbyAndGivesCards() {
        // Bob joins through the first entry of the join inventory, so the refused start below
        // comes from a non-host who is in the game.
        run("join Alice op", "join Bob op", "Alice /bingo create", "Bob /bingo join", "Bob click 0");
        World world = player("Alice").getWorld();
        run("Bob /bingo start");
        assertLast("Bob", "There is no game waiting for you: create one first.");
        run("Alice /bingo start");
        assertLast("Alice", "The game has started.");
        // Blocks of the lobby at the centre and at x 50 are air after the start, so the platform
        // is removed, not only the spot under the spawn.
        assertEquals(Material.AIR, world.getBlockAt(0, 220, 0).getType());
        assertEquals(Material.AIR, world.getBlockAt(50, 221, 0).getType());
        for (String name : List.of("Alice", "Bob")) {
            Location at = player(name).getLocation();
            // Each player starts at least 299 blocks from the lobby centre on the x/z plane, and
            // the two players are at least 120 blocks apart.
            assertTrue(Math.hypot(at.getX(), at.getZ()) >= 299, name + " spawned near the lobby");
            assertEquals("Bingo card", name(player(name).getInventory().getItemInOffHand()));
            // The default 5 x 5 grid gives 25 items.
            assertEquals(25, card(name).size());
        }
        assertTrue(player("Alice").getLocation().distance(player("Bob").getLocation()) >= 120);
        assertEquals("ACTIVE", stats().getString("games." + gameId("Alice") + ".state"));
        // Carol's join inventory has nothing in its first slot, because a started game is no
        // longer listed.
        run("join Carol", "Carol /bingo join");
        assertNull(player("Carol").getOpenInventory().getTopInventory().getItem(0));
        // A second start of an ACTIVE game is refused with the same text as having no game.
        run("Alice /bingo start");
        assertLast("Alice", "There is no game waiting for you: create one first.");
    }

    @Test
    void cardsOfSevenAndThreeHoldListedItems() throws Exception {
        String list;
        try (InputStream in = getClass().getResourceAsStream("/item/_list.json")) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // use 0 right-clicks the settings compass, and click 10 cycles the grid size from 5 to 7.
        run("join Alice op", "join Bob op", "Alice /bingo create", "Alice use 0", "Alice click 10", "Alice /bingo start");
        List<Material> seven = card("Alice");
        // 49 distinct materials means a 7 x 7 card has no duplicates, and each one must appear as
        // a <name>.png entry in the bundled item list.
        assertEquals(49, new HashSet<>(seven).size());
        assertTrue(seven.stream().allMatch(m -> list.contains("\"" + m.name().toLowerCase() + ".png\"")));
        // The settings are shared, so Bob's single extra click moves the grid from 7 to 3, and his
        // card has 9 distinct items.
        run("Bob /bingo create", "Bob use 0", "Bob click 10", "Bob /bingo start");
        assertEquals(9, new HashSet<>(card("Bob")).size());
    }

    @ParameterizedTest
    @ValueSource(strings = {"0 1 2 3 4", "1 6 11 16 21", "0 6 12 18 24", "4 8 12 16 20"})
    void rowColumnOrDiagonalWins(String cells) {
        run("join Alice op", "Alice /bingo create", "Alice /bingo start");
        List<Material> card = card("Alice");
        String[] indices = cells.split(" ");
        for (int i = 0; i < indices.length; i++) {
            int index = Integer.parseInt(indices[i]);
            // Checked before each pickup, so the player is in survival through the fourth cell and
            // switches to spectator only after the fifth completes the line.
            assertEquals(GameMode.SURVIVAL, player("Alice").getGameMode());
            run("Alice pickup " + card.get(index));
            // Index i maps to cell (i % 5, i / 5); e.g. 12 is (2, 2), the centre.
            assertTrue(marked("Alice", index % 5, index / 5, 5));
        }
        assertEquals("BINGO! | You completed a line.", ChatColor.stripColor(player("Alice").getTitles().get(1)));
        assertEquals(GameMode.SPECTATOR, player("Alice").getGameMode());
    }

    @Test
    void foundItemsRankingAndGameEnd() {
        run("join Alice op", "join Bob", "Alice /bingo create", "Bob /bingo join", "Bob click 0", "Alice /bingo start");
        String id = gameId("Alice");
        List<Material> alice = card("Alice"), bob = card("Bob");
        // The first material that is an item and not on Alice's card; picking it up must neither
        // mark a cell nor send a message.
        Material other = List.of(Material.values()).stream().filter(m -> m.isItem() && !alice.contains(m)).findFirst().get();
        run("Alice pickup " + other, "Alice pickup " + alice.get(7), "Alice pickup " + alice.get(7));
        assertTrue(marked("Alice", 2, 1, 5));
        // Picking up cell 7's item twice sends a single "You found" message.
        assertEquals(1, player("Alice").getMessages().stream().filter(m -> m.contains("You found")).count());
        // The shown name is the enum name with its first letter kept, the rest in lower case and
        // underscores turned into spaces; e.g. OAK_LOG becomes "Oak log".
        assertLast("Alice", "You found: " + alice.get(7).name().substring(0, 1) + alice.get(7).name().substring(1).toLowerCase().replace('_', ' '));
        // Column 2 is cells 2, 7, 12, 17 and 22, with cell 7 already found; completing it leaves
        // exactly two entries in Alice's title list.
        for (int i = 0; i < 5; i++) run("Alice pickup " + alice.get(i * 5 + 2));
        assertEquals(2, player("Alice").getTitles().size());
        // Having completed a line, Alice is a spectator of a running game, the one case in which
        // tp is allowed.
        run("Alice /bingo tp Bob");
        assertLast("Alice", "You were teleported to Bob.");
        // No ranking is sent while a player is still playing.
        assertFalse(player("Bob").getMessages().stream().anyMatch(m -> m.contains("Ranking")));
        for (int i = 0; i < 5; i++) run("Bob pickup " + bob.get(i));
        // Bob's top row finishes the last player, and the ranking then lists players in the order
        // they completed a line.
        assertEquals(List.of("Bingo • Ranking:", "Bingo • #1 Alice", "Bingo • #2 Bob"),
                player("Bob").getMessages().subList(player("Bob").getMessages().size() - 3, player("Bob").getMessages().size())
                        .stream().map(ChatColor::stripColor).toList());
        // After 198 ticks Bob is still a spectator; the next tick ends the game, returns everyone
        // to the main world in survival and deletes the game world and its folder.
        run("tick 198");
        assertEquals(GameMode.SPECTATOR, player("Bob").getGameMode());
        run("tick 1");
        assertEquals("world", player("Bob").getWorld().getName());
        assertEquals(GameMode.SURVIVAL, player("Alice").getGameMode());
        assertNull(Bukkit.getWorld("bingo_" + id));
        assertFalse(new File(folder.toFile(), "bingo_" + id).exists());
        // stats.yml records the first player to complete a line as the winner.
        assertEquals(player("Alice").getUniqueId().toString(), stats().getString("games." + id + ".winner"));
        run("Alice /bingo create");
        // Once the game is over, Alice can create a new one.
        assertLast("Alice", "You joined the game.");
    }

    @Test
    void tpOnlyForSpectatorsOfActiveGame() {
        run("join Alice op", "join Bob", "Alice /bingo create", "Bob /bingo join", "Bob click 0", "Bob /bingo tp Alice");
        // A plain player is refused both in the lobby and in a running game: only spectators may
        // teleport.
        assertLast("Bob", "Only a spectator of a running game can teleport.");
        run("Alice /bingo start", "Bob /bingo tp Alice");
        assertLast("Bob", "Only a spectator of a running game can teleport.");
    }

    @Test
    void finishOnlyByHostDeletesWorld() {
        run("join Alice op", "join Bob op", "Alice /bingo create", "Bob /bingo join", "Bob click 0", "Alice /bingo start");
        String id = gameId("Alice");
        // Bob is op but not the host, so finish is refused for him.
        run("Bob /bingo finish");
        assertLast("Bob", "You are not allowed to do that.");
        run("Alice /bingo finish");
        assertLast("Alice", "The game is finished and its world was deleted.");
        assertNull(Bukkit.getWorld("bingo_" + id));
        assertFalse(new File(folder.toFile(), "bingo_" + id).exists());
        assertEquals("world", player("Bob").getWorld().getName());
        // Players sent back by finish no longer hold the bingo map in the off hand.
        assertNull(player("Bob").getInventory().getItemInOffHand());
        assertEquals("FINISHED", stats().getString("games." + id + ".state"));
        // Once the world is gone, a repeated finish finds no running game.
        run("Alice /bingo finish");
        assertLast("Alice", "No game is running.");
    }

    @Test
    void mapStaysThroughDropClickAndDeath() {
        run("join Alice op", "Alice /bingo create", "Alice /bingo start");
        List<Material> card = card("Alice");
        String world = player("Alice").getWorld().getName();
        // Dropping the map, clicking it and clicking cell 0 of the opened card are all cancelled,
        // so the card inventory and the off-hand map stay as they were.
        run("Alice pickup " + card.get(6), "Alice drop offhand", "Alice click 40", "Alice use offhand", "Alice click 0");
        assertEquals("Your Bingo card", open("Alice"));
        assertEquals(card.get(0), player("Alice").getOpenInventory().getTopInventory().getItem(0).getType());
        assertEquals("Bingo card", name(player("Alice").getInventory().getItemInOffHand()));
        // An ordinary item in slot 0 can still be dropped: only the map is protected.
        run("Alice drop 0");
        assertNull(player("Alice").getInventory().getItem(0));
        // Alice respawns in the game world at y 64, on the ground of the spawn column, and cell 6
        // still shows its mark at (1, 1).
        run("Alice die");
        assertEquals(world, player("Alice").getWorld().getName());
        assertEquals(64.0, player("Alice").getLocation().getY());
        assertTrue(marked("Alice", 1, 1, 5));
    }

    @Test
    void rejoiningPlayerGetsCardWithMarks() {
        run("join Alice op", "Alice /bingo create", "Alice /bingo start");
        Material found = card("Alice").get(24);
        Player alice = player("Alice");
        run("Alice pickup " + found, "quit Alice");
        // The inventory is cleared while Alice is offline, so the map found after rejoining must
        // have been handed out again, with cell 24's mark at (4, 4) kept.
        alice.getInventory().clear();
        run("join Alice");
        assertEquals("Bingo card", name(player("Alice").getInventory().getItemInOffHand()));
        assertTrue(marked("Alice", 4, 4, 5));
    }

    @Test
    void mapOfLaterGameIsMarked() {
        run("join Alice op", "join Carol op", "join Bob op");
        // Two games are created and finished before Bob's, so the check covers a map made in a
        // later game, not only the first one.
        run("Alice /bingo create", "Alice /bingo start", "Alice /bingo finish", "Carol /bingo create", "Carol /bingo start", "Carol /bingo finish");
        run("Bob /bingo create", "Bob /bingo start");
        run("Bob pickup " + card("Bob").get(12));
        assertTrue(marked("Bob", 2, 2, 5));
    }

    @Test
    void stopTakesPlayersOutOfGames() {
        // The console stop command also takes players out of waiting games and sends each one back
        // to the main world.
        run("join Alice op", "join Bob", "Alice /bingo create", "Bob /bingo join", "Bob click 0", "stop");
        for (String name : List.of("Alice", "Bob")) {
            assertLast(name, "You left the game.");
            assertEquals("world", player(name).getWorld().getName());
        }
    }
}
