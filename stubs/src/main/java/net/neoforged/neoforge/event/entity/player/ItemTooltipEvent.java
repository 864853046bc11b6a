// Stand-in for NeoForge's ItemTooltipEvent: lets listeners add tooltip lines.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack stack;
    private final List<Component> toolTip;

    /**
     * flags and context are dropped, so this event offers no getFlags() or getContext() as
     * NeoForge's does.
     */
    public ItemTooltipEvent(ItemStack stack, TooltipFlag flags, @Nullable Player player, List<Component> list, Item.TooltipContext context) {
        super(player);
        this.stack = stack;
        this.toolTip = list;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}
