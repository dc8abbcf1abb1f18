// Stand-in for the Bukkit/Paper server API: makes or loads a world by name.
package org.bukkit;

public class WorldCreator {
    private final String name;

    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }

    public World createWorld() { return Bukkit.getServer().createWorld(this); }
}
