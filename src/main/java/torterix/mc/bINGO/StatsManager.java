/*
 * Records game and player lifecycle events in stats.yml inside the plugin's data folder. Entries
 * are keyed by game id under "games.". Each record method sets its values in the in-memory YAML
 * and saves the whole file at once, so every event costs one file write. Timestamps are epoch
 * milliseconds from System.currentTimeMillis.
 */
package torterix.mc.bINGO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class StatsManager {

    private final JavaPlugin plugin;
    private final File file;
    /**
     * load() replaces this whole object, so unsaved in-memory changes would be discarded on
     * reload.
     */
    private YamlConfiguration config;

    public StatsManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stats.yml");
        load();
    }

    public void load() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        // A missing stats.yml yields an empty configuration, and the first save creates the file.
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is only logged. The in-memory data stays, and the next successful
            // save writes all of it.
            plugin.getLogger().warning("Failed to save stats.yml: " + e.getMessage());
        }
    }

    public void recordGameCreated(BingoGame game) {
        String path = "games." + game.getId();
        config.set(path + ".world", game.getWorldName());
        config.set(path + ".host", game.getHostUuid().toString());
        config.set(path + ".created_at", System.currentTimeMillis());
        // The state is read at call time, so it records whatever state the game holds when this is
        // called.
        config.set(path + ".state", game.getState().name());
        save();
    }

    public void recordGameStarted(BingoGame game) {
        String path = "games." + game.getId();
        config.set(path + ".started_at", System.currentTimeMillis());
        config.set(path + ".state", game.getState().name());
        save();
    }

    public void recordGameFinished(BingoGame game, List<UUID> ranking) {
        String path = "games." + game.getId();
        config.set(path + ".finished_at", System.currentTimeMillis());
        config.set(path + ".state", game.getState().name());
        if (ranking != null && !ranking.isEmpty()) {
            // The first ranking entry is stored as winner. A null or empty ranking writes neither
            // winner nor ranking, but finished_at and state are still saved.
            config.set(path + ".winner", ranking.get(0).toString());
            List<String> rankingStrings = new ArrayList<>();
            for (UUID uuid : ranking) {
                rankingStrings.add(uuid.toString());
            }
            config.set(path + ".ranking", rankingStrings);
        }
        save();
    }

    public void recordPlayerJoined(BingoGame game, UUID playerUuid) {
        // Entries go under games.<id>.players.<uuid>. A repeated join overwrites joined_at, so
        // only the latest join time is kept per player.
        String path = "games." + game.getId() + ".players." + playerUuid;
        config.set(path + ".joined_at", System.currentTimeMillis());
        save();
    }

    public void recordPlayerLeft(BingoGame game, UUID playerUuid) {
        String path = "games." + game.getId() + ".players." + playerUuid;
        config.set(path + ".left_at", System.currentTimeMillis());
        save();
    }
}
