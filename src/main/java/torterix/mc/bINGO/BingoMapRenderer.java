/*
 * Draws a bingo card onto a 128×128 map canvas as a size × size grid. Each cell is grey, or red
 * when its checked flag is set, with a one-pixel black border and the item's icon from
 * "/item/<name>.png" centred in it. Cells with no readable icon get a small coloured square
 * instead. The checked array is held by reference, so the caller marks cells in it and calls
 * forceUpdate to make the next render call redraw.
 */
package torterix.mc.bINGO;

import java.awt.Color;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapPalette;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class BingoMapRenderer extends MapRenderer {
    private final BingoCard card;
    public boolean[][] getChecked() {return checked;}
    private final boolean[][] checked;
    private final int size;

    public void forceUpdate() {
        this.rendered = false;
    }

    public BingoMapRenderer(BingoCard card, boolean[][] checked) {
        // Passing false makes the renderer non-contextual, so one canvas is shared by every player
        // viewing the map.
        super(false);
        this.card = card;
        this.size = card.getSize();
        this.checked = checked;
    }

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
        // Bukkit calls render repeatedly. The flag limits drawing to the first call after
        // construction or forceUpdate.
        if (rendered) return;
        rendered = true;

        // Integer division can leave an unused strip. For size 5, cell is 25, so the grid covers
        // 125 pixels and the last 3 rows and columns stay untouched.
        int cell = 128 / size;

        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                int startX = x * cell;
                int startY = y * cell;

                for (int dx = 0; dx < cell; dx++) {
                    for (int dy = 0; dy < cell; dy++) {
                        canvas.setPixel(startX + dx, startY + dy,
                            checked[x][y] ? MapPalette.matchColor(Color.RED) : MapPalette.matchColor(Color.LIGHT_GRAY));
                    }
                }

                for (int i = 0; i < cell; i++) {
                    byte black = MapPalette.matchColor(Color.BLACK);
                    canvas.setPixel(startX + i, startY, black);
                    canvas.setPixel(startX, startY + i, black);
                    canvas.setPixel(startX + i, startY + cell - 1, black);
                    canvas.setPixel(startX + cell - 1, startY + i, black);
                }

                // Cells run x across and y down, and items are read row by row. For size 5, cell
                // (x=2, y=1) shows item 7.
                String name = card.getItems().get(y * size + x).name().toLowerCase();
                String iconPath = "/item/" + name + ".png";
                try (java.io.InputStream iconStream = getClass().getResourceAsStream(iconPath)) {
                    // A missing resource gives a null stream, and ImageIO.read then throws, which
                    // sends the cell to the coloured-square branch.
                    java.awt.Image icon = javax.imageio.ImageIO.read(iconStream);
                    if (icon != null) {
                        // The icon is at most 16 pixels and at least 4 smaller than the cell. For
                        // cell 25 it is 16, placed at offset (25-16)/2 = 4.
                        int iconSize = Math.min(cell - 4, 16);
                        java.awt.Image scaled = icon.getScaledInstance(iconSize, iconSize, java.awt.Image.SCALE_SMOOTH);
                        canvas.drawImage(startX + (cell - iconSize) / 2, startY + (cell - iconSize) / 2, scaled);
                    }
                } catch (Exception e) {
                    // No icon available: draw a square coloured from the item name
                    int motifColor = name.hashCode();
                    // The colour comes from the low three bytes of the name's hash, so a given
                    // item always gets the same colour.
                    byte color = MapPalette.matchColor(new Color((motifColor >> 16) & 0xFF, (motifColor >> 8) & 0xFF, motifColor & 0xFF));
                    // For cell 25 the square is 8 pixels wide, filling offsets 8 to 15 in both
                    // directions.
                    int motifSize = Math.max(2, cell / 3);
                    for (int dx = (cell - motifSize) / 2; dx < (cell + motifSize) / 2; dx++) {
                        for (int dy = (cell - motifSize) / 2; dy < (cell + motifSize) / 2; dy++) {
                            canvas.setPixel(startX + dx, startY + dy, color);
                        }
                    }
                }
            }
        }
    }

    private boolean rendered = false;

}
