// Stand-in for Minecraft's BuiltInRegistries: one registry per key, in the order the game fills them.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();
    /**
     * Plain registries here: unknown ids give null, not the air entry Minecraft's block and item
     * registries default to.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);

    static {
        create(Registries.DATA_COMPONENT_TYPE);
        create(Registries.BLOCK_ENTITY_TYPE);
        create(Registries.CREATIVE_MODE_TAB);
        create(Registries.RECIPE_SERIALIZER);
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> r = new Registry<>();
        REGISTRIES.put(key, r);
        return r;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.get(key);
    }

    private BuiltInRegistries() {}
}
