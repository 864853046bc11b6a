// Stand-in for Minecraft's DynamicTexture: a texture backed by an editable NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    /** Takes ownership of the image. */
    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** The image, or null once the texture is closed. */
    public NativeImage getPixels() {
        return pixels;
    }

    /** No GPU: the pixels stay where they are read. */
    public void upload() {
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
