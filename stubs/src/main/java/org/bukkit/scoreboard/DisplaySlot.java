// Stand-in for the Bukkit/Paper server API: where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
