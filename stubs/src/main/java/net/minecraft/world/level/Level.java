// Stand-in for Minecraft's Level: block states and block entities by position, with the game's update order.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    public final boolean isClientSide;
    /** Stacks spawned in the world, in order. */
    public final List<ItemStack> drops = new ArrayList<>();
    /** Sounds played, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private long gameTime;

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Stores the state, runs the old state's onRemove, makes the new block's entity, then asks each
     * neighbour's updateShape; a neighbour that turns to air is destroyed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        // The flags argument is ignored here, though Minecraft's setBlock acts on its bits.
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof BaseEntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(pos, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        for (Direction d : Direction.values()) {
            BlockPos npos = pos.relative(d);
            BlockState n = getBlockState(npos);
            if (n.isAir()) continue;
            BlockState updated = n.updateShape(d.getOpposite(), getBlockState(pos), this, npos, pos);
            if (updated.isAir()) destroyBlock(npos, true);
            else if (updated != n) setBlock(npos, updated, flags);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // The moving argument is ignored and air is always set, unlike Minecraft, which leaves a
        // block's fluid in place and adds a piston-move flag when moving.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Drops first, with the block entity still in place, then sets air. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** Resends a block to clients; the stand-in's client reads the same level. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        // The bounds here are fixed, while Minecraft takes them from the dimension.
        return pos.getY() < -64 || pos.getY() >= 320;
    }

    public boolean hasChunkAt(BlockPos pos) {
        // Always true, unlike Minecraft, which reports whether the chunk is loaded.
        return true;
    }

    /** Nothing but air above. */
    public boolean canSeeSky(BlockPos pos) {
        // Any stored block above in the column blocks the sky here, whereas Minecraft compares the
        // sky light at the position.
        for (BlockPos p : blocks.keySet()) {
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) return false;
        }
        return true;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Records only the sound and ignores position, volume and pitch.
        sounds.add(sound);
    }

    /** Spawns a stack at the position. */
    public void addDrop(BlockPos pos, ItemStack stack) {
        drops.add(stack);
    }
}
