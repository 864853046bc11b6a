/*
 * Tests a 3x2 banner hung on a wall, plus the codecs behind its data. hang() builds a stone wall
 * at z = 1 and uses the flag on its north face, so the master sits at M with parts to the west and
 * up. Each test then breaks, uses, picks, transforms or reloads that flag. The drop list is
 * cleared after each hang, so every check counts only what the step under test produced.
 */
package org.jalmeza.flaged.block;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;

import org.jalmeza.flaged.HostTest;
import org.jalmeza.flaged.blockentity.FlagBlockEntity;
import org.jalmeza.flaged.flag.*;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModItems;
import org.junit.jupiter.api.Test;

/** Job 12: a placed 3x2 wall banner, its parts, its drops and its block entity. */
class FlagInWorldTest extends HostTest {
    /**
     * The air cell in front of the wall stone at (0, 64, 1), where a click on that stone's north
     * face puts the master.
     */
    private static final BlockPos M = new BlockPos(0, 64, 0);
    /**
     * A 3x2 banner with a random front id, V-cut shape and gold trim.
     */
    private final FlagData data = FlagPlacementTest.data(FlagStyle.BANNER, 3, 2);

    /** A wall at z = 1 and the banner on it: master at M, parts to the west and up. */
    private void hang() {
        // Six stones, x -2..0 and y 64..65, so every banner part has wall behind it, as banners
        // require.
        for (int x = -2; x <= 0; x++) for (int y = 64; y <= 65; y++)
            host.level.setBlock(new BlockPos(x, y, 1), Blocks.STONE.defaultBlockState(), 3);
        use(flag(data), new BlockPos(0, 64, 1), NORTH);
        // The placement itself must not count as a drop in the later assertions.
        host.level.drops.clear();
    }

    /**
     * Checks that all six flag cells are air and that the drops' flag data matches the list in
     * order; an empty list means nothing dropped.
     */
    private void assertGoneWithDrops(List<FlagData> drops) {
        for (int x = -2; x <= 0; x++) for (int y = 64; y <= 65; y++)
            assertTrue(host.level.getBlockState(new BlockPos(x, y, 0)).isAir());
        assertEquals(drops, host.level.drops.stream().map(s -> s.get(ModDataComponents.FLAG_DATA.get())).toList());
    }

    @Test
    void job12_breakingAnyPartOrItsWallRemovesTheFlagWithOneDrop() {
        // A middle part in the top row, not the master.
        BlockPos part = new BlockPos(-1, 65, 0);
        // By the player: the master, another part; then the wall behind the master, behind another part.
        List<Runnable> ways = List.of(() -> host.player.gameMode.destroyBlock(M), () -> host.player.gameMode.destroyBlock(part),
                () -> host.level.setBlock(M.relative(SOUTH), Blocks.AIR.defaultBlockState(), 3), () -> host.level.destroyBlock(part.relative(SOUTH), true));
        // Each way gets a freshly hung flag; hang also restores the wall stone that the third and
        // fourth ways remove.
        for (Runnable way : ways) {
            hang();
            way.run();
            assertGoneWithDrops(List.of(data));
        }
        // In creative mode only the two player breaks are repeated, and they must leave no drop at
        // all.
        host.player.setCreative(true);
        for (Runnable way : ways.subList(0, 2)) {
            hang();
            way.run();
            assertGoneWithDrops(List.of());
        }
    }

    @Test
    void job12_shiftClickTogglesWavePickBlockGivesTheFlagRotateAndMirrorTurn() {
        hang();
        FlagBlockEntity be = (FlagBlockEntity) host.level.getBlockEntity(M);
        // The far corner part, two west of and one above the master.
        BlockPos part = new BlockPos(-2, 65, 0);
        host.player.setShiftKeyDown(true);
        // A sneaking empty-handed use on a part must reach and change the master's block entity.
        use(ItemStack.EMPTY, part, NORTH);
        assertTrue(be.getData().wave());
        // The second toggle, done on the master itself, returns the data to what was placed.
        use(ItemStack.EMPTY, M, NORTH);
        assertEquals(data, be.getData());
        assertEquals(List.of("The flag is now waving", "The flag is now still"),
                host.player.messages.stream().map(Component::getString).toList());
        // One sound per toggle.
        assertEquals(2, host.level.sounds.size());
        // A separate 1x1 painting at (5, 64, 0); sneak-using it adds the third message, "The flag
        // is now still".
        host.level.setBlock(new BlockPos(5, 64, 1), Blocks.STONE.defaultBlockState(), 3);
        use(flag(FlagPlacementTest.data(FlagStyle.PAINTING, 1, 1)), new BlockPos(5, 64, 1), NORTH);
        use(ItemStack.EMPTY, new BlockPos(5, 64, 0), NORTH);
        assertEquals("The flag is now still", host.player.messages.get(2).getString());
        BlockState s = host.level.getBlockState(part);
        // Pick-block on a part gives a flag item carrying the master's full data.
        ItemStack picked = s.getBlock().getCloneItemStack(host.level, part, s);
        assertTrue(picked.is(ModItems.FLAG.get()) && data.equals(picked.get(ModDataComponents.FLAG_DATA.get())));
        // From NORTH: a clockwise turn gives EAST, LEFT_RIGHT mirrors to SOUTH, and FRONT_BACK
        // leaves NORTH unchanged.
        assertEquals(List.of(NORTH.getClockWise(), NORTH.getOpposite(), NORTH),
                List.of(s.rotate(Rotation.CLOCKWISE_90), s.mirror(Mirror.LEFT_RIGHT), s.mirror(Mirror.FRONT_BACK))
                        .stream().map(r -> r.getValue(FlagBlock.FACING)).toList());
    }

    @Test
    void job12_blockEntityKeepsItsDataThroughSaveLoadAndUpdatePacket() {
        hang();
        FlagBlockEntity be = (FlagBlockEntity) host.level.getBlockEntity(M);
        HolderLookup.Provider reg = host.level.registryAccess();
        CompoundTag saved = be.saveWithoutMetadata(reg);
        FlagBlockEntity loaded = new FlagBlockEntity(M, be.getBlockState());
        FlagBlockEntity client = new FlagBlockEntity(M, be.getBlockState());
        loaded.loadWithComponents(saved, reg);
        // Loading the update packet's tag into a second entity mirrors what a client does with it.
        client.loadWithComponents(((ClientboundBlockEntityDataPacket) be.getUpdatePacket()).getTag(), reg);
        assertEquals(List.of(data, data), List.of(loaded.getData(), client.getData()));
        // A missing, then a broken entry loads as DEFAULT, not as what was there before.
        loaded.loadWithComponents(new CompoundTag(), reg);
        ((CompoundTag) saved.get("Flag")).putString("w", "wide");
        client.loadWithComponents(saved, reg);
        assertEquals(List.of(FlagData.DEFAULT, FlagData.DEFAULT), List.of(loaded.getData(), client.getData()));
    }

    @Test
    void flagDataCodecsClampApplyPaintingRulesAndRoundTrip() {
        CompoundTag t = new CompoundTag();
        // Out of range on purpose: width 40 should clamp to 16 and height 0 to 1.
        t.putInt("w", 40);
        t.putInt("h", 0);
        t.putString("style", "painting");
        t.putString("shape", "v_cut");
        t.putString("trim", "gold");
        t.putBoolean("wave", true);
        t.put("back", UUIDUtil.CODEC.encodeStart(NbtOps.INSTANCE, UUID.randomUUID()).getOrThrow());
        // Painting rules reset the V-cut shape to STRAIGHT, the gold trim to NONE and drop the
        // back id, while the wave entry stays true.
        assertEquals(new FlagData(Optional.empty(), Optional.empty(), FlagShape.STRAIGHT, FlagTrim.NONE, true, 16, 1, FlagStyle.PAINTING, false),
                FlagData.CODEC.parse(NbtOps.INSTANCE, t).getOrThrow());
        // An empty tag parses to DEFAULT, so every field must have a default.
        assertEquals(FlagData.DEFAULT, FlagData.CODEC.parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow());
        // Both ids present and non-default values throughout, so the stream round trip covers
        // every field.
        FlagData full = new FlagData(Optional.of(UUID.randomUUID()), Optional.of(UUID.randomUUID()), FlagShape.PENNANT, FlagTrim.SILVER, false, 5, 7, FlagStyle.FLAT, true);
        ByteBuf buf = Unpooled.buffer();
        FlagData.STREAM_CODEC.encode(buf, full);
        assertEquals(full, FlagData.STREAM_CODEC.decode(buf));
    }

    @Test
    void enumCodecsUseSerializedNamesAndIds() {
        enumCodecs(FlagShape.values(), FlagShape.CODEC, FlagShape.STREAM_CODEC);
        enumCodecs(FlagStyle.values(), FlagStyle.CODEC, FlagStyle.STREAM_CODEC);
        enumCodecs(FlagTrim.values(), FlagTrim.CODEC, FlagTrim.STREAM_CODEC);
    }

    /**
     * For every constant: the codec writes its serialized name as an NBT string and reads it back,
     * and the stream codec round-trips it through one shared buffer.
     */
    private static <E extends Enum<E> & StringRepresentable> void enumCodecs(E[] values, Codec<E> codec, StreamCodec<ByteBuf, E> stream) {
        ByteBuf buf = Unpooled.buffer();
        for (E e : values) {
            StringTag name = StringTag.valueOf(e.getSerializedName());
            assertEquals(name, codec.encodeStart(NbtOps.INSTANCE, e).getOrThrow());
            assertEquals(e, codec.parse(NbtOps.INSTANCE, name).getOrThrow());
            stream.encode(buf, e);
            assertEquals(e, stream.decode(buf));
        }
        // An unknown name gives no result rather than a fallback.
        assertTrue(codec.parse(NbtOps.INSTANCE, StringTag.valueOf("nope")).result().isEmpty());
        // An id of 99 is out of range for each of these enums and decodes to the first constant
        // instead of failing.
        buf.writeByte(99);
        assertEquals(values[0], stream.decode(buf));
    }
}
