/*
 * Starts the mod through the host and checks everything loading should leave behind. It looks up
 * each registry for the mod's ids, the server config's defaults and registration, the payload ids
 * in registration order, and the event subscriber classes.
 */
package org.jalmeza.flaged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jalmeza.flaged.client.ClientEvents;
import org.jalmeza.flaged.server.FlagUploads;
import org.junit.jupiter.api.Test;

/** Job 1: the host loads the mod as the loader does and finds everything it registers. */
class ModLoadTest extends HostTest {

    /**
     * Reaches a registry through the registry of registries by its key; the wildcard lets one
     * helper serve blocks, items, block entity types, components, tabs and serializers.
     */
    private static boolean has(net.minecraft.resources.ResourceKey<?> key, String path) {
        return BuiltInRegistries.REGISTRIES.get(key).keySet().contains(ResourceLocation.fromNamespaceAndPath("flaged", path));
    }

    @Test
    void loadingRegistersContentConfigPayloadsAndSubscribers() {
        assertTrue(has(Registries.BLOCK, "flag") && has(Registries.BLOCK, "weaver_easel"));
        assertTrue(has(Registries.ITEM, "flag") && has(Registries.ITEM, "weaver_easel"));
        assertTrue(has(Registries.BLOCK_ENTITY_TYPE, "flag"));
        assertTrue(has(Registries.DATA_COMPONENT_TYPE, "flag_data") && has(Registries.DATA_COMPONENT_TYPE, "shield_flag"));
        assertTrue(has(Registries.CREATIVE_MODE_TAB, "main"));
        assertTrue(has(Registries.RECIPE_SERIALIZER, "shield_flag"));
        // Reading all three defaults in one list shows every mismatch in a single failure.
        assertEquals(List.of(16, 16, true), List.of(FlagConfig.maxWidth(), FlagConfig.maxHeight(), FlagConfig.requireMaterials()));
        // The mod is the first entry in the host's mod list.
        assertTrue(StandInHost.MODS.get(0).getConfigs().containsValue(FlagConfig.SPEC));
        // Only paths are compared, as a List, so both the names and the order in which FlagNetwork
        // registers them count.
        assertEquals(List.of("upload_chunk", "create", "request", "texture", "open_editor"),
                NetworkRegistry.payloads().keySet().stream().map(ResourceLocation::getPath).toList());
        // containsAll lets other subscribers exist alongside these three.
        assertTrue(StandInHost.SUBSCRIBERS.containsAll(List.of(FlagUploads.class, ClientEvents.ModBus.class, ClientEvents.GameBus.class)));
    }
}
