package org.jalmeza.flaged.client.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.jalmeza.flaged.Flaged;
import org.jalmeza.flaged.client.FlagTextureManager;

/**
 * Texturas de escudo generadas: el escudo liso de fábrica con la bandera escalada sobre la placa,
 * registradas como texturas dinámicas y guardadas en caché por bandera.
 */
public final class ShieldTextures
{
    /**
     * The cache holds failures too. An id that failed maps to BASE and isn't retried until
     * clear().
     */
    private static final Map<UUID, ResourceLocation> CACHE = new HashMap<>();
    private static final ResourceLocation BASE =
            ResourceLocation.withDefaultNamespace("textures/entity/shield_base_nopattern.png");

    /** La textura del escudo con {@code id}, o {@code null} si no hay imagen de la bandera. */
    public static ResourceLocation get(UUID id)
    {
        ResourceLocation rl = CACHE.get(id);
        if (rl != null) return rl;

        FlagTextureManager.get(id);
        byte[] png = FlagTextureManager.pngOf(id);
        // A missing image isn't cached, so later calls try again.
        if (png == null) return null;

        // The images read here are closed on exit. out is not, because the DynamicTexture keeps
        // it.
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(BASE);
             NativeImage base = NativeImage.read(in);
             NativeImage flag = NativeImage.read(new ByteArrayInputStream(png)))
        {
            NativeImage out = new NativeImage(base.getWidth(), base.getHeight(), false);
            out.copyFrom(base);

            // La placa ocupa 12×22 píxeles desde (1,1); solo se copian los píxeles opacos de la bandera.
            for (int y = 0; y < 22; y++)
            {
                for (int x = 0; x < 12; x++)
                {
                    // This is nearest-neighbour sampling. For example, a 48 × 88 flag maps plate
                    // pixel (5, 10) to (20, 40).
                    int px = flag.getPixelRGBA(x * flag.getWidth() / 12, y * flag.getHeight() / 22);
                    // Pixels with alpha from 128 up are copied fully opaque, and the rest leave
                    // the base shield showing.
                    if ((px >>> 24 & 255) >= 128) out.setPixelRGBA(1 + x, 1 + y, px | 0xFF000000);
                }
            }

            DynamicTexture tex = new DynamicTexture(out);
            // Each flag id gets one location, in the flaged namespace that clear() releases.
            rl = ResourceLocation.fromNamespaceAndPath("flaged", "shield/" + id);
            Minecraft.getInstance().getTextureManager().register(rl, tex);
            CACHE.put(id, rl);
            return rl;
        }
        catch (Exception e)
        {
            Flaged.LOGGER.warn("No se pudo crear la textura del escudo {}", id, e);
            CACHE.put(id, BASE);
            return BASE;
        }
    }

    /** Libera las texturas generadas y vacía el caché. */
    public static void clear()
    {
        for (ResourceLocation rl : CACHE.values())
        {
            // Only generated textures are released. BASE is a vanilla resource and stays
            // registered.
            if ("flaged".equals(rl.getNamespace()))
                Minecraft.getInstance().getTextureManager().release(rl);
        }
        CACHE.clear();
    }

    private ShieldTextures()
    {
    }
}
