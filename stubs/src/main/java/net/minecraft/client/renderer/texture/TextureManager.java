// Stand-in for Minecraft's TextureManager: textures registered under resource locations.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    /** Registers the texture; one it replaces is closed. */
    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    /** Removes the texture and closes it. */
    public void release(ResourceLocation path) {
        AbstractTexture old = byPath.remove(path);
        if (old != null) old.close();
    }

    /** The registered texture, or null. */
    public AbstractTexture getTexture(ResourceLocation path) {
        return byPath.get(path);
    }
}
