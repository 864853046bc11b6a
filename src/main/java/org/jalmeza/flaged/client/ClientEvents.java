/*
 * Wires the mod's client-side hooks into NeoForge. The mod-bus handlers run during startup. They
 * register an item property that turns a flag stack's style into a number for model selection.
 * They also register the flag block-entity renderer and give the vanilla shield a custom item
 * renderer. The game-bus handlers run during play. One empties both client texture caches when the
 * player logs out. The other adds a tooltip line to stacks that carry a shield flag.
 */
package org.jalmeza.flaged.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.jalmeza.flaged.client.render.FlagRenderer;
import org.jalmeza.flaged.client.render.ShieldFlagRenderer;
import org.jalmeza.flaged.client.render.ShieldTextures;
import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.registry.ModBlockEntities;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModItems;

/** Todo client-side: renderizadores, modelos, texturas y eventos de sesión. */
public final class ClientEvents {

    private ClientEvents() {}

    /**
     * Listens on the mod event bus, where setup and registration events are fired, and only on the
     * physical client.
     */
    @EventBusSubscriber(modid = "flaged", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork defers the registration to the main thread after the parallel setup
            // phase.
            event.enqueueWork(() -> ItemProperties.register(
                    ModItems.FLAG.get(),
                    ResourceLocation.fromNamespaceAndPath("flaged", "style"),
                    (stack, level, entity, seed) -> {
                        // Stacks without FLAG_DATA are read as DEFAULT, so a plain flag item still
                        // resolves to a style.
                        FlagData d = stack.getOrDefault(ModDataComponents.FLAG_DATA.get(), FlagData.DEFAULT);
                        // Spreads the style ordinals over 0 to 1: the first style gives 0, the
                        // last gives 1, and any in between are evenly spaced.
                        return (float) d.style().ordinal() / (FlagStyle.values().length - 1);
                    }));
        }

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ModBlockEntities.FLAG.get(), FlagRenderer::new);
        }

        @SubscribeEvent
        public static void onClientExtensions(RegisterClientExtensionsEvent event) {
            // El escudo usa su propio renderizador para poder dibujar la bandera encima.
            event.registerItem(new IClientItemExtensions() {
                // A single instance per registration, shared by every shield render once it is
                // created.
                private ShieldFlagRenderer renderer;

                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // Built on the first request and reused after that, not during registration.
                    if (renderer == null) renderer = new ShieldFlagRenderer();
                    return renderer;
                }
            }, Items.SHIELD);
        }
    }

    /**
     * No bus is given, so this subscribes to the default game bus, where in-game events such as
     * logout and tooltips fire.
     */
    @EventBusSubscriber(modid = "flaged", value = Dist.CLIENT)
    public static final class GameBus {

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Dropping both caches on logout means textures from one server are not reused in the
            // next session; they are requested again on demand.
            FlagTextureManager.clear();
            ShieldTextures.clear();
        }

        @SubscribeEvent
        public static void onTooltip(ItemTooltipEvent event) {
            // Only checks that the SHIELD_FLAG component is present; its value is not read here.
            if (event.getItemStack().has(ModDataComponents.SHIELD_FLAG.get())) {
                event.getToolTip().add(Component.translatable("flaged.tooltip.shield_flag"));
            }
        }
    }
}
