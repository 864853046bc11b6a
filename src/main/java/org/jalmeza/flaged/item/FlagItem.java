/*
 * Block item whose name and tooltip are built from the FLAG_DATA component on the stack. getName
 * falls back to the block's own name when the component is missing. appendHoverText uses
 * FlagData.DEFAULT instead, so a stack without data still shows the banner style and the blank
 * line.
 */
package org.jalmeza.flaged.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.flag.FlagTrim;
import org.jalmeza.flaged.registry.ModDataComponents;

/**
 * Block item for flags; its name and tooltip reflect the stored {@link FlagData}.
 */
public class FlagItem extends BlockItem {

    public FlagItem(Block block, Item.Properties props) {
        super(block, props);
    }

    /**
     * Only the painting style changes the name. Every other style, or a stack with no component,
     * keeps the block's name.
     */
    @Override
    public Component getName(ItemStack stack) {
        FlagData data = stack.get(ModDataComponents.FLAG_DATA.get());
        if (data != null && data.style() == FlagStyle.PAINTING) {
            return Component.translatable("item.flaged.painting");
        }
        return super.getName(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        FlagData data = stack.getOrDefault(ModDataComponents.FLAG_DATA.get(), FlagData.DEFAULT);
        // The translation key comes from the serialized name, for example "flaged.style.pole".
        tooltip.add(Component.translatable("flaged.style." + data.style().getSerializedName())
                .withStyle(ChatFormatting.GRAY));
        // Paintings are always forced to STRAIGHT, so a hint line takes the place of the shape
        // line.
        if (data.style() == FlagStyle.PAINTING) {
            tooltip.add(Component.translatable("flaged.tooltip.painting_hint")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("flaged.shape." + data.shape().getSerializedName())
                    .withStyle(ChatFormatting.GRAY));
        }
        // Only multi-block flags show a size. A 2x1 flag (area 2) shows "2, 1", while a 1x1 flag
        // shows nothing.
        if (data.area() > 1) {
            tooltip.add(Component.translatable("flaged.tooltip.size", data.w(), data.h())
                    .withStyle(ChatFormatting.GRAY));
        }
        if (data.trim() != FlagTrim.NONE) {
            tooltip.add(Component.translatable("flaged.trim." + data.trim().getSerializedName())
                    .withStyle(ChatFormatting.GOLD));
        }
        if (data.wave()) {
            tooltip.add(Component.translatable("flaged.tooltip.waving").withStyle(ChatFormatting.AQUA));
        }
        // A flag with no front side counts as blank. The back side is not checked.
        if (data.front().isEmpty()) {
            tooltip.add(Component.translatable("flaged.tooltip.blank").withStyle(ChatFormatting.DARK_GRAY));
        }
        // Paintings get no wave hint because their constructor always clears wave.
        if (data.style() != FlagStyle.PAINTING) {
            tooltip.add(Component.translatable("flaged.tooltip.wave_hint").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
