// Stand-in for Minecraft's BlockEntityRenderDispatcher: creates registered renderers and calls them with the block's light.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher() {
    }

    /** The renderer for the block entity's type, created once per type; null when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E be) {
        BlockEntityType<?> type = be.getType();
        BlockEntityRenderer<?> r = renderers.get(type);
        if (r == null) {
            BlockEntityRendererProvider<BlockEntity> provider = BlockEntityRenderers.getProvider(type);
            if (provider == null) return null;
            r = provider.create(new BlockEntityRendererProvider.Context());
            renderers.put(type, r);
        }
        return (BlockEntityRenderer<E>) r;
    }

    /**
     * There is no camera or view-distance check here, so any block entity with a registered
     * renderer is drawn.
     */
    public <E extends BlockEntity> void render(E be, float partialTick, PoseStack ps, MultiBufferSource buffers) {
        BlockEntityRenderer<E> r = getRenderer(be);
        if (r == null) return;
        Level level = be.getLevel();
        // With no level the light is 0 here, where Minecraft passes full brightness.
        int light = level == null ? 0 : LevelRenderer.getLightColor(level, be.getBlockPos());
        r.render(be, partialTick, ps, buffers, light, OverlayTexture.NO_OVERLAY);
    }
}
