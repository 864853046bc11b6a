/*
 * Handles the three client-to-server payloads: upload chunks go to FlagUploads, texture requests
 * are answered from FlagStorage, and create requests turn a FlagData into a flag item. Each
 * handler first requires the context's player to be a ServerPlayer and otherwise does nothing.
 * onCreate runs its checks in a fixed order (distance, easel block, stored textures, size) and
 * returns at the first failure, before touching the inventory. It then either rewrites the held
 * flag for free or charges wool, dye and trim nuggets through count and take before handing out a
 * new flag.
 */
package org.jalmeza.flaged.network;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jalmeza.flaged.FlagConfig;
import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagTrim;
import org.jalmeza.flaged.item.FlagItem;
import org.jalmeza.flaged.registry.ModBlocks;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModItems;
import org.jalmeza.flaged.server.FlagStorage;
import org.jalmeza.flaged.server.FlagUploads;

/** Server-side handling of client -> server payloads. */
public final class ServerPayloadHandler {

    /**
     * Wool and dye are matched by tag, so any colour counts toward the requirement.
     */
    private static final Predicate<ItemStack> IS_WOOL = s -> s.is(ItemTags.WOOL);
    private static final Predicate<ItemStack> IS_DYE = s -> s.is(Tags.Items.DYES);

    public static void onChunk(FlagUploadChunkPayload p, IPayloadContext ctx) {
        if (ctx.player() instanceof ServerPlayer sp) FlagUploads.accept(sp, p);
    }

    public static void onRequest(FlagRequestPayload p, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        // A null load means nothing is stored for that id, and the client then gets no reply.
        byte[] png = FlagStorage.load(sp.server, p.id());
        if (png != null) PacketDistributor.sendToPlayer(sp, new FlagTexturePayload(p.id(), png));
    }

    public static void onCreate(FlagCreatePayload p, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        FlagData data = p.data();

        // Re-validate the request server-side; the client is never trusted.
        if (sp.distanceToSqr(p.easel().getX() + 0.5, p.easel().getY() + 0.5, p.easel().getZ() + 0.5) > 64.0) return;
        // The limit of 64.0 just above is a squared distance, i.e. within 8 blocks of the easel's
        // centre; the block at that position must also still be a weaver easel.
        if (!sp.level().getBlockState(p.easel()).is(ModBlocks.WEAVER_EASEL.get())) return;
        // Each side that names a texture must already be uploaded and stored; an empty side needs
        // no texture.
        for (Optional<UUID> id : List.of(data.front(), data.back())) {
            if (id.isPresent() && !FlagStorage.exists(sp.server, id.get())) {
                sp.displayClientMessage(Component.translatable("flaged.message.texture_missing"), true);
                return;
            }
        }
        // Width and height are checked separately against the config, e.g. with maxWidth 4 a flag
        // of width 5 fails whatever its height.
        if (data.w() > FlagConfig.maxWidth() || data.h() > FlagConfig.maxHeight()) {
            sp.displayClientMessage(Component.translatable("flaged.message.too_large",
                    FlagConfig.maxWidth(), FlagConfig.maxHeight()), true);
            return;
        }

        Inventory inv = sp.getInventory();
        if (p.replaceHeld()) {
            // Edit the flag in hand without consuming materials.
            ItemStack held = sp.getMainHandItem();
            if (!(held.getItem() instanceof FlagItem)) {
                sp.displayClientMessage(Component.translatable("flaged.message.no_flag_in_hand"), true);
                return;
            }
            // On a stack, split(1) removes one flag from the hand and edits only that copy,
            // leaving the rest unchanged; a single flag is edited in place.
            ItemStack target = held.getCount() > 1 ? held.split(1) : held;
            target.set(ModDataComponents.FLAG_DATA.get(), data);
            // Only a split-off copy needs placing; if the inventory has no room it is dropped at
            // the player.
            if (target != held && !inv.add(target)) sp.drop(target, false);
            sp.displayClientMessage(Component.translatable("flaged.message.updated"), true);
            return;
        }

        // Materials are only taken outside creative mode and when the config requires them.
        int area = data.area();
        // Trim costs four nuggets per unit of area, e.g. area 6 needs 24 nuggets; FlagTrim.NONE
        // costs none.
        int trimCount = data.trim() == FlagTrim.NONE ? 0 : 4 * area;
        // Any trim other than GOLD is paid in iron nuggets; with NONE this predicate goes unused
        // because trimCount is 0.
        Predicate<ItemStack> trimItem = data.trim() == FlagTrim.GOLD
                ? s -> s.is(Items.GOLD_NUGGET)
                : s -> s.is(Items.IRON_NUGGET);
        if (!sp.isCreative() && FlagConfig.requireMaterials()) {
            // All totals are checked before anything is taken, so a shortfall leaves the inventory
            // unchanged.
            if (count(inv, IS_WOOL) < area || count(inv, IS_DYE) < area
                    || (trimCount > 0 && count(inv, trimItem) < trimCount)) {
                sp.displayClientMessage(Component.translatable("flaged.message.missing_materials",
                        area, trimCount), true);
                return;
            }
            take(inv, IS_WOOL, area);
            take(inv, IS_DYE, area);
            if (trimCount > 0) take(inv, trimItem, trimCount);
        }

        ItemStack out = new ItemStack(ModItems.FLAG.get());
        out.set(ModDataComponents.FLAG_DATA.get(), data);
        // A full inventory drops the new flag at the player instead of discarding it.
        if (!inv.add(out)) sp.drop(out, false);
        sp.displayClientMessage(Component.translatable("flaged.message.created"), true);
    }

    /**
     * Sums the sizes of matching stacks across inv.items, so materials spread over several slots
     * add up.
     */
    private static int count(Inventory inv, Predicate<ItemStack> pred) {
        int n = 0;
        for (ItemStack s : inv.items) if (pred.test(s)) n += s.getCount();
        return n;
    }

    /**
     * Removes n items slot by slot in inventory order, taking partial stacks as needed; e.g. n =
     * 10 over stacks of 4 and 8 takes 4, then 6, leaving 2. onCreate calls count first, so enough
     * items are present.
     */
    private static void take(Inventory inv, Predicate<ItemStack> pred, int n) {
        for (ItemStack s : inv.items) {
            if (n <= 0) return;
            if (pred.test(s)) {
                int t = Math.min(n, s.getCount());
                s.shrink(t);
                n -= t;
            }
        }
    }

    private ServerPayloadHandler() {}
}
