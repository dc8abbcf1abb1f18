/*
 * Holds the state of one bingo game: a fixed id, host and world name, a GameState starting at
 * NONE, and the per-player collections other classes fill in. The getters return the live sets and
 * maps themselves, so callers add and remove players, spectators, whitelist entries, cards, map
 * views and renderers directly on this object. The locked, whitelist and limit flags are plain
 * values, and maxPlayers stays 0 until a caller sets it. The world is looked up by name on each
 * call, so the result follows loading and unloading of that world.
 */
package torterix.mc.bINGO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.map.MapView;

/**
 * One game: its host, its world, who plays, watches or may join, and each player's card and map.
 */
public class BingoGame {

    private final String id;
    private final UUID hostUuid;
    private final String worldName;
    /**
     * No transition rules are kept here: any caller may set any state, in any order.
     */
    private GameState state = GameState.NONE;

    private final Set<UUID> players = new HashSet<>();
    private final Set<UUID> spectators = new HashSet<>();
    private final Set<UUID> whitelist = new HashSet<>();
    private final Map<UUID, BingoCard> bingoCards = new HashMap<>();
    private final Map<UUID, MapView> bingoMapViews = new HashMap<>();
    private final Map<UUID, BingoMapRenderer> bingoRenderers = new HashMap<>();

    private boolean locked = false;
    private boolean whitelistEnabled = false;
    private int maxPlayers;

    public BingoGame(String id, UUID hostUuid, String worldName) {
        this.id = id;
        this.hostUuid = hostUuid;
        this.worldName = worldName;
    }

    public String getId() { return id; }
    public UUID getHostUuid() { return hostUuid; }
    public String getWorldName() { return worldName; }

    public GameState getState() { return state; }
    public void setState(GameState state) { this.state = state; }

    public Set<UUID> getPlayers() { return players; }
    public Set<UUID> getSpectators() { return spectators; }
    public Set<UUID> getWhitelist() { return whitelist; }
    public Map<UUID, BingoCard> getBingoCards() { return bingoCards; }
    /**
     * Map views and renderers are keyed by player UUID, the same key used for the cards.
     */
    public Map<UUID, MapView> getBingoMapViews() { return bingoMapViews; }
    public Map<UUID, BingoMapRenderer> getBingoRenderers() { return bingoRenderers; }

    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }

    public boolean isWhitelistEnabled() { return whitelistEnabled; }
    public void setWhitelistEnabled(boolean whitelistEnabled) { this.whitelistEnabled = whitelistEnabled; }

    public int getMaxPlayers() { return maxPlayers; }
    public void setMaxPlayers(int maxPlayers) { this.maxPlayers = maxPlayers; }

    /**
     * The loaded world of this game, or null when it is not loaded.
     */
    public World getWorld() {
        return Bukkit.getWorld(worldName);
    }
}
