// Stand-in for the Bukkit/Paper server API: the 128 x 128 pixels of a map, as palette indices.
package org.bukkit.map;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

public class MapCanvas {
    private final byte[] pixels = new byte[128 * 128];

    public void setPixel(int x, int y, byte color) {
        if (x >= 0 && x < 128 && y >= 0 && y < 128) pixels[y * 128 + x] = color;
    }

    /** Draws the image's opaque pixels with their nearest palette colours. */
    public void drawImage(int x, int y, Image image) {
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        try {
            grabber.grabPixels();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        int[] argb = (int[]) grabber.getPixels();
        for (int i = 0; i < argb.length; i++) {
            Color color = new Color(argb[i], true);
            if (color.getAlpha() >= 128) setPixel(x + i % grabber.getWidth(), y + i / grabber.getWidth(), MapPalette.matchColor(color));
        }
    }

    /**
     * Bukkit's MapCanvas is an interface with no toImage method; this stub adds one that turns the
     * stored palette indices back into colours.
     */
    public BufferedImage toImage() {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) image.setRGB(i % 128, i / 128, MapPalette.getColor(pixels[i]).getRGB());
        return image;
    }
}
