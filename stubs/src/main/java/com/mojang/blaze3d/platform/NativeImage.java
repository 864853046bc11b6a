// Stand-in for Blaze3D's NativeImage: an RGBA pixel buffer, each pixel packed as ABGR.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** A fully transparent image. */
    public NativeImage(int width, int height, boolean useStb) {
        // useStb is ignored in this stub; in Minecraft it chooses which native allocator holds the
        // pixels.
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes an image (PNG) into RGBA; an unreadable stream throws IOException. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Could not load image: unsupported or corrupt data");
        NativeImage img = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < img.height; y++)
            for (int x = 0; x < img.width; x++) img.pixels[y * img.width + x] = swapRedBlue(src.getRGB(x, y));
        return img;
    }

    private static int swapRedBlue(int c) {
        return (c & 0xFF00FF00) | (c >> 16 & 0xFF) | ((c & 0xFF) << 16);
    }

    private void checkAllocated() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        checkAllocated();
        return y * width + x;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel as ABGR: alpha in the high byte, then blue, green, red. */
    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    /** Copies the region both images share, from the top-left corner. */
    public void copyFrom(NativeImage other) {
        checkAllocated();
        other.checkAllocated();
        int w = Math.min(width, other.width), h = Math.min(height, other.height);
        for (int y = 0; y < h; y++) System.arraycopy(other.pixels, y * other.width, pixels, y * width, w);
    }

    /** The image encoded as PNG. */
    public byte[] asByteArray() throws IOException {
        checkAllocated();
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) out.setRGB(x, y, swapRedBlue(pixels[y * width + x]));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    @Override
    public void close() {
        pixels = null;
    }
}
