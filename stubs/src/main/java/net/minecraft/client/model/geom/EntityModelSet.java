// Stand-in for Minecraft's EntityModelSet: bakes the shield layer into an empty plate and handle.
package net.minecraft.client.model.geom;

import java.util.Map;

public class EntityModelSet {
    public EntityModelSet() {
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (!layer.equals(ModelLayers.SHIELD)) throw new IllegalArgumentException("No model for layer " + layer);
        return new ModelPart(Map.of("plate", new ModelPart(Map.of()), "handle", new ModelPart(Map.of())));
    }
}
