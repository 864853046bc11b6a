// Stand-in for Minecraft's ModelLayers: only the shield layer.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation SHIELD = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("shield"), "main");

    private ModelLayers() {
    }
}
