// Stand-in for Minecraft's DynamicTexture: a texture backed by an editable NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    /** Takes ownership of the image and uploads it once, as the game does. */
    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        upload();
    }

    /** The image, or null once the texture is closed. */
    public NativeImage getPixels() {
        return pixels;
    }

    /** No GPU: only counts the uploads of a live image. */
    public void upload() {
        if (pixels != null) uploads++;
    }

    /** Host hook: how many times the image was uploaded, the constructor's upload included. */
    public int getUploadCount() {
        return uploads;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
