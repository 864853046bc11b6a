/*
 * Client-side cache that maps flag UUIDs to registered dynamic textures and keeps their raw PNG
 * bytes. get returns a texture only after put has decoded and registered it. Until then it returns
 * null and asks the server, at most once per id every five seconds. Server responses arrive
 * through put, which also removes the pending-request entry. clear releases every texture and
 * empties all three maps.
 */
package org.jalmeza.flaged.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.flaged.Flaged;
import org.jalmeza.flaged.network.FlagRequestPayload;

/** Cachea las texturas de bandera en el cliente y pide al servidor las que faltan. */
public final class FlagTextureManager {

    private FlagTextureManager() {}

    /**
     * Minimum gap in milliseconds between repeated requests for the same missing id.
     */
    private static final long RETRY_MS = 5000;
    private static final Map<UUID, ResourceLocation> LOADED = new HashMap<>();
    /**
     * Time of the last request per id; kept until the texture loads or clear runs.
     */
    private static final Map<UUID, Long> REQUESTED = new HashMap<>();
    private static final Map<UUID, byte[]> PNGS = new HashMap<>();

    /** Devuelve la textura, o null mientras se descarga del servidor (con reintentos). */
    public static ResourceLocation get(UUID id) {
        ResourceLocation rl = LOADED.get(id);
        if (rl != null) return rl;
        long now = System.currentTimeMillis();
        Long last = REQUESTED.get(id);
        // Example: a request sent at t=1000 blocks resends through t=6000; the first call at
        // t=6001 (gap 5001) sends again.
        if (last == null || now - last > RETRY_MS) {
            REQUESTED.put(id, now);
            PacketDistributor.sendToServer(new FlagRequestPayload(id));
        }
        return null;
    }

    /** El PNG en bruto de una bandera cargada. */
    public static byte[] pngOf(UUID id) {
        return PNGS.get(id);
    }

    public static void put(UUID id, byte[] png) {
        // The first PNG stored for an id wins; later bytes for the same id are dropped without
        // decoding.
        if (LOADED.containsKey(id)) return;
        try {
            NativeImage image = NativeImage.read(new ByteArrayInputStream(png));
            DynamicTexture tex = new DynamicTexture(image);
            // Each flag gets its own texture path under the mod namespace, built from "flag/" plus
            // the UUID.
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("flaged", "flag/" + id);
            Minecraft.getInstance().getTextureManager().register(rl, tex);
            // Turns off blur and mipmapping so scaled-up flag pixels stay sharp.
            tex.setFilter(false, false); // píxeles nítidos
            LOADED.put(id, rl);
            PNGS.put(id, png);
            REQUESTED.remove(id);
        } catch (IOException e) {
            // Nothing is stored on a decode failure, and the pending-request entry stays, so get
            // asks the server again once the retry gap has passed.
            Flaged.LOGGER.error("PNG de bandera inválido {}", id, e);
        }
    }

    public static void clear() {
        // Releases the GPU textures registered by put before the maps that point to them are
        // cleared.
        for (ResourceLocation rl : LOADED.values()) {
            Minecraft.getInstance().getTextureManager().release(rl);
        }
        LOADED.clear();
        REQUESTED.clear();
        PNGS.clear();
    }
}
