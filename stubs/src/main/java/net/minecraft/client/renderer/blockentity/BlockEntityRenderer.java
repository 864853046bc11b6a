// Stand-in for Minecraft's BlockEntityRenderer, with NeoForge's render bounding box hook.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T be, float partialTick, PoseStack ps, MultiBufferSource buffers, int light, int overlay);

    default boolean shouldRenderOffScreen(T be) {
        return false;
    }

    default int getViewDistance() {
        return 64;
    }

    default AABB getRenderBoundingBox(T be) {
        return new AABB(be.getBlockPos());
    }
}
