// Stand-in for the Bukkit/Paper server API: game modes.
package org.bukkit;

public enum GameMode { SURVIVAL, SPECTATOR }
