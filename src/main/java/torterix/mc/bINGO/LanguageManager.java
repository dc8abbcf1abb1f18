/*
 * Loads messages.yml from the plugin jar when init runs, then turns keys into display text by
 * translating & colour codes and filling {name} placeholders. Until init succeeds the
 * configuration is empty, so every get returns its key unchanged. A missing resource or a read
 * error only logs a warning and leaves the previous configuration in place.
 */
package torterix.mc.bINGO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves the texts of messages.yml, which ships in the jar. A key the file lacks comes back as the
 * key itself.
 */
public class LanguageManager {

    private final JavaPlugin plugin;
    private YamlConfiguration messages = new YamlConfiguration();

    public LanguageManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void init() {
        try (InputStream in = plugin.getResource("messages.yml")) {
            if (in == null) {
                plugin.getLogger().warning("messages.yml is missing from the plugin jar");
                return;
            }
            messages = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to read messages.yml: " + e.getMessage());
        }
    }

    public String getPrefix() {
        return get("prefix");
    }

    public String get(String key) {
        String text = messages.getString(key);
        // The untranslated key is returned as is, so a missing text shows up in chat as its key
        // instead of null.
        if (text == null) return key;
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Fills {name} placeholders from the pairs: name, value, name, value, ...
     */
    public String format(String key, Object... placeholderPairs) {
        String text = get(key);
        // The condition i + 1 < length stops at the last complete pair, so an odd trailing name is
        // ignored; e.g. format(k, "player", "Bob") turns "{player} left" into "Bob left".
        for (int i = 0; i + 1 < placeholderPairs.length; i += 2) {
            text = text.replace("{" + placeholderPairs[i] + "}", String.valueOf(placeholderPairs[i + 1]));
        }
        return text;
    }
}
