// Stand-in for Minecraft's ResourceManager: opens resource-pack files by location.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Opens assets/<namespace>/<path>; a missing file throws FileNotFoundException. */
    InputStream open(ResourceLocation location) throws IOException;
}
