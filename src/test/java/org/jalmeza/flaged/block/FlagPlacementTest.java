package org.jalmeza.flaged.block;

import static net.minecraft.core.Direction.*;
import static org.jalmeza.flaged.block.FlagBlock.*;
import static org.jalmeza.flaged.block.FlagBlock.Mount.*;
import static org.jalmeza.flaged.flag.FlagStyle.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jalmeza.flaged.HostTest;
import org.jalmeza.flaged.blockentity.FlagBlockEntity;
import org.jalmeza.flaged.flag.*;
import org.junit.jupiter.api.Test;

/** Jobs 11 and 12 (support): placing flags by style and clicked face, whole or not at all. */
class FlagPlacementTest extends HostTest {
    private int spot;

    static FlagData data(FlagStyle s, int w, int h) {
        return new FlagData(Optional.of(UUID.randomUUID()), Optional.empty(), FlagShape.V_CUT, FlagTrim.GOLD, true, w, h, s, false);
    }

    private void stone(BlockPos p) {
        host.level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
    }

    /** Flag parts in the box around o. */
    private int parts(BlockPos o) {
        int n = 0;
        for (int x = -4; x <= 4; x++) for (int y = -3; y <= 7; y++) for (int z = -4; z <= 2; z++)
            if (host.level.getBlockState(new BlockPos(o.getX() + x, o.getY() + y, o.getZ() + z)).getBlock() instanceof FlagBlock) n++;
        return n;
    }

    /** At a fresh spot: stones at the (x,y,z) offsets, then a w x h flag used on the given face of the first; parts placed. */
    private int placeAt(FlagStyle s, int w, int h, Direction face, int... xyz) {
        BlockPos o = new BlockPos(20 * spot++, 64, 0);
        for (int i = 0; i < xyz.length; i += 3) stone(new BlockPos(o.getX() + xyz[i], 64 + xyz[i + 1], xyz[i + 2]));
        ItemStack stack = flag(data(s, w, h));
        use(stack, new BlockPos(o.getX() + xyz[0], 64 + xyz[1], xyz[2]), face);
        assertEquals(parts(o) == 0 ? 1 : 0, stack.getCount());
        return parts(o);
    }

    @Test
    void job11_eachStyleLaysOutItsPartsOnWallFloorAndCeiling() {
        // Player looks north. Style, clicked face, then mount, facing, image right and row direction; no more: refused.
        Object[][] cases = {
                {BANNER, NORTH, WALL, NORTH, WEST, UP}, {BANNER, UP, GROUND, SOUTH, EAST, UP},
                {BANNER, DOWN, CEILING, SOUTH, EAST, DOWN}, {POLE, NORTH, WALL, EAST, NORTH, UP},
                {POLE, UP, GROUND, SOUTH, EAST, UP}, {POLE, DOWN},
                {FLAT, NORTH, WALL, WEST, NORTH, WEST}, {FLAT, UP, GROUND, NORTH, EAST, NORTH},
                {FLAT, DOWN, CEILING, NORTH, WEST, NORTH}, {PAINTING, NORTH, WALL, NORTH, WEST, UP},
                {PAINTING, UP}, {PAINTING, DOWN}};
        host.player.setYRot(180);
        for (Object[] c : cases) {
            BlockPos o = new BlockPos(20 * spot++, 64, 0);
            // A floor under o, a ceiling 6 above, a wall along z = 1.
            for (int x = -4; x <= 4; x++) for (int z = -4; z <= 1; z++) {
                stone(new BlockPos(o.getX() + x, 63, z));
                stone(new BlockPos(o.getX() + x, 70, z));
                for (int y = 64; y < 70; y++) if (z == 1) stone(new BlockPos(o.getX() + x, y, z));
            }
            Direction face = (Direction) c[1];
            BlockPos click = face == NORTH ? new BlockPos(o.getX(), 65, 1) : new BlockPos(o.getX(), face == UP ? 63 : 70, 0);
            FlagData d = data((FlagStyle) c[0], 3, 2);
            ItemStack stack = flag(d).copyWithCount(2);
            use(stack, click, face);
            String at = c[0] + " on " + face;
            assertEquals(c.length == 2 ? List.of(0, 2) : List.of(6, 1), List.of(parts(o), stack.getCount()), at);
            if (c.length == 2) continue;
            BlockPos m = click.relative(face);
            for (int dx = 0; dx < 3; dx++) for (int dy = 0; dy < 2; dy++) {
                BlockState s = host.level.getBlockState(m.relative((Direction) c[4], dx).relative((Direction) c[5], dy));
                assertEquals(List.of(c[2], c[3], c[0], dx == 0, dx == 2, dy == 0, dy == 1), List.of(s.getValue(MOUNT),
                        s.getValue(FACING), s.getValue(STYLE), s.getValue(FIRST_X), s.getValue(LAST_X), s.getValue(FIRST_Y), s.getValue(LAST_Y)), at);
            }
            assertEquals(d, ((FlagBlockEntity) host.level.getBlockEntity(m)).getData(), at);
        }
    }

    @Test
    void supportBlockedCellsAndBuildHeightPerStyleAndMount() {
        // Player looks south. On a wall: banner and painting need the wall behind every part,
        // pole and flat only behind the first column.
        assertEquals(0, placeAt(BANNER, 2, 1, NORTH, 0, 0, 0));
        assertEquals(2, placeAt(BANNER, 2, 1, NORTH, 0, 0, 0, -1, 0, 0));
        assertEquals(0, placeAt(PAINTING, 2, 1, NORTH, 0, 0, 0));
        assertEquals(3, placeAt(POLE, 3, 1, NORTH, 0, 0, 0));
        assertEquals(0, placeAt(POLE, 1, 2, NORTH, 0, 0, 0));
        assertEquals(3, placeAt(FLAT, 3, 1, NORTH, 0, 0, 0));
        assertEquals(0, placeAt(FLAT, 1, 2, NORTH, 0, 0, 0));
        // A banner on the ground or a ceiling stands on the outer parts of its first row.
        assertEquals(0, placeAt(BANNER, 3, 2, UP, 0, 0, 0));
        assertEquals(6, placeAt(BANNER, 3, 2, UP, 0, 0, 0, -2, 0, 0));
        assertEquals(0, placeAt(BANNER, 3, 2, DOWN, 0, 0, 0, -1, 0, 0));
        assertEquals(6, placeAt(BANNER, 3, 2, DOWN, 0, 0, 0, -2, 0, 0));
        // Poles and flats on the ground, flats under a ceiling: the master alone.
        assertEquals(6, placeAt(POLE, 3, 2, UP, 0, 0, 0));
        assertEquals(6, placeAt(FLAT, 3, 2, UP, 0, 0, 0));
        assertEquals(6, placeAt(FLAT, 3, 2, DOWN, 0, 0, 0));
        // A cell taken by another block.
        assertEquals(0, placeAt(BANNER, 2, 1, NORTH, 0, 0, 0, -1, 0, 0, -1, 0, -1));
        // A row past the build height.
        stone(new BlockPos(0, 318, 0));
        use(flag(data(POLE, 1, 2)), new BlockPos(0, 318, 0), UP);
        assertTrue(host.level.getBlockState(new BlockPos(0, 319, 0)).isAir());
    }

    @Test
    void findMasterReachesSixteenPartsButNoPartPastTheMastersSize() {
        for (int x = -15; x <= 0; x++) stone(new BlockPos(x, 64, 1));
        use(flag(data(BANNER, 16, 1)), new BlockPos(0, 64, 1), NORTH);
        BlockPos far = new BlockPos(-15, 64, 0);
        assertEquals(new BlockPos(0, 64, 0), findMaster(host.level, host.level.getBlockState(far), far));
        // A 1x1 flag: a part beside it or above it lies past its size.
        BlockPos m = new BlockPos(20, 64, 0);
        stone(m.relative(SOUTH));
        use(flag(data(BANNER, 1, 1)), m.relative(SOUTH), NORTH);
        BlockState s = host.level.getBlockState(m);
        assertNull(findMaster(host.level, s.setValue(FIRST_X, false), m.relative(WEST)));
        assertNull(findMaster(host.level, s.setValue(FIRST_Y, false), m.above()));
    }
}
