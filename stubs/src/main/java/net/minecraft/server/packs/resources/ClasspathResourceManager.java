// Stand-in for Minecraft's resource packs: reads assets from the class path, with a blank vanilla shield base.
package net.minecraft.server.packs.resources;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public class ClasspathResourceManager implements ResourceManager {
    /** The vanilla shield texture, which is not on the class path; a blank 64x64 one stands for it. */
    public static final ResourceLocation SHIELD_BASE =
            ResourceLocation.withDefaultNamespace("textures/entity/shield_base_nopattern.png");

    @Override
    public InputStream open(ResourceLocation location) throws IOException {
        String name = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ClasspathResourceManager.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(name);
        if (in != null) return in;
        if (location.equals(SHIELD_BASE)) {
            try (NativeImage blank = new NativeImage(64, 64, false)) {
                return new ByteArrayInputStream(blank.asByteArray());
            }
        }
        throw new FileNotFoundException(location.toString());
    }
}
