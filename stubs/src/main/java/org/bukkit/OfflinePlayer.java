// Stand-in for the Bukkit/Paper server API: a player who joined at some time.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
