// Stand-in for the Bukkit/Paper server API: a small map palette; index 0 is transparent.
package org.bukkit.map;

import java.awt.Color;

public final class MapPalette {
    /**
     * Only fifteen colours, unlike Bukkit's full map palette.
     */
    private static final Color[] COLORS = {
        new Color(0, 0, 0, 0), Color.WHITE, Color.LIGHT_GRAY, Color.GRAY, Color.DARK_GRAY, Color.BLACK,
        Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
        Color.PINK, new Color(139, 90, 43)
    };

    private MapPalette() {}

    /** The nearest palette colour; a mostly transparent colour gives 0. */
    public static byte matchColor(Color color) {
        if (color.getAlpha() < 128) return 0;
        int best = 1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 1; i < COLORS.length; i++) {
            int dr = color.getRed() - COLORS[i].getRed();
            int dg = color.getGreen() - COLORS[i].getGreen();
            int db = color.getBlue() - COLORS[i].getBlue();
            // Plain RGB distance; Bukkit weighs the channels.
            long distance = (long) dr * dr + (long) dg * dg + (long) db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return (byte) best;
    }

    public static Color getColor(byte index) { return COLORS[index]; }
}
