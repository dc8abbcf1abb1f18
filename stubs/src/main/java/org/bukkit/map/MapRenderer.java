// Stand-in for the Bukkit/Paper server API: draws on a map's canvas.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    /** A contextual renderer draws for each player apart; the stand-in keeps one canvas a map. */
    public MapRenderer(boolean contextual) {}

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
