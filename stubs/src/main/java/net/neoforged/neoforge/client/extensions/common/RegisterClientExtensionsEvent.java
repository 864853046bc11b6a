// Stand-in for NeoForge's RegisterClientExtensionsEvent: registers client extensions for items.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    static final Map<Item, IClientItemExtensions> ITEMS = new ConcurrentHashMap<>();

    public RegisterClientExtensionsEvent() {
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        // A repeat registration overwrites here; NeoForge throws on a duplicate.
        for (Item item : items) ITEMS.put(item, extensions);
    }
}
