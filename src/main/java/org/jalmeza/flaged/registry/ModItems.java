/*
 * Registers the flag item, a FlagItem bound to ModBlocks.FLAG that stacks to at most 16, and a
 * plain block item for the weaver easel block.
 */
package org.jalmeza.flaged.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.flaged.item.FlagItem;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("flaged");

    public static final DeferredItem<FlagItem> FLAG =
            ITEMS.register("flag", () -> new FlagItem(ModBlocks.FLAG.get(),
                    new Item.Properties().stacksTo(16)));

    public static final DeferredItem<BlockItem> WEAVER_EASEL =
            ITEMS.registerSimpleBlockItem("weaver_easel", ModBlocks.WEAVER_EASEL);

    private ModItems() {}
}
