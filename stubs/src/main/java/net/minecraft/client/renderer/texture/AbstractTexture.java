// Stand-in for Minecraft's AbstractTexture: a texture the TextureManager can hold.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    protected boolean blur;
    protected boolean mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    /** Host hook: the blur flag last given to setFilter. */
    public boolean isBlur() {
        return blur;
    }

    /** Host hook: the mipmap flag last given to setFilter. */
    public boolean isMipmap() {
        return mipmap;
    }

    @Override
    public void close() {
    }
}
