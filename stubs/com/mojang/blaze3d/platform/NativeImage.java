// Stand-in for Minecraft 1.20.1's NativeImage: a PNG read with javax.imageio, its pixels kept with alpha in the top byte.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    private NativeImage(BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        // Pixels here are ARGB from getRGB; Minecraft's NativeImage returns ABGR ints, red in the
        // low byte.
        this.pixels = image.getRGB(0, 0, width, height, null, 0, width);
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Not a PNG image");
        }
        return new NativeImage(image);
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        return pixels[y * width + x];
    }

    public void m_84988_(int x, int y, int color) {
        pixels[y * width + x] = color;
    }
}
