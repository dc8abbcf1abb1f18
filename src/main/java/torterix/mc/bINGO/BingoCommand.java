/*
 * Handles /bingo and its subcommands: create, join, leave, start, finish, tp, invite, accept, deny
 * and kick. It also offers tab completion for them. Each branch first checks that the sender is a
 * player and has that subcommand's permission. Before the start and finish branches reach that
 * player check, they test the permission on any sender. Game state lives in the shared
 * GameManager, and the command only routes calls to it. Where the set of players in games changes,
 * it calls UpdateLobby.update. The static deleteWorld helper unloads a game world and removes its
 * folder, after moving anyone inside to the server's first world.
 */
package torterix.mc.bINGO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class BingoCommand implements CommandExecutor, TabCompleter {

    private final GameManager gameManager;
    private final UpdateLobby updateLobby;
    private final GameSettings gameSettings;

    public BingoCommand(GameManager gameManager, UpdateLobby updateLobby, GameSettings gameSettings) {
        this.gameManager = gameManager;
        this.updateLobby = updateLobby;
        this.gameSettings = gameSettings;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (args.length == 0) {
            sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.usage_root"));
            return true;
        }

        // Permission is checked before the player-only test, so a console sender with the
        // permission gets the player_only message. A player must also be the host of the game they
        // are in.
        if (args[0].equalsIgnoreCase("finish")) {

            if (!sender.hasPermission("bingo.admin.finish")) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }

            if (sender instanceof Player host) {

                torterix.mc.bINGO.BingoGame game = gameManager.getGameByPlayer(host);

                if (game == null) {
                    host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.no_game_running"));
                    return true;
                }

                if (!host.getUniqueId().equals(game.getHostUuid())) {
                    host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                    return true;
                }

                // The order matters here. The game is marked FINISHED and recorded first. Then its
                // world is deleted, which moves anyone still in that world to the default world.
                // Only after that does every member leave the game.
                game.setState(torterix.mc.bINGO.GameState.FINISHED);
                gameManager.recordGameFinished(game);
                deleteWorld(game.getWorldName());

                // The loop runs over a copy, so it is unaffected if leaveCurrentGame removes
                // entries from the game's player set. Members who are offline come back null from
                // getPlayer and are skipped.
                for (java.util.UUID uuid : new java.util.HashSet<>(game.getPlayers())) {
                    org.bukkit.entity.Player p = org.bukkit.Bukkit.getPlayer(uuid);
                    if (p != null)
                        gameManager.leaveCurrentGame(p);
                }

                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.finished_world_deleted"));

                updateLobby.update();
                return true;
            }

            sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
            return true;
        }

        // ── invite ────────────────────────────────────────────────────────────────
        if (args[0].equalsIgnoreCase("invite")) {
            if (!(sender instanceof Player host)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }
            if (!host.hasPermission("bingo.player.invite")) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            if (args.length < 2) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.invite.usage"));
                return true;
            }
            // Bukkit.getPlayer(String) looks only among online players, so an offline name counts
            // as not found. Any further reason for failure is decided by invitePlayer, which
            // reports it through its return value.
            org.bukkit.entity.Player target = org.bukkit.Bukkit.getPlayer(args[1]);
            if (target == null) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.invite.player_not_found"));
                return true;
            }
            if (!gameManager.invitePlayer(host, target)) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.invite.failed"));
            }
            return true;
        }

        // ── accept ────────────────────────────────────────────────────────────────
        if (args[0].equalsIgnoreCase("accept")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }
            if (!player.hasPermission("bingo.player.invite.accept")) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            gameManager.acceptInvite(player);
            return true;
        }

        // ── deny ──────────────────────────────────────────────────────────────────
        if (args[0].equalsIgnoreCase("deny")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }
            if (!player.hasPermission("bingo.player.invite.deny")) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            gameManager.denyInvite(player);
            return true;
        }

        // ── kick ──────────────────────────────────────────────────────────────────
        if (args[0].equalsIgnoreCase("kick")) {
            if (!(sender instanceof Player host)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }
            if (!host.hasPermission("bingo.admin.kick")) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            torterix.mc.bINGO.BingoGame game = gameManager.getGameByPlayer(host);
            // A sender with no game and a sender who is not its host both get the same op_required
            // reply.
            if (game == null || !host.getUniqueId().equals(game.getHostUuid())) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            if (args.length < 2) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.kick.usage"));
                return true;
            }
            org.bukkit.entity.Player target = org.bukkit.Bukkit.getPlayer(args[1]);
            if (target == null) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.kick.player_not_found"));
                return true;
            }
            torterix.mc.bINGO.BingoGame targetGame = gameManager.getGameByPlayer(target);
            // Games are matched by id, so the target must be a member of exactly the host's game.
            // The host-target check below also stops a host from kicking themselves.
            if (targetGame == null || !targetGame.getId().equals(game.getId())) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.kick.not_in_your_game"));
                return true;
            }
            if (target.getUniqueId().equals(game.getHostUuid())) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.kick.cannot_kick_host"));
                return true;
            }
            gameManager.leaveCurrentGame(target);
            target.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.kick.kicked"));
            host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.kick.success", "player", target.getName()));
            updateLobby.update();
            return true;
        }

        if (args[0].equalsIgnoreCase("create")) {
            if (!(sender instanceof Player host)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }
            if (!host.hasPermission("bingo.admin.create")) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            // This check runs only once, when the command is typed. It is not repeated when the
            // scheduled task runs a tick later.
            if (gameManager.isPlayerInGame(host)) {
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.already_in_game"));
                return true;
            }
            host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.generating_started"));
            updateLobby.update();

            // runTask runs the lambda on the main server thread at the next tick. The "generating"
            // message and lobby update therefore go out before createGame does its work.
            org.bukkit.Bukkit.getScheduler().runTask(
                gameManager.getPlugin(),
                () -> {
                    gameManager.createGame(host);
                    host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.game_created"));
                    host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.joined_game"));
                    updateLobby.update();
                }
            );
            return true;
        }

        if (args[0].equalsIgnoreCase("join")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }

            if (!player.hasPermission("bingo.player.join")) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }

            if (gameManager.isPlayerInGame(player)) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.already_in_game"));
                return true;
            }

            // A new GUI is built per use. It lists the games returned by getWaitingGames at this
            // moment.
            torterix.mc.bINGO.JoinGamesGUI gui =
                    new torterix.mc.bINGO.JoinGamesGUI(gameManager.getPlugin());

            player.openInventory(gui.create(player, gameManager.getWaitingGames()));
            return true;
        }

        if (args[0].equalsIgnoreCase("leave")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }
            if (!player.hasPermission("bingo.player.leave")) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            // The lobby is refreshed only when leaveCurrentGame reports that the player actually
            // left a game.
            if (!gameManager.leaveCurrentGame(player)) return true;
            updateLobby.update();
            return true;
        }

        if (args[0].equalsIgnoreCase("start")) {
            if (!sender.hasPermission("bingo.admin.start")) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }
            if (sender instanceof Player host) {
                // startGame's false result is always reported as "create first", whatever the
                // reason it failed.
                if (!gameManager.startGame(host)) {
                    host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.need_create_first"));
                    return true;
                }
                host.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.game_started"));
                updateLobby.update();
                return true;
            }
            sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
            return true;
        }

        if (args[0].equalsIgnoreCase("tp")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.player_only"));
                return true;
            }

            if (!player.hasPermission("bingo.spectator.tp")) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.op_required"));
                return true;
            }

            BingoGame game = gameManager.getGameByPlayer(player);
            // Only a spectator of a game in the ACTIVE state may teleport. The target check below
            // compares game objects by reference, so the target must be in this very game
            // instance.
            if (game == null || game.getState() != torterix.mc.bINGO.GameState.ACTIVE ||
                    !gameManager.isSpectator(player)) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.tp.spectator_required"));
                return true;
            }
            if (args.length < 2) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.tp.usage"));
                return true;
            }

            org.bukkit.entity.Player target = org.bukkit.Bukkit.getPlayer(args[1]);
            if (target == null) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.tp.player_not_found"));
                return true;
            }
            if (gameManager.getGameByPlayer(target) != game) {
                player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.tp.not_in_your_game"));
                return true;
            }

            player.teleport(target);
            player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("commands.tp.teleported_to", "player", target.getName()));
            return true;
        }

        return true;
    }

    /**
     * These are the first-argument completions. PLAYER_ARG_COMMANDS marks the subcommands whose
     * second argument is a player name.
     */
    private static final List<String> SUB_COMMANDS =
            Arrays.asList("create", "join", "leave", "finish", "tp", "start",
                    "invite", "accept", "deny", "kick");
    private static final List<String> PLAYER_ARG_COMMANDS =
            Arrays.asList("tp", "invite", "kick");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Matching is a case-insensitive prefix test, for example "in" suggests invite. Any other
        // argument position returns an empty list, so no suggestions are shown.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            SUB_COMMANDS.stream()
                    .filter(cmd -> cmd.startsWith(input))
                    .forEach(completions::add);
        }

        else if (args.length == 2 && PLAYER_ARG_COMMANDS.contains(args[0].toLowerCase())) {
            String input = args[1].toLowerCase();
            org.bukkit.Bukkit.getOnlinePlayers().stream()
                    .map(org.bukkit.entity.Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(input))
                    .forEach(completions::add);
        }

        return completions;
    }

    /**
     * Deletes the folder depth first, logging each file that cannot be removed. The result
     * reflects only the final delete of this folder, which fails while anything is left inside it.
     * It returns false when the path does not exist.
     */
    private static boolean deleteWorldFolder(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteWorldFolder(file);
                    } else if (!file.delete()) {
                        Bukkit.getLogger().warning("Impossible de supprimer le fichier: " + file);
                    }
                }
            }
            return path.delete();
        }
        return false;
    }

    /**
     * Returns false without doing anything if the world is not loaded, and false if unloading
     * fails.
     */
    public static boolean deleteWorld(String worldName) {
        World world = Bukkit.getWorld(worldName);

        if (world == null) {
            Bukkit.getLogger().warning("Le monde " + worldName + " n'existe pas ou est déjà déchargé.");
            return false;
        }

        // Index 0 of getWorlds is the server's first loaded world. It serves as the evacuation
        // target, so it must not be the world being deleted.
        World defaultWorld = Bukkit.getWorlds().get(0);
        for (Player player : world.getPlayers()) {
            player.teleport(defaultWorld.getSpawnLocation());
            player.sendMessage(torterix.mc.bINGO.BingoUtils.msg("world.deleting_teleport"));
        }

        try {
            // Sleeps 100 ms on the calling thread between the teleports and the unload. An
            // interrupt only restores the thread's interrupt flag.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Passing false unloads without saving chunks, since the files are about to be deleted.
        // The world must be unloaded before its folder can be removed.
        if (!Bukkit.unloadWorld(world, false)) {
            Bukkit.getLogger().warning("Impossible de décharger le monde " + worldName);
            return false;
        }

        File worldFolder = world.getWorldFolder();
        boolean success = deleteWorldFolder(worldFolder);

        if (success) {
            Bukkit.getLogger().info("Le monde " + worldName + " a été supprimé avec succès.");
        } else {
            Bukkit.getLogger().warning("Échec de la suppression complète du monde " + worldName);
        }

        return success;
    }
}
