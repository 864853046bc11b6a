package org.jalmeza.flaged.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jalmeza.flaged.blockentity.FlagBlockEntity;
import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModItems;

public class FlagBlock extends BaseEntityBlock {
    public static final MapCodec<FlagBlock> CODEC = simpleCodec(FlagBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Mount> MOUNT = EnumProperty.create("mount", Mount.class);
    public static final EnumProperty<FlagStyle> STYLE = EnumProperty.create("style", FlagStyle.class);
    /** Each part knows where it is in the rectangle. */
    public static final BooleanProperty FIRST_X = BooleanProperty.create("first_x");
    public static final BooleanProperty LAST_X = BooleanProperty.create("last_x");
    public static final BooleanProperty FIRST_Y = BooleanProperty.create("first_y");
    public static final BooleanProperty LAST_Y = BooleanProperty.create("last_y");

    public enum Mount implements StringRepresentable {
        WALL("wall"), GROUND("ground"), CEILING("ceiling");
        private final String name;

        Mount(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    // Wall flag: thin plate hugging the attachment wall (FACING points away from the wall).
    private static final VoxelShape[] WALL = {
            box(0, 0, 14, 16, 16, 16), // +Z wall
            box(0, 0, 0, 16, 16, 2),   // -Z wall
            box(14, 0, 0, 16, 16, 16), // +X wall
            box(0, 0, 0, 2, 16, 16)    // -X wall
    };
    // Free-standing flag: upright plate, indexed by FACING.
    private static final VoxelShape[] FREE = {
            box(1, 0, 6, 15, 16, 9),
            box(1, 0, 7, 15, 16, 10),
            box(6, 0, 1, 9, 16, 15),
            box(7, 0, 1, 10, 16, 15)
    };
    // Flat: a thin horizontal plate on the floor, under the ceiling, or at mid-height on a wall.
    private static final VoxelShape FLAT_FLOOR = box(0, 0, 0, 16, 2, 16);
    private static final VoxelShape FLAT_CEILING = box(0, 14, 0, 16, 16, 16);
    private static final VoxelShape FLAT_MID = box(0, 7, 0, 16, 9, 16);

    // Recursion guard: cascade removals go through level.setBlock, which re-enters onRemove.
    private static boolean cascading;
    /**
     * The part a player just broke in playerWillDestroy; its drop is already handled there,
     * so onRemove skips dropping for it.
     */
    @Nullable
    private static BlockPos partDropPos;

    public FlagBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(MOUNT, Mount.WALL)
                .setValue(STYLE, FlagStyle.BANNER)
                .setValue(FIRST_X, true).setValue(LAST_X, true)
                .setValue(FIRST_Y, true).setValue(LAST_Y, true));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MOUNT, STYLE, FIRST_X, LAST_X, FIRST_Y, LAST_Y);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * The flat style is laid in a horizontal plane, so its axes are derived differently from the
     * upright styles.
     */
    private static boolean flat(BlockState s) {
        return s.getValue(STYLE) == FlagStyle.FLAT;
    }

    /** The image's "away from surface" axis. */
    public static Direction normal(BlockState s) {
        if (flat(s)) {
            return s.getValue(MOUNT) == Mount.CEILING ? Direction.DOWN : Direction.UP;
        }
        return s.getValue(FACING);
    }

    /** The image's +x axis (row direction); reversed for a flat ceiling flag. */
    public static Direction right(BlockState s) {
        // Seen from below, the handedness flips. Reversing +x on a flat ceiling flag keeps its
        // image unmirrored when viewed from underneath.
        Direction f = s.getValue(FACING);
        if (flat(s)) {
            return s.getValue(MOUNT) == Mount.CEILING ? f.getCounterClockWise() : f.getClockWise();
        }
        return f.getCounterClockWise();
    }

    /** The world direction of the image's +y axis (up in the cloth). */
    public static Direction imageUp(BlockState s) {
        return flat(s) ? s.getValue(FACING) : Direction.UP;
    }

    /** From a part toward its next row (+y): world-up for wall/ground flags, hang-down for a
     *  ceiling flag, the flat flag's heading for a flat. */
    public static Direction rowDir(BlockState s) {
        if (flat(s)) {
            return s.getValue(FACING);
        }
        return s.getValue(MOUNT) == Mount.CEILING ? Direction.DOWN : Direction.UP;
    }

    /**
     * Only the first-x, first-y corner carries the block entity and the flag's data.
     */
    public static boolean isMaster(BlockState s) {
        return s.getValue(FIRST_X) && s.getValue(FIRST_Y);
    }

    /**
     * For a wall banner mastered at (0,64,0) facing NORTH, right is WEST and rows go UP. So dx=2,
     * dy=1 gives (-2,65,0).
     */
    private static BlockPos partPos(BlockState any, BlockPos master, int dx, int dy) {
        return master.relative(right(any), dx).relative(rowDir(any), dy);
    }

    /**
     * For w=3, h=2, the part at dx=2, dy=0 gets first_x=false, last_x=true, first_y=true and
     * last_y=false.
     */
    private static BlockState partState(BlockState base, int dx, int dy, int w, int h) {
        return base.setValue(FIRST_X, dx == 0).setValue(LAST_X, dx == w - 1)
                .setValue(FIRST_Y, dy == 0).setValue(LAST_Y, dy == h - 1);
    }

    /**
     * Edge flags are deliberately not compared. Callers check them against the expected position
     * themselves.
     */
    private static boolean sameFamily(BlockState a, BlockState b) {
        return b.getBlock() instanceof FlagBlock
                && b.getValue(FACING) == a.getValue(FACING)
                && b.getValue(STYLE) == a.getValue(STYLE)
                && b.getValue(MOUNT) == a.getValue(MOUNT);
    }

    /** Walks across-then-up from any part of a flag until the first-x/first-y corner is found
     *  (bounded walk). Returns null when this position is not part of an intact family. */
    @Nullable
    public static BlockPos findMaster(LevelReader level, BlockState state, BlockPos pos) {
        if (!(state.getBlock() instanceof FlagBlock)) {
            return null;
        }
        BlockPos p = pos;
        BlockState s = state;
        int dx = 0;
        int dy = 0;
        Direction left = right(state).getOpposite();
        Direction back = rowDir(state).getOpposite();
        // The first loop walks only along the row. The second loop may then move only through
        // parts marked first_x, so the walk stays in the first column.
        while (!s.getValue(FIRST_X)) {
            // This bound matches the format's maximum width and height in FlagConfig.
            if (++dx >= FlagData.MAX_BLOCKS) {
                return null;
            }
            p = p.relative(left);
            s = level.getBlockState(p);
            if (!sameFamily(state, s)) {
                return null;
            }
        }
        while (!s.getValue(FIRST_Y)) {
            if (++dy >= FlagData.MAX_BLOCKS) {
                return null;
            }
            p = p.relative(back);
            s = level.getBlockState(p);
            if (!sameFamily(state, s) || !s.getValue(FIRST_X)) {
                return null;
            }
        }
        // The master's block entity knows the flag's size; a part further away than that
        // belongs to some other flag.
        if (level.getBlockEntity(p) instanceof FlagBlockEntity be) {
            FlagData d = be.getData();
            // The walk counts steps from this part. For example, 3 steps left on a flag of width 3
            // points past its edge.
            if (dx >= d.w() || dy >= d.h()) {
                return null;
            }
        }
        return p;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        FlagData data = ctx.getItemInHand().getOrDefault(ModDataComponents.FLAG_DATA.get(), FlagData.DEFAULT);
        Direction face = ctx.getClickedFace();
        Direction look = ctx.getHorizontalDirection();
        FlagStyle style = data.style();

        Mount mount;
        Direction facing;
        boolean side = face.getAxis().isHorizontal();
        // A null return cancels placement. Each style picks the mount and facing from the clicked
        // face, and the later axis helpers depend on those choices.
        if (style == FlagStyle.BANNER) {
            if (side) {
                mount = Mount.WALL;
                facing = face;
            } else if (face == Direction.UP) {
                mount = Mount.GROUND;
                // On the ground or ceiling the banner faces back toward the placing player.
                facing = look.getOpposite();
            } else {
                mount = Mount.CEILING;
                facing = look.getOpposite();
            }
        } else if (style == FlagStyle.PAINTING) {
            if (!side) {
                return null; // A painting lives on a wall face, nowhere else.
            }
            mount = Mount.WALL;
            facing = face;
        } else if (style == FlagStyle.POLE) {
            if (side) {
                mount = Mount.WALL;
                // Rotating clockwise makes right(s) equal the clicked face. The pole's cloth
                // therefore runs out from the wall it was clicked on.
                facing = face.getClockWise();
            } else if (face == Direction.UP) {
                mount = Mount.GROUND;
                facing = look.getOpposite();
            } else {
                return null; // A pole cannot hang from a ceiling.
            }
        } else {
            if (side) {
                mount = Mount.WALL;
                facing = face.getCounterClockWise();
            } else if (face == Direction.UP) {
                mount = Mount.GROUND;
                // A flat flag's rows run along FACING, so rows extend away from the player.
                facing = look;
            } else {
                mount = Mount.CEILING;
                facing = look;
            }
        }

        BlockState base = defaultBlockState()
                .setValue(FACING, facing).setValue(MOUNT, mount).setValue(STYLE, style);
        BlockPos mpos = ctx.getClickedPos();
        Level level = ctx.getLevel();
        int w = data.w();
        int h = data.h();

        // Every cell is checked before anything is placed. The flag is placed whole or not at all.
        for (int dx = 0; dx < w; dx++) {
            for (int dy = 0; dy < h; dy++) {
                BlockPos p = partPos(base, mpos, dx, dy);
                if (level.isOutsideBuildHeight(p) || !level.hasChunkAt(p)) {
                    return null;
                }
                // The master cell is skipped because the placement context has already judged the
                // clicked position replaceable.
                if ((dx != 0 || dy != 0) && !level.getBlockState(p).canBeReplaced(ctx)) {
                    return null;
                }
                // Support is tested with each cell's final edge flags, since supportOk depends on
                // them.
                if (!supportOk(partState(base, dx, dy, w, h), level, p)) {
                    return null;
                }
            }
        }
        // Vanilla places the returned state at the clicked position — it is the master part.
        return partState(base, 0, 0, w, h);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        FlagData data = stack.getOrDefault(ModDataComponents.FLAG_DATA.get(), FlagData.DEFAULT);
        // The data must reach the master before the other parts are placed. Their shape updates
        // call findMaster, whose size check reads this block entity.
        if (level.getBlockEntity(pos) instanceof FlagBlockEntity be) {
            be.setData(data);
        }
        int w = data.w();
        int h = data.h();
        for (int dx = 0; dx < w; dx++) {
            for (int dy = 0; dy < h; dy++) {
                if (dx != 0 || dy != 0) {
                    // UPDATE_ALL notifies neighbours, so earlier parts re-check survival as each
                    // later part appears.
                    level.setBlock(partPos(state, pos, dx, dy), partState(state, dx, dy, w, h), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static boolean sturdy(LevelReader level, BlockPos p, Direction face) {
        return level.getBlockState(p).isFaceSturdy(level, p, face);
    }

    /**
     * Whether a part at the given position has the support its style and mount require.
     */
    private static boolean supportOk(BlockState s, LevelReader level, BlockPos p) {
        Direction n = normal(s);
        Direction r = right(s);
        boolean fx = s.getValue(FIRST_X);
        boolean lx = s.getValue(LAST_X);
        boolean fy = s.getValue(FIRST_Y);
        Mount mount = s.getValue(MOUNT);
        return switch (s.getValue(STYLE)) {
            // Banner: every wall part needs the wall behind it; on ground/ceiling only the
            // outer parts of the first row need a sturdy face.
            case BANNER -> switch (mount) {
                // The block behind the part must present a sturdy face pointing out along the
                // normal.
                case WALL -> sturdy(level, p.relative(n.getOpposite()), n);
                // Only the first row's outer parts need support. On a flag 1 wide, its single
                // first-row part counts as both outer parts.
                case GROUND -> !fy || (!fx && !lx) || sturdy(level, p.below(), Direction.UP);
                case CEILING -> !fy || (!fx && !lx) || sturdy(level, p.above(), Direction.DOWN);
            };
            // Pole: the first column hangs on a side wall; on the ground the master part stands.
            case POLE -> switch (mount) {
                // Here r is the clicked face, so the block one step against r is the wall the
                // first column hangs on.
                case WALL -> !fx || sturdy(level, p.relative(r.getOpposite()), r);
                case GROUND -> !fx || !fy || sturdy(level, p.below(), Direction.UP);
                case CEILING -> false; // unplaceable: getStateForPlacement has no ceiling branch
            };
            // Flat: the first column hangs on a side wall; on ground/ceiling the master part
            // needs a sturdy face.
            case FLAT -> switch (mount) {
                case WALL -> !fx || sturdy(level, p.relative(r.getOpposite()), r);
                case GROUND -> !fx || !fy || sturdy(level, p.below(), Direction.UP);
                case CEILING -> !fx || !fy || sturdy(level, p.above(), Direction.DOWN);
            };
            // Painting: every part needs the wall behind it.
            case PAINTING -> mount == Mount.WALL && sturdy(level, p.relative(n.getOpposite()), n);
        };
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (!supportOk(state, level, pos)) {
            return false;
        }
        // A part without a reachable master is stranded and does not survive.
        return isMaster(state) || findMaster(level, state, pos) != null;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (cascading) {
            // Returning the state unchanged keeps parts from turning to air, and dropping nothing,
            // while the cascade is still removing them.
            return state; // our own removals will finish the job
        }
        return state.canSurvive(level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Drops the flag item, carrying the master's data, at the given part.
     */
    private static void dropFlag(Level level, BlockPos pos, BlockState state) {
        // This needs the master's block entity, so it must run while the master still exists.
        BlockPos m = findMaster(level, state, pos);
        if (m != null && level.getBlockEntity(m) instanceof FlagBlockEntity be) {
            ItemStack stack = new ItemStack(ModItems.FLAG.get());
            stack.set(ModDataComponents.FLAG_DATA.get(), be.getData());
            popResource(level, pos, stack);
        }
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // A non-master part broken by a player drops the flag here, while the master is still there.
        if (!level.isClientSide && !isMaster(state)) {
            // Creative breaks drop nothing, but the position is still recorded so onRemove does
            // not drop either.
            if (!player.isCreative()) {
                dropFlag(level, pos, state);
            }
            partDropPos = pos.immutable();
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // State changes within this same block, such as rotation, never cascade. Removals made by
        // the cascade itself are skipped too.
        if (!state.is(newState.getBlock()) && !level.isClientSide && !cascading) {
            BlockPos mpos = findMaster(level, state, pos);
            if (mpos != null && level.getBlockEntity(mpos) instanceof FlagBlockEntity be) {
                FlagData d = be.getData();
                // Only a non-master part dropped by something other than a player drops here. A
                // master part never drops in this method.
                if (!isMaster(state) && !pos.equals(partDropPos)) {
                    dropFlag(level, pos, state);
                }
                // The marker is cleared after one use so it cannot suppress a later removal at the
                // same position.
                partDropPos = null;
                int w = d.w();
                int h = d.h();
                cascading = true;
                try {
                    for (int dx = 0; dx < w; dx++) {
                        for (int dy = 0; dy < h; dy++) {
                            BlockPos p = partPos(state, mpos, dx, dy);
                            if (p.equals(pos)) {
                                continue;
                            }
                            BlockState other = level.getBlockState(p);
                            // Only remove parts whose edge flags match their place in this flag.
                            if (sameFamily(state, other)
                                    && other.getValue(FIRST_X) == (dx == 0) && other.getValue(LAST_X) == (dx == w - 1)
                                    && other.getValue(FIRST_Y) == (dy == 0) && other.getValue(LAST_Y) == (dy == h - 1)) {
                                // Drops are suppressed, so only one item comes from the whole flag.
                                level.setBlock(p, Blocks.AIR.defaultBlockState(),
                                        Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                            }
                        }
                    }
                } finally {
                    cascading = false;
                }
            }
        }
        // The super call comes last. It removes the block entity, and the master's data is read
        // above.
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Shift toggles the waving animation; a plain right-click passes.
        if (!player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            BlockPos m = findMaster(level, state, pos);
            if (m != null && level.getBlockEntity(m) instanceof FlagBlockEntity be) {
                // The toggle is stored on the master, so shift-clicking any part of the flag
                // affects the whole flag.
                be.setData(be.getData().withWave(!be.getData().wave()));
                // The message tells what was stored: a painting never waves.
                boolean wave = be.getData().wave();
                player.displayClientMessage(Component.translatable(
                        wave ? "flaged.message.wave_on" : "flaged.message.wave_off"), true);
                level.playSound(null, pos, state.getSoundType().getPlaceSound(),
                        SoundSource.BLOCKS, 0.7F, wave ? 1.3F : 0.8F);
            }
        }
        // The client also reports success, so the hand swings without waiting for the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Mount mount = state.getValue(MOUNT);
        FlagStyle style = state.getValue(STYLE);
        if (style == FlagStyle.FLAT) {
            return switch (mount) {
                case WALL -> FLAT_MID;
                case GROUND -> FLAT_FLOOR;
                case CEILING -> FLAT_CEILING;
            };
        }
        int idx = switch (state.getValue(FACING)) {
            case NORTH -> 0;
            case SOUTH -> 1;
            case WEST -> 2;
            // FACING is horizontal-only, so the default branch can only mean EAST.
            default -> 3;
        };
        return (style == FlagStyle.BANNER || style == FlagStyle.PAINTING) && mount == Mount.WALL ? WALL[idx] : FREE[idx];
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rot) {
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that the mirror applies to the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Non-master parts have no block entity. Their data is always looked up through
        // findMaster.
        return isMaster(state) ? new FlagBlockEntity(pos, state) : null;
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        ItemStack stack = super.getCloneItemStack(level, pos, state);
        BlockPos m = findMaster(level, state, pos);
        // If no master is reachable, the picked item keeps default data.
        if (m != null && level.getBlockEntity(m) instanceof FlagBlockEntity be) {
            stack.set(ModDataComponents.FLAG_DATA.get(), be.getData());
        }
        return stack;
    }

}
