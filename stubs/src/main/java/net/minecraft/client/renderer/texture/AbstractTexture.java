// Stand-in for Minecraft's AbstractTexture: a texture the TextureManager can hold.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /** No GPU: there is no sampling to filter. */
    public void setFilter(boolean blur, boolean mipmap) {
    }

    @Override
    public void close() {
    }
}
