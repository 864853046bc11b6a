package org.jalmeza.flaged.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jalmeza.flaged.registry.ModDataComponents;

/** Dibuja el escudo con la bandera estampada en su placa. */
public class ShieldFlagRenderer extends BlockEntityWithoutLevelRenderer
{
    private ShieldModel model;

    public ShieldFlagRenderer()
    {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    /** Se invoca en cada recarga de recursos: se descartan el modelo y las texturas de escudo. */
    public void onResourceManagerReload(ResourceManager manager)
    {
        // Clearing the model makes the next render bake it again from the reloaded model layers.
        model = null;
        ShieldTextures.clear();
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buffers, int light, int overlay)
    {
        // The component holds the flag's UUID, and a stack without it yields null.
        UUID id = stack.get(ModDataComponents.SHIELD_FLAG.get());
        ResourceLocation tex = id == null ? null : ShieldTextures.get(id);
        if (tex == null)
        {
            // Sin bandera o sin su imagen: se deja el escudo de fábrica.
            IClientItemExtensions.DEFAULT.getCustomRenderer().renderByItem(stack, ctx, ps, buffers, light, overlay);
            return;
        }
        // The model is baked lazily, on first use and again after each reload.
        if (model == null) model = new ShieldModel(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.SHIELD));

        ps.pushPose();
        // Igual que el escudo de fábrica: Y y Z volteadas antes de pintar el modelo.
        ps.scale(1, -1, -1);
        // The foil buffer adds the enchantment glint when the stack has foil.
        VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buffers, model.renderType(tex), true, stack.hasFoil());
        // Handle and plate both use the generated texture, which holds the plain shield base as
        // well as the flag.
        model.handle().render(ps, vc, light, overlay);
        model.plate().render(ps, vc, light, overlay);
        ps.popPose();
    }
}
