// Stand-in for Minecraft's Items: the few vanilla items the mod and the host use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.Tags;

public final class Items {
    /**
     * No durability is set; Minecraft's shield has 336.
     */
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item WHITE_WOOL = register("white_wool", new Item(new Item.Properties()), ItemTags.WOOL);
    public static final Item RED_WOOL = register("red_wool", new Item(new Item.Properties()), ItemTags.WOOL);
    public static final Item WHITE_DYE = register("white_dye", new Item(new Item.Properties()), Tags.Items.DYES);
    public static final Item RED_DYE = register("red_dye", new Item(new Item.Properties()), Tags.Items.DYES);
    public static final Item STICK = register("stick", new Item(new Item.Properties()));

    @SafeVarargs
    private static Item register(String name, Item item, TagKey<Item>... tags) {
        // Tags are fixed at registration here; Minecraft loads item tags from data packs.
        item.tags.addAll(java.util.List.of(tags));
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }

    private Items() {}
}
