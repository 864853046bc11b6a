// Stand-in for Minecraft's ShieldModel: the plate and handle parts and the solid entity render type.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class ShieldModel {
    private final ModelPart plate;
    private final ModelPart handle;

    public ShieldModel(ModelPart root) {
        plate = root.getChild("plate");
        handle = root.getChild("handle");
    }

    public ModelPart plate() {
        return plate;
    }

    public ModelPart handle() {
        return handle;
    }

    public RenderType renderType(ResourceLocation texture) {
        return RenderType.entitySolid(texture);
    }
}
