// Stand-in for the Bukkit/Paper server API: a key made of the plug-in's name and a key.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(), key.toLowerCase());
    }
}
