/*
 * Mod entry point, built by the loader with the mod event bus and the mod container. The
 * constructor hooks each deferred register onto that bus so its entries are created during
 * registration, attaches the server config spec, and adds the listener that registers the network
 * payloads.
 */
package org.jalmeza.flaged;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.jalmeza.flaged.network.FlagNetwork;
import org.jalmeza.flaged.registry.ModBlockEntities;
import org.jalmeza.flaged.registry.ModBlocks;
import org.jalmeza.flaged.registry.ModCreativeTabs;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModItems;
import org.jalmeza.flaged.registry.ModRecipes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's entry point: registers its content, its server config and its payloads. */
@Mod(Flaged.MODID)
public class Flaged {
    /**
     * The same namespace is written out in ModBlocks' register and in the tests' resource lookups,
     * so these must all agree.
     */
    public static final String MODID = "flaged";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public Flaged(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModDataComponents.DATA.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        // As a SERVER config its values are read per world; ModLoadTest expects the defaults 16,
        // 16 and true.
        container.registerConfig(ModConfig.Type.SERVER, FlagConfig.SPEC);
        // The listener's parameter type picks the event it gets; ModLoadTest expects its payloads
        // in the order upload_chunk, create, request, texture, open_editor.
        modBus.addListener(FlagNetwork::register);
    }
}
