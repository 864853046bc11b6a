/*
 * Checks what players see of flag items: the name and tooltip lines built from a flag's data, and
 * the contents and order of the mod's creative tab. Tooltips are read as plain strings, the item
 * name being the first line. The tab test checks each listed flag against FlagData.DEFAULT,
 * allowing only style and shape to differ, and that each style and shape pair appears once, with
 * paintings offered only straight.
 */
package org.jalmeza.flaged.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jalmeza.flaged.HostTest;
import org.jalmeza.flaged.flag.*;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModItems;
import org.junit.jupiter.api.Test;

/** Jobs 13 and 2: the flag item's name and tooltip, and the creative tab. */
class FlagItemTest extends HostTest {
    private List<String> tooltip(FlagData d) {
        // The first tooltip line is the item's name, so each expected list starts with "Flag" or
        // "Woven Painting".
        return flag(d).getTooltipLines(Item.TooltipContext.EMPTY, host.player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    @Test
    void job13_nameAndTooltipFollowTheFlagData() {
        Optional<UUID> front = Optional.of(UUID.randomUUID());
        String hint = "Sneak + right-click when placed to toggle waving";
        // The nine-argument constructor adds style and waving; a waving banner lists its size,
        // trim and Waving, then the sneak hint.
        assertEquals(List.of("Flag", "Banner", "V-Cut", "2 x 3 blocks", "Gold", "Waving", hint),
                tooltip(new FlagData(front, Optional.empty(), FlagShape.V_CUT, FlagTrim.GOLD, true, 2, 3, FlagStyle.BANNER, true)));
        assertEquals(List.of("Flag", "Banner", "Straight", "Blank", hint), tooltip(FlagData.DEFAULT));
        // A painting changes its name and drops the shape line and the sneak hint, saying where it
        // may hang instead.
        assertEquals(List.of("Woven Painting", "Painting", "Hangs on walls only", "1 x 2 blocks"),
                tooltip(new FlagData(front, Optional.empty(), FlagShape.STRAIGHT, FlagTrim.NONE, true, 1, 2, FlagStyle.PAINTING, false)));
    }

    @Test
    void job2_creativeTabListsTheEaselThenEachStyleAndShapePaintingsStraight() {
        List<ItemStack> items = BuiltInRegistries.get(Registries.CREATIVE_MODE_TAB)
                .get(ResourceLocation.fromNamespaceAndPath("flaged", "main")).getDisplayItems();
        // One easel plus 22 flags.
        assertEquals(23, items.size());
        assertTrue(items.get(0).is(ModItems.WEAVER_EASEL.get()));
        List<String> flags = items.subList(1, 23).stream().map(s -> {
            assertTrue(s.is(ModItems.FLAG.get()));
            FlagData d = s.get(ModDataComponents.FLAG_DATA.get());
            // Resetting style and shape must give DEFAULT back, so listed flags differ only in
            // those two fields.
            assertEquals(FlagData.DEFAULT, d.withStyle(FlagStyle.BANNER).withShape(FlagShape.STRAIGHT));
            return d.style() + " " + d.shape();
        }).distinct().toList();
        // All 22 flags are distinct pairs, and exactly one of them is a painting, the straight
        // one.
        assertEquals(22, flags.size());
        assertEquals(List.of("PAINTING STRAIGHT"), flags.stream().filter(f -> f.startsWith("PAINTING")).toList());
    }
}
