// Stand-in for the Bukkit/Paper server API: draws on a map's canvas.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    private final boolean contextual;

    public MapRenderer(boolean contextual) { this.contextual = contextual; }

    public boolean isContextual() { return contextual; }

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
