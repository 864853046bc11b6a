// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: draws the plain shield for any item.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    private final EntityModelSet entityModelSet;
    private ShieldModel shieldModel;

    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet entityModelSet) {
        this.entityModelSet = entityModelSet;
    }

    /**
     * Draws the plain shield whatever the stack holds; Minecraft's version picks the model by item
     * and adds banner patterns to shields.
     */
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buffers, int light, int overlay) {
        if (shieldModel == null) shieldModel = new ShieldModel(entityModelSet.bakeLayer(ModelLayers.SHIELD));
        ps.pushPose();
        ps.scale(1, -1, -1);
        VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buffers, shieldModel.renderType(ClasspathResourceManager.SHIELD_BASE), true, stack.hasFoil());
        shieldModel.handle().render(ps, vc, light, overlay);
        shieldModel.plate().render(ps, vc, light, overlay);
        ps.popPose();
    }
}
