// Stand-in for the Bukkit/Paper server API: a map with its renderers and one canvas kept between
// renders.
package org.bukkit.map;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class MapView {
    private final List<MapRenderer> renderers = new ArrayList<>();
    private final MapCanvas canvas = new MapCanvas();

    public List<MapRenderer> getRenderers() { return renderers; }
    public void addRenderer(MapRenderer renderer) { renderers.add(renderer); }

    /** Runs the renderers for the player who holds the map, as the server does, and gives the picture. */
    public BufferedImage render(Player player) {
        for (MapRenderer renderer : renderers) renderer.render(this, canvas, player);
        return canvas.toImage();
    }
}
