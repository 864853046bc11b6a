/*
 * Registers the mod's single creative tab. Its title comes from a translation key and its icon is
 * the weaver easel. It lists the easel first, then flag stacks built from FlagData.DEFAULT with
 * every allowed style and shape combination applied.
 */
package org.jalmeza.flaged.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagShape;
import org.jalmeza.flaged.flag.FlagStyle;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "flaged");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.flaged"))
                    .icon(() -> new ItemStack(ModItems.WEAVER_EASEL.get()))
                    .displayItems((params, out) -> {
                        out.accept(ModItems.WEAVER_EASEL.get());
                        // One flag per style and shape; PAINTING only in the straight shape.
                        for (FlagStyle style : FlagStyle.values()) {
                            for (FlagShape shape : FlagShape.values()) {
                                // With S styles and H shapes, this yields (S-1)*H + 1 flags. For
                                // example, 3 styles and 4 shapes give 2*4 + 1 = 9.
                                if (style == FlagStyle.PAINTING && shape != FlagShape.STRAIGHT) continue;
                                ItemStack stack = new ItemStack(ModItems.FLAG.get());
                                // Each stack carries its own FlagData component, so every variant
                                // shows up as a separate tab entry.
                                stack.set(ModDataComponents.FLAG_DATA.get(),
                                        FlagData.DEFAULT.withStyle(style).withShape(shape));
                                out.accept(stack);
                            }
                        }
                    })
                    .build());

    private ModCreativeTabs() {}
}
