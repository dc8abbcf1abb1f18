/*
 * Checks what happens between create and start, driven through console lines: who may run which
 * subcommand, how the lobby world and its stats entry are built, how joining is gated by lock,
 * invite-only mode and the player limit, and how the settings inventory, kicks, block protection
 * and the displays react. Throughout, the settings slots are 10 grid size, 12 time limit, 14 PvP,
 * 16 difficulty, 20 lock, 22 invite only and 24 player limit, as the lore checks show. Each test
 * builds its players from scratch on a new server.
 */
package torterix.mc.bINGO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.Test;

class LobbyTest extends ServerTestBase {

    @Test
    void usageAndSendersRefused() {
        // Alice, an op, gets the usage line for a bare /bingo, while Bob, who is not an op, is
        // refused create.
        run("join Alice op", "join Bob", "Alice /bingo", "Bob /bingo create");
        assertLast("Alice", "Usage: /bingo <create|join|leave|start|finish|invite|accept|deny|kick|tp>");
        assertLast("Bob", "You are not allowed to do that.");
        // Console senders are refused before any argument is looked at, so the three commands
        // collapse to one distinct reply.
        run("console /bingo create", "console /bingo start", "console /bingo kick Bob");
        assertEquals(List.of("Bingo • Only a player can use this command."),
                Bukkit.getServer().getConsoleMessages().stream().map(ChatColor::stripColor).distinct().toList());
    }

    @Test
    void createBuildsLobbyWorldAndRecordsIt() {
        run("join Alice op", "Alice /bingo create");
        World world = player("Alice").getWorld();
        // The world is named bingo_ plus four digits, which gameId reads back as the game id.
        assertTrue(world.getName().matches("bingo_\\d{4}"));
        assertTrue(new File(folder.toFile(), world.getName()).isDirectory());
        // The glass floor at y 220 reaches (-50, 50), a barrier stands at (50, 226, 7), and the
        // block above the centre is air, so the host stands at y 221.
        assertEquals(Material.GLASS, world.getBlockAt(-50, 220, 50).getType());
        assertEquals(Material.BARRIER, world.getBlockAt(50, 226, 7).getType());
        assertEquals(Material.AIR, world.getBlockAt(0, 221, 0).getType());
        assertEquals(221.0, player("Alice").getLocation().getY());
        // The lobby hotbar holds the settings compass in slot 0 and the red leave bed in slot 8.
        assertEquals("Settings", name(player("Alice").getInventory().getItem(0)));
        assertEquals(Material.RED_BED, player("Alice").getInventory().getItem(8).getType());
        assertEquals("LOBBY", stats().getString("games." + gameId("Alice") + ".state"));
        assertEquals(player("Alice").getUniqueId().toString(), stats().getString("games." + gameId("Alice") + ".host"));
        run("Alice /bingo create");
        assertLast("Alice", "You are already in a game.");
    }

    @Test
    void joinInventoryListsWaitingGamesAndClickJoins() {
        run("join Alice op", "join Bob", "Alice /bingo create", "Bob /bingo join");
        assertEquals("Join a Bingo game", open("Bob"));
        // Lore lines are joined with spaces; 1/8 uses the default limit of 8.
        assertEquals("Host: Alice Players: 1/8 Locked: no Invite only: no", lore("Bob", 0));
        run("Bob click 0");
        assertEquals(player("Alice").getWorld(), player("Bob").getWorld());
        assertEquals(Material.COMPASS, player("Bob").getInventory().getItem(0).getType());
        // The game's players section in stats.yml holds two entries once Bob has joined.
        assertEquals(2, ((Map<?, ?>) stats().get("games." + gameId("Alice") + ".players")).size());
        run("Bob /bingo join");
        assertLast("Bob", "You are already in a game.");
    }

    @Test
    void joinRefusedWhenLockedFullOrWhitelistedUnlessInvited() {
        // Alice locks the game from the settings before Bob tries to join.
        run("join Alice op", "join Bob", "join Carol", "join Dave", "Alice /bingo create", "Alice use 0", "Alice click 20");
        run("Bob /bingo join", "Bob click 0");
        assertLast("Bob", "This game is locked.");
        // With the lock off and invite-only mode on, Bob is refused for not being invited.
        run("Alice click 20", "Alice click 22", "Bob /bingo join", "Bob click 0");
        assertLast("Bob", "This game is for invited players only.");
        // The lock goes back on, yet Bob's accepted invitation still admits him, so an invitation
        // gets past both the lock and invite-only mode.
        run("Alice click 20", "Alice /bingo invite Bob", "Bob /bingo accept");
        assertLast("Bob", "You joined the game.");
        // Five clicks take the limit from 8 to 2, the current player count, so Carol's accepted
        // invitation is refused as full and she stays in the main world.
        for (int i = 0; i < 5; i++) run("Alice click 24");
        run("Alice /bingo invite Carol", "Carol /bingo accept");
        assertLast("Carol", "This game is full (2/2).");
        assertEquals("world", player("Carol").getWorld().getName());
    }

    @Test
    void inviteRefusals() {
        run("join Alice op", "join Bob", "join Carol", "Alice /bingo create");
        // Carol has no game, so her invitation fails with the generic message.
        run("Carol /bingo invite Bob");
        assertLast("Carol", "The invitation could not be sent.");
        run("Bob /bingo accept");
        assertLast("Bob", "You have no invitation.");
        // A denied invitation is used up, and a later accept finds none.
        run("Alice /bingo invite Bob", "Bob /bingo deny");
        assertLast("Alice", "Bob refused your invitation.");
        run("Bob /bingo accept");
        assertLast("Bob", "You have no invitation.");
        run("Alice /bingo invite Zed");
        assertLast("Alice", "That player is not online.");
        // Inviting Bob once he is in the game fails; Alice is told he is already in a game and
        // then gets the generic message last.
        run("Alice /bingo invite Bob", "Bob /bingo accept", "Alice /bingo invite Bob");
        assertLast("Alice", "The invitation could not be sent.");
        assertTrue(player("Alice").getMessages().stream().anyMatch(m -> ChatColor.stripColor(m).endsWith("That player is already in a game.")));
    }

    @Test
    void leaveAndBedResetThePlayer() {
        run("join Alice op", "join Bob", "Alice /bingo create", "Bob /bingo join", "Bob click 0");
        run("Bob /bingo leave");
        assertLast("Bob", "You left the game.");
        assertEquals("world", player("Bob").getWorld().getName());
        // Leaving clears the lobby items and removes the sidebar.
        assertNull(player("Bob").getInventory().getItem(0));
        assertNull(player("Bob").getScoreboard().getObjective(DisplaySlot.SIDEBAR));
        run("Bob /bingo leave");
        assertLast("Bob", "You are not in a game.");
        // use 8 right-clicks the bed in slot 8, which works for the host as well.
        run("Alice use 8");
        assertLast("Alice", "You left the game.");
        assertEquals("world", player("Alice").getWorld().getName());
        assertEquals(GameMode.SURVIVAL, player("Alice").getGameMode());
    }

    @Test
    void settingsCycleAndHostOptions() {
        run("join Alice op", "join Bob op", "Alice /bingo create", "Alice use 0");
        assertEquals("Bingo settings", open("Alice"));
        // One click each: grid 5 to 7, time 30 to 60 minutes, PvP on, difficulty NORMAL to HARD.
        run("Alice click 10", "Alice click 12", "Alice click 14", "Alice click 16");
        assertEquals("7 x 7", lore("Alice", 10));
        assertEquals("60 minutes", lore("Alice", 12));
        assertEquals("PvP: on", lore("Alice", 14));
        assertEquals("HARD", lore("Alice", 16));
        // Slot 28 of the view is slot 10 of Alice's own inventory, below the menu: it changes nothing.
        run("Alice click 10", "Alice click 12", "Alice click 16", "Alice click 10", "Alice click 12", "Alice click 16", "Alice click 28");
        // Two more clicks bring grid and time back to their start values, so the cycles are 5, 7,
        // 3 and 30, 60, 90 minutes; difficulty goes HARD, EASY, NORMAL.
        assertEquals("5 x 5", lore("Alice", 10));
        assertEquals("30 minutes", lore("Alice", 12));
        assertEquals("NORMAL", lore("Alice", 16));
        run("Alice click 20", "Alice click 22", "Alice click 24");
        assertEquals("Locked: on", lore("Alice", 20));
        assertEquals("Invite only: on", lore("Alice", 22));
        assertEquals("At most 10 players", lore("Alice", 24));
        // Bob is in the game but is not the host, and his clicks on invite only and the limit
        // leave both values unchanged.
        run("Alice click 20", "Alice /bingo invite Bob", "Bob /bingo accept", "Bob use 0", "Bob click 22", "Bob click 24");
        assertEquals("Invite only: on", lore("Bob", 22));
        assertEquals("At most 10 players", lore("Bob", 24));
        // After the start, even the host's click no longer changes invite-only mode.
        run("Alice /bingo start", "Alice click 22");
        assertEquals("Invite only: on", lore("Alice", 22));
    }

    @Test
    void kickRules() {
        run("join Alice op", "join Bob", "join Carol op", "Alice /bingo create", "Bob /bingo join", "Bob click 0");
        // Bob is in the game but is neither its host nor an op.
        run("Bob /bingo kick Alice");
        assertLast("Bob", "You are not allowed to do that.");
        run("Alice /bingo kick");
        assertLast("Alice", "Usage: /bingo kick <player>");
        run("Alice /bingo kick Alice");
        assertLast("Alice", "You cannot kick the host.");
        run("Alice /bingo kick Carol");
        assertLast("Alice", "That player is not in your game.");
        // Carol is an op but not the host of this game, and the kick is refused.
        run("Carol /bingo kick Bob");
        assertLast("Carol", "You are not allowed to do that.");
        run("Alice /bingo kick Bob");
        assertLast("Alice", "You kicked Bob.");
        assertLast("Bob", "You were kicked from the game.");
        assertEquals("world", player("Bob").getWorld().getName());
    }

    @Test
    void tabCompletesSubcommandsAndPlayerNames() {
        run("join Alice op", "join Bob");
        // Ten subcommands are offered for an empty argument, and matching ignores case, so K gives
        // kick.
        assertEquals(10, Bukkit.getServer().tabComplete(player("Bob"), "bingo ").size());
        assertEquals(List.of("kick"), Bukkit.getServer().tabComplete(player("Bob"), "bingo K"));
        // invite completes online player names without regard to case; join completes nothing.
        assertEquals(List.of("Bob"), Bukkit.getServer().tabComplete(player("Alice"), "bingo invite b"));
        assertEquals(List.of(), Bukkit.getServer().tabComplete(player("Alice"), "bingo join b"));
    }

    @Test
    void lobbyBlocksProtectedOnlyWhileWaiting() {
        // While the game waits, a lobby block cannot be broken and nothing can be placed on the
        // platform.
        run("join Alice op", "Alice /bingo create", "Alice break 0 220 0", "Alice place 3 221 3 STONE", "Alice break 0 100 0");
        World world = player("Alice").getWorld();
        assertEquals(Material.GLASS, world.getBlockAt(0, 220, 0).getType());
        assertEquals(Material.AIR, world.getBlockAt(3, 221, 3).getType());
        assertEquals(Material.AIR, world.getBlockAt(0, 100, 0).getType());
        // Once the game is ACTIVE, placing on the former platform works again.
        run("Alice /bingo start", "Alice place 3 221 3 STONE");
        assertEquals(Material.STONE, world.getBlockAt(3, 221, 3).getType());
    }

    @Test
    void scoreboardTabAndMotdFollowTheGame() {
        run("join Alice op", "Alice /bingo create");
        Objective sidebar = player("Alice").getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertEquals("Bingo", ChatColor.stripColor(sidebar.getDisplayName()));
        // The sidebar shows the player count and a waiting line, and after the start it shows Game
        // running instead.
        assertTrue(sidebar.getScores().keySet().stream().map(ChatColor::stripColor).toList().containsAll(List.of("Players: 1", "Waiting for the start")));
        assertEquals("Bingo - waiting for the start", ChatColor.stripColor(player("Alice").getPlayerListHeader()));
        // The MOTD is set on the server itself, not per player.
        assertEquals("Bingo - waiting for players", ChatColor.stripColor(Bukkit.getServer().getMotd()));
        run("Alice /bingo start");
        sidebar = player("Alice").getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertTrue(sidebar.getScores().keySet().stream().map(ChatColor::stripColor).anyMatch("Game running"::equals));
        assertEquals("Bingo - game running", ChatColor.stripColor(player("Alice").getPlayerListHeader()));
        assertEquals("Bingo - a game is running", ChatColor.stripColor(Bukkit.getServer().getMotd()));
        run("Alice /bingo leave");
        // Leaving removes the sidebar objective and empties the tab header.
        assertNull(player("Alice").getScoreboard().getObjective(DisplaySlot.SIDEBAR));
        assertEquals("", player("Alice").getPlayerListHeader());
    }
}
