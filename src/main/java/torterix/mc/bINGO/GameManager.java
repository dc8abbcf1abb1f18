/*
 * Keeps every bingo game in memory, keyed by a four-digit id, with a reverse map from player UUID
 * to game id so that per-player lookups avoid scanning games. Creating a game loads or creates a
 * world named after the id, builds a glass-floored, barrier-walled lobby high above the origin and
 * moves the host there. Joins go through tryJoinGameFromGui, which checks state, lock, capacity
 * and whitelist; a valid invite bypasses the lock and whitelist. startGame removes the lobby,
 * scatters players to separated spawns, gives each a new card as an off-hand map, and marks the
 * game active and locked. StatsManager is told of creation, joins, leaves, starts and finishes.
 */
package torterix.mc.bINGO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.ScoreboardManager;

public class GameManager {

    private final JavaPlugin plugin;
    // Games tracked by their short id (e.g. "1234")
    private final Map<String, BingoGame> gamesById = new HashMap<>();
    // Map: Player UUID -> Game id (short id) for quick lookups
    private final Map<UUID, String> playerToGameId = new HashMap<>();
    /**
     * Supplies the default player cap for new games and the grid size and difficulty for each card
     * dealt at start.
     */
    private final GameSettings gameSettings;
    private final StatsManager statsManager;

    /**
     * 5 × 60 × 1000 = 300000 ms, so an invite lasts five minutes from when it is sent.
     */
    private static final long INVITE_TTL_MILLIS = 5 * 60 * 1000L;
    /**
     * One pending invitation, recording which game it is for, who sent it, and the
     * epoch-millisecond time after which it no longer counts.
     */
    private static class Invite {
        private final String gameId;
        private final UUID inviter;
        private final long expiresAt;
        private Invite(String gameId, UUID inviter, long expiresAt) {
            this.gameId = gameId;
            this.inviter = inviter;
            this.expiresAt = expiresAt;
        }
    }
    /**
     * Keyed by the invited player, so each player holds at most one invite, and a newer invite
     * from any host replaces the older one.
     */
    private final Map<UUID, Invite> invitesByTarget = new HashMap<>();

    /**
     * The stats manager is built here and owned by this manager; callers reach it only through the
     * record methods below.
     */
    public GameManager(JavaPlugin plugin, GameSettings gameSettings) {
        this.plugin = plugin;
        this.gameSettings = gameSettings;
        this.statsManager = new StatsManager(plugin);
    }

    // --- Query Methods ---

    public boolean isPlayerInGame(Player p) {
        // Membership is judged only by the reverse map, not by any game's player set.
        return playerToGameId.containsKey(p.getUniqueId());
    }

    /**
     * Returns null when the player has no mapping, and also when the mapped id is no longer in
     * gamesById, because removeGame does not touch playerToGameId.
     */
    public BingoGame getGameByPlayer(Player p) {
        String id = playerToGameId.get(p.getUniqueId());
        if (id == null) return null;
        return gamesById.get(id);
    }

    public BingoGame getGameById(String id) {
        return gamesById.get(id);
    }

    /**
     * Linear scan that compares world names, so the result depends on each game's stored world
     * name matching the loaded world's name exactly.
     */
    public BingoGame getGameByWorld(World w) {
        if (w == null) return null;
        for (BingoGame g : gamesById.values()) {
            if (g.getWorldName().equals(w.getName())) return g;
        }
        return null;
    }

    /**
     * Builds a new list on each call, holding only games in LOBBY, the only state in which joins
     * are accepted.
     */
    public List<BingoGame> getWaitingGames() {
        List<BingoGame> out = new ArrayList<>();
        for (BingoGame g : gamesById.values()) {
            if (g.getState() == GameState.LOBBY) out.add(g);
        }
        return out;
    }

    /**
     * HashMap.values() is a live view, so later additions or removals show through it, and
     * changing the map while iterating this view fails.
     */
    public Collection<BingoGame> getAllGames() {
        return gamesById.values();
    }

    /**
     * Only drops the id from gamesById; players still mapped to this id will then resolve to no
     * game in getGameByPlayer.
     */
    public void removeGame(String gameId) {
        gamesById.remove(gameId);
    }

    /**
     * Same as the two-argument form with no ranking.
     */
    public void recordGameFinished(BingoGame game) {
        if (game == null) return;
        statsManager.recordGameFinished(game, null);
    }

    public void recordGameFinished(BingoGame game, List<UUID> ranking) {
        if (game == null) return;
        statsManager.recordGameFinished(game, ranking);
    }

    /**
     * Reuses an already loaded world; otherwise WorldCreator loads the world from disk if it
     * exists, or generates it with default settings.
     */
    public World getOrCreateBingoWorld(String worldName) {
        World w = Bukkit.getWorld(worldName);
        if (w != null) return w;
        WorldCreator creator = new WorldCreator(worldName);
        return creator.createWorld();
    }

    // --- Game Lifecycle ---

    public String generateGameId() {
        Random r = new Random();
        // try up to some times to avoid collisions
        for (int i = 0; i < 10000; i++) {
            int v = r.nextInt(10000); // 0..9999
            String id = String.format("%04d", v);
            if (!gamesById.containsKey(id)) return id;
        }
        // fallback: return timestamp-based id
        return String.valueOf(System.currentTimeMillis() % 10000);
    }

    /**
     * Precondition: the host should not already be in a game, because their reverse-map entry
     * would simply be overwritten.
     */
    public BingoGame createGame(Player host) {
        String id = generateGameId();
        // World names follow the id, e.g. id "0042" gives "bingo_0042".
        String worldName = "bingo_" + id;

        BingoGame game = new BingoGame(id, host.getUniqueId(), worldName);
        game.setMaxPlayers(gameSettings.getDefaultMaxPlayers());
        game.setState(GameState.GENERATING);
        // Registered in GENERATING before the world exists, then switched to LOBBY once the
        // platform is built, so getWaitingGames cannot list it until it is ready to join.
        gamesById.put(id, game);

        // Create/Load World
        World world = getOrCreateBingoWorld(worldName);
        ensureBingoLobbyPlatform(world);
        game.setState(GameState.LOBBY);

        // Add host
        game.getPlayers().add(host.getUniqueId());
        playerToGameId.put(host.getUniqueId(), id);

        // Teleporting also hands over the lobby compass and bed.
        teleportToBingoLobby(host, world);

        statsManager.recordGameCreated(game);
        statsManager.recordPlayerJoined(game, host.getUniqueId());

        return game;
    }

    /**
     * Puts the settings compass in slot 0 and the leave bed in slot 8, the first and last hotbar
     * slots, overwriting whatever was there.
     */
    private void giveLobbyItems(Player player) {
        if (player == null) return;

        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta compassMeta = compass.getItemMeta();
        if (compassMeta != null) {
            compassMeta.setDisplayName(BingoUtils.raw("items.settings_compass_name"));
            compass.setItemMeta(compassMeta);
        }

        ItemStack bed = new ItemStack(Material.RED_BED);
        ItemMeta bedMeta = bed.getItemMeta();
        if (bedMeta != null) {
            bedMeta.setDisplayName(BingoUtils.raw("items.leave_bed_name"));
            bed.setItemMeta(bedMeta);
        }

        player.getInventory().setItem(0, compass);
        player.getInventory().setItem(8, bed);
    }

    /**
     * Only the host of a game still in LOBBY can invite. Those checks fail silently, while an
     * already-busy target gets a message to the host.
     */
    public boolean invitePlayer(Player host, Player target) {
        if (host == null || target == null) return false;
        BingoGame game = getGameByPlayer(host);
        if (game == null) return false;
        if (!host.getUniqueId().equals(game.getHostUuid())) return false;
        if (game.getState() != GameState.LOBBY) return false;
        if (isPlayerInGame(target)) {
            host.sendMessage(BingoUtils.msg("commands.invite.target_already_in_game"));
            return false;
        }

        long expiresAt = System.currentTimeMillis() + INVITE_TTL_MILLIS;
        // Any earlier invite held by the target is replaced, even one for another game.
        invitesByTarget.put(target.getUniqueId(), new Invite(game.getId(), host.getUniqueId(), expiresAt));

        host.sendMessage(BingoUtils.msg("commands.invite.sent", "player", target.getName()));
        target.sendMessage(BingoUtils.msg("commands.invite.received", "player", host.getName()));
        target.sendMessage(BingoUtils.msg("commands.invite.how_to_accept"));
        return true;
    }

    /**
     * Removes the invite whether or not it has expired, and tells the inviter only if they are
     * online.
     */
    public boolean denyInvite(Player player) {
        if (player == null) return false;
        Invite inv = invitesByTarget.remove(player.getUniqueId());
        if (inv == null) {
            player.sendMessage(BingoUtils.msg("commands.invite.none"));
            return false;
        }
        player.sendMessage(BingoUtils.msg("commands.invite.denied"));
        Player inviter = Bukkit.getPlayer(inv.inviter);
        if (inviter != null) {
            inviter.sendMessage(BingoUtils.msg("commands.invite.denied_by", "player", player.getName()));
        }
        return true;
    }

    /**
     * The invite must name this exact game and be unexpired. An expired entry is pruned as a side
     * effect, but a valid one is not consumed here.
     */
    private boolean isInviteValid(UUID targetUuid, String gameId) {
        Invite inv = invitesByTarget.get(targetUuid);
        if (inv == null) return false;
        if (!inv.gameId.equals(gameId)) return false;
        if (System.currentTimeMillis() > inv.expiresAt) {
            invitesByTarget.remove(targetUuid);
            return false;
        }
        return true;
    }

    /**
     * The invite is removed only when the join succeeds; if the game is full or no longer in
     * LOBBY, it stays until it expires or is replaced.
     */
    public boolean acceptInvite(Player player) {
        if (player == null) return false;
        Invite inv = invitesByTarget.get(player.getUniqueId());
        if (inv == null) {
            player.sendMessage(BingoUtils.msg("commands.invite.none"));
            return false;
        }
        if (System.currentTimeMillis() > inv.expiresAt) {
            invitesByTarget.remove(player.getUniqueId());
            player.sendMessage(BingoUtils.msg("commands.invite.expired"));
            return false;
        }

        // Joins through the same path as the GUI, where the invite is checked again and allows the
        // player past the lock and whitelist.
        boolean joined = tryJoinGameFromGui(player, inv.gameId);
        if (joined) {
            invitesByTarget.remove(player.getUniqueId());
        }
        return joined;
    }

    /**
     * Checks run in this order: not already in a game, game exists and is in LOBBY, lock,
     * capacity, then whitelist. The host and invited players skip the lock and whitelist, but
     * nobody skips capacity.
     */
    public boolean tryJoinGameFromGui(Player player, String gameId) {
        if (isPlayerInGame(player)) {
            player.sendMessage(BingoUtils.msg("commands.already_in_game"));
            return false;
        }
        BingoGame game = gamesById.get(gameId);
        if (game == null || game.getState() != GameState.LOBBY) {
            player.sendMessage(BingoUtils.msg("commands.need_create_first"));
            return false;
        }

        boolean invited = isInviteValid(player.getUniqueId(), gameId);
        if (!invited && game.isLocked() && !player.getUniqueId().equals(game.getHostUuid())) {
            player.sendMessage(BingoUtils.msg("commands.join_denied_locked"));
            return false;
        }

        // A cap of zero or less means unlimited; with a cap of 8 and 8 players present, a ninth is
        // refused.
        if (game.getMaxPlayers() > 0 && game.getPlayers().size() >= game.getMaxPlayers()) {
            player.sendMessage(BingoUtils.msg(
                    "commands.join_denied_full",
                    "max", String.valueOf(game.getMaxPlayers()),
                    "current", String.valueOf(game.getPlayers().size())
            ));
            return false;
        }

        if (!invited && game.isWhitelistEnabled() && !player.getUniqueId().equals(game.getHostUuid()) && !game.getWhitelist().contains(player.getUniqueId())) {
            player.sendMessage(BingoUtils.msg("commands.join_denied_whitelist"));
            return false;
        }

        game.getPlayers().add(player.getUniqueId());
        playerToGameId.put(player.getUniqueId(), gameId);

        // With no loaded world the player is still registered in the game but stays where they
        // are.
        World world = game.getWorld();
        if (world != null) {
            teleportToBingoLobby(player, world);
            // teleportToBingoLobby has already set these two slots, so this only sets them again.
            giveLobbyItems(player);
        }

        statsManager.recordPlayerJoined(game, player.getUniqueId());

        player.sendMessage(BingoUtils.msg("commands.joined_game"));
        return true;
    }

    /**
     * Removes the player from their current game. Returns true if the player was in a game and left.
     */
    public boolean leaveCurrentGame(Player player) {
        // Undoes membership everywhere it is stored: player and spectator sets, card, map view,
        // renderer and the reverse map. It then resets the player's state; the game itself stays
        // even when empty.
        BingoGame game = getGameByPlayer(player);
        if (game == null) {
            player.sendMessage(BingoUtils.msg("commands.not_in_game"));
            return false;
        }

        // Remove from structures
        game.getPlayers().remove(player.getUniqueId());
        game.getSpectators().remove(player.getUniqueId());
        game.getBingoCards().remove(player.getUniqueId());
        game.getBingoMapViews().remove(player.getUniqueId());
        game.getBingoRenderers().remove(player.getUniqueId());
        playerToGameId.remove(player.getUniqueId());

        // Teleport to default world spawn
        World defaultWorld = Bukkit.getWorlds().get(0);
        if (defaultWorld != null) {
            player.teleport(defaultWorld.getSpawnLocation());
        }

        // Remove bingo card and other items
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.getInventory().setItemInOffHand(null);
        
        // Remove potion effects
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }

        // Reset experience
        player.setExp(0f);
        player.setLevel(0);
        player.setTotalExperience(0);

        // Reset health and food
        player.setHealth(20.0);
        player.setFoodLevel(20);

        // Restores the server's main scoreboard in place of any per-game one.
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        if (manager != null) {
            player.setScoreboard(manager.getMainScoreboard());
        }

        // Set game mode to survival (default)
        player.setGameMode(GameMode.SURVIVAL);

        statsManager.recordPlayerLeft(game, player.getUniqueId());

        player.sendMessage(BingoUtils.msg("commands.left_game"));
        return true;
    }

    /**
     * The lobby floor sits at y 220, and players stand one block above it at the centre of block
     * (0, 0), hence the 0.5 offsets.
     */
    public Location getBingoLobbySpawn(World bingoWorld) {
        int baseY = 220;
        return new Location(bingoWorld, 0.5, baseY + 1.0, 0.5);
    }

    /**
     * Lays a 101 × 101 glass floor from -50 to 50 on both axes, clears ten blocks of air above it,
     * and rings it with six-high barrier walls. Passing false to setType skips physics updates, so
     * about 10201 floor and 102010 air changes do not cascade.
     */
    public void ensureBingoLobbyPlatform(World bingoWorld) {
        Location spawn = getBingoLobbySpawn(bingoWorld);
        int baseY = spawn.getBlockY() - 1;

        int size = 50;
        int clearHeight = 10;
        int wallHeight = 6;

        for (int x = -size; x <= size; x++) {
            for (int z = -size; z <= size; z++) {
                bingoWorld.getBlockAt(x, baseY, z).setType(Material.GLASS, false);
                for (int y = 1; y <= clearHeight; y++) {
                    bingoWorld.getBlockAt(x, baseY + y, z).setType(Material.AIR, false);
                }
            }
        }

        // Walls around the lobby (prevent leaving the glass box)
        for (int y = 1; y <= wallHeight; y++) {
            int wallY = baseY + y;

            // Front/back walls
            for (int x = -size; x <= size; x++) {
                bingoWorld.getBlockAt(x, wallY, -size).setType(Material.BARRIER, false);
                bingoWorld.getBlockAt(x, wallY, size).setType(Material.BARRIER, false);
            }

            // Side walls
            for (int z = -size; z <= size; z++) {
                bingoWorld.getBlockAt(-size, wallY, z).setType(Material.BARRIER, false);
                bingoWorld.getBlockAt(size, wallY, z).setType(Material.BARRIER, false);
            }
        }

        // Sets the world spawn to the lobby point, which generateSeparatedSpawns later uses as its
        // fallback.
        bingoWorld.setSpawnLocation(spawn);
    }

    /**
     * Only glass and barrier blocks in the lobby volume are turned to air. Blocks that the
     * platform replaced are not restored, so the area ends up as air.
     */
    public void removeBingoLobbyPlatform(World bingoWorld) {
        Location spawn = getBingoLobbySpawn(bingoWorld);
        int baseY = spawn.getBlockY() - 1;

        int size = 50;
        int clearHeight = 10;
        int wallHeight = 6;

        for (int x = -size; x <= size; x++) {
            for (int z = -size; z <= size; z++) {
                // Remove the glass floor
                if (bingoWorld.getBlockAt(x, baseY, z).getType() == Material.GLASS) {
                    bingoWorld.getBlockAt(x, baseY, z).setType(Material.AIR, false);
                }

                // Clear any barriers or glass from above
                for (int y = 1; y <= clearHeight; y++) {
                    if (bingoWorld.getBlockAt(x, baseY + y, z).getType() != Material.AIR) {
                        Material type = bingoWorld.getBlockAt(x, baseY + y, z).getType();
                        if (type == Material.BARRIER || type == Material.GLASS) {
                            bingoWorld.getBlockAt(x, baseY + y, z).setType(Material.AIR, false);
                        }
                    }
                }
            }
        }

        // Remove walls
        for (int y = 1; y <= wallHeight; y++) {
            int wallY = baseY + y;

            // Front/back walls
            for (int x = -size; x <= size; x++) {
                if (bingoWorld.getBlockAt(x, wallY, -size).getType() == Material.BARRIER) {
                    bingoWorld.getBlockAt(x, wallY, -size).setType(Material.AIR, false);
                }
                if (bingoWorld.getBlockAt(x, wallY, size).getType() == Material.BARRIER) {
                    bingoWorld.getBlockAt(x, wallY, size).setType(Material.AIR, false);
                }
            }

            // Side walls
            for (int z = -size; z <= size; z++) {
                if (bingoWorld.getBlockAt(-size, wallY, z).getType() == Material.BARRIER) {
                    bingoWorld.getBlockAt(-size, wallY, z).setType(Material.AIR, false);
                }
                if (bingoWorld.getBlockAt(size, wallY, z).getType() == Material.BARRIER) {
                    bingoWorld.getBlockAt(size, wallY, z).setType(Material.AIR, false);
                }
            }
        }
    }

    /**
     * Picks random points in a ring 300 to 1200 blocks from the origin, keeping each at least 120
     * blocks (3D distance) from those already accepted. After 5000 total attempts, any shortfall
     * is filled with the world spawn, so the list always holds exactly count entries.
     */
    private List<Location> generateSeparatedSpawns(World world, int count) {
        List<Location> spawns = new ArrayList<>();
        Random random = new Random();
        int minDistance = 120;
        int minRadius = 300;
        int maxRadius = 1200;
        int maxAttempts = 5000;

        for (int attempt = 0; attempt < maxAttempts && spawns.size() < count; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // E.g. angle 0 and radius 300 give x = 300, z = 0.
            double radius = minRadius + random.nextDouble() * (maxRadius - minRadius);
            int x = (int) Math.round(Math.cos(angle) * radius);
            int z = (int) Math.round(Math.sin(angle) * radius);
            // One block above the highest block at that column, then centred with +0.5 on each
            // axis.
            int y = world.getHighestBlockYAt(x, z) + 1;
            Location loc = new Location(world, x + 0.5, y + 0.5, z + 0.5);

            boolean ok = true;
            for (Location existing : spawns) {
                if (existing.distance(loc) < minDistance) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                spawns.add(loc);
            }
        }

        while (spawns.size() < count) {
            spawns.add(world.getSpawnLocation());
        }

        return spawns;
    }

    /**
     * Does nothing for a null world; otherwise it moves the player to the lobby point and gives
     * the lobby items.
     */
    public void teleportToBingoLobby(Player player, World bingoWorld) {
        if (bingoWorld == null) return;
        player.teleport(getBingoLobbySpawn(bingoWorld));
        giveLobbyItems(player);
    }

    /**
     * Resolves the player's game and its world, and silently does nothing if either is missing.
     */
    public void teleportToBingoLobby(Player player) {
        BingoGame game = getGameByPlayer(player);
        if (game == null) return;

        World world = game.getWorld();
        if (world == null) return;

        teleportToBingoLobby(player, world);
    }

    public int getPlayersCount(Player p) {
        BingoGame game = getGameByPlayer(p);
        if (game == null) return 0;
        return game.getPlayers().size();
    }

    /**
     * Host-only and LOBBY-only. The state is GENERATING while spawns and cards are prepared, and
     * it falls back to LOBBY if the world is not loaded.
     */
    public boolean startGame(Player host) {
        BingoGame game = getGameByPlayer(host);
        if (game == null) return false;
        if (!host.getUniqueId().equals(game.getHostUuid())) return false;
        if (game.getState() != GameState.LOBBY) return false;

        game.setState(GameState.GENERATING);

        World bingoWorld = game.getWorld();
        if (bingoWorld == null) {
            game.setState(GameState.LOBBY);
            return false;
        }

        removeBingoLobbyPlatform(bingoWorld);
        // One spawn per registered player, including offline ones, who are skipped below without
        // using up a spawn.
        List<Location> spawns = generateSeparatedSpawns(bingoWorld, game.getPlayers().size());
        int idx = 0;

        // Iterates a copy of the player set.
        for (UUID playerUuid : new HashSet<>(game.getPlayers())) {
            Player player = Bukkit.getPlayer(playerUuid);
            if (player != null) {
                player.setGameMode(GameMode.SURVIVAL);
                // Math.min keeps the index inside the list.
                player.teleport(spawns.get(Math.min(idx, spawns.size() - 1)));
                idx++;
                player.getInventory().clear();

                // Each online player gets a separately built card from the current settings.
                BingoCard bingoCard = new BingoCard(gameSettings.getGridSize(), gameSettings.getDifficulty());
                game.getBingoCards().put(player.getUniqueId(), bingoCard);

                giveBingoCard(player, bingoCard, game);
            }
        }

        game.setState(GameState.ACTIVE);
        // Combined with the ACTIVE state, no further joins are accepted.
        game.setLocked(true);
        statsManager.recordGameStarted(game);

        for (UUID playerUuid : game.getPlayers()) {
            Player player = Bukkit.getPlayer(playerUuid);
            if (player != null) {
                // Title timings are in ticks: 10 fade-in, 70 shown, 20 fade-out, i.e. 0.5 s, 3.5 s
                // and 1 s.
                player.sendTitle(
                        BingoUtils.raw("game.start_title"),
                        BingoUtils.raw("game.start_subtitle"),
                        10, 70, 20
                );
                player.sendMessage(BingoUtils.msg("game.start_chat"));
            }
        }
        return true;
    }

    /**
     * Null when the player is in no game or has not been dealt a card, as before the game starts.
     */
    public BingoCard getBingoCard(Player p) {
        BingoGame game = getGameByPlayer(p);
        if (game == null) return null;
        return game.getBingoCards().get(p.getUniqueId());
    }

    /**
     * "First" is whatever a HashMap iteration yields first, which has no defined order. With no
     * games, an empty new map is returned.
     */
    public Map<UUID, BingoMapRenderer> getBingoRenderers() {
        // Return renderers for the first game
        BingoGame firstGame = null;
        for (BingoGame g : gamesById.values()) { firstGame = g; break; }
        if (firstGame == null) return new HashMap<>();
        return firstGame.getBingoRenderers();
    }

    /**
     * Only players already in a game can become spectators. They keep their player entry and are
     * switched to spectator mode.
     */
    public void addSpectator(Player p) {
        BingoGame game = getGameByPlayer(p);
        if (game == null) return;
        game.getSpectators().add(p.getUniqueId());
        p.setGameMode(GameMode.SPECTATOR);
    }

    /**
     * Only drops the spectator mark; the game mode is left as it is.
     */
    public void removeSpectator(Player p) {
        BingoGame game = getGameByPlayer(p);
        if (game == null) return;
        game.getSpectators().remove(p.getUniqueId());
    }

    public boolean isSpectator(Player p) {
        BingoGame game = getGameByPlayer(p);
        if (game == null) return false;
        return game.getSpectators().contains(p.getUniqueId());
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /**
     * Each call makes a new MapView and renderer; the checked grid is the player's existing one
     * when the game holds a renderer for them, else all false. This replaces the player's entries
     * in the game maps and whatever is in the off hand.
     */
    private void giveBingoCard(Player player, BingoCard bingoCard, BingoGame game) {
        ItemStack bingoMap = new ItemStack(Material.FILLED_MAP);
        MapMeta mapMeta = (MapMeta) bingoMap.getItemMeta();
        MapView mapView = Bukkit.createMap(player.getWorld());
        // Drops the default renderers so only the bingo renderer draws onto this map.
        mapView.getRenderers().clear();

        BingoMapRenderer previous = game.getBingoRenderers().get(player.getUniqueId());
        // Carrying over the previous renderer's checked grid keeps progress when a card is
        // reissued, e.g. by checkAndGiveBingoCard; a first issue starts with a size × size grid of
        // false.
        boolean[][] checked = previous != null ? previous.getChecked() : new boolean[bingoCard.getSize()][bingoCard.getSize()];
        BingoMapRenderer renderer = new BingoMapRenderer(bingoCard, checked);
        mapView.addRenderer(renderer);

        game.getBingoMapViews().put(player.getUniqueId(), mapView);
        game.getBingoRenderers().put(player.getUniqueId(), renderer);

        mapMeta.setMapView(mapView);
        mapMeta.setDisplayName(BingoUtils.raw("items.bingo_map_name"));
        mapMeta.setUnbreakable(true);
        mapMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        mapMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        bingoMap.setItemMeta(mapMeta);
        // Replaces whatever the player held in the off hand.
        player.getInventory().setItemInOffHand(bingoMap);
    }

    /**
     * Recognises the card only by item type and exact display name, so any filled map carrying
     * that same name also counts.
     */
    public boolean isBingoMap(ItemStack item) {
        if (item == null || item.getType() != Material.FILLED_MAP) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.hasDisplayName() && meta.getDisplayName().equals(BingoUtils.raw("items.bingo_map_name"));
    }

    // Gives a new bingo card to players who have one assigned but no longer carry it
    public void checkAndGiveBingoCard(Player player) {
        BingoGame game = getGameByPlayer(player);
        if (game == null) return;

        // Check if player has a bingo map in their inventory
        boolean hasBingoCard = false;
        for (ItemStack item : player.getInventory().getContents()) {
            if (isBingoMap(item)) {
                hasBingoCard = true;
                break;
            }
        }

        // If they don't have one but should (they're an active player with a card), give them one
        if (!hasBingoCard && game.getBingoCards().containsKey(player.getUniqueId())) {
            BingoCard card = game.getBingoCards().get(player.getUniqueId());
            giveBingoCard(player, card, game);
        }
    }

    /**
     * Iterates copies because leaveCurrentGame removes players from the same sets. Offline players
     * are not processed, but clearing both maps afterwards drops them too. Worlds are left loaded.
     */
    public void resetAllGames() {
        // Remove all online players from all games
        for (BingoGame game : new ArrayList<>(gamesById.values())) {
            for (UUID playerUuid : new HashSet<>(game.getPlayers())) {
                Player player = Bukkit.getPlayer(playerUuid);
                if (player != null) {
                    leaveCurrentGame(player);
                }
            }
        }
        gamesById.clear();
        playerToGameId.clear();
    }
}
