/*
 * Keeps one FlagData value per placed flag block and carries it between disk, network and item
 * stacks. setData is the only shown mutator: it stores the value, marks the block dirty and sends
 * a block update, so the server saves the value and nearby clients get it. All three paths use the
 * same form. Saving, the update tag and the update packet write it under the "Flag" key through
 * FlagData.CODEC. Loading reads it back, and the item-component hooks copy it to and from the
 * FLAG_DATA data component.
 */
package org.jalmeza.flaged.blockentity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.registry.ModBlockEntities;
import org.jalmeza.flaged.registry.ModDataComponents;

public class FlagBlockEntity extends BlockEntity {

    /**
     * NBT key for the encoded FlagData; saveAdditional writes it and loadAdditional reads it.
     */
    private static final String TAG = "Flag";

    /**
     * Starts as DEFAULT so a freshly constructed entity has usable data before any load or
     * component is applied.
     */
    private FlagData data = FlagData.DEFAULT;

    public FlagBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLAG.get(), pos, state);
    }

    public FlagData getData() {
        return data;
    }

    public void setData(FlagData data) {
        this.data = data;
        // Marks the chunk dirty so the new value is written the next time the level saves.
        setChanged();
        // There is no level yet while the entity is being constructed or loaded, so the update is
        // skipped then.
        if (level != null) {
            // UPDATE_ALL notifies clients; the game then asks getUpdatePacket for the entity data,
            // which carries the new FlagData.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // If encoding fails, the key is simply not written, and loadAdditional later falls back to
        // DEFAULT.
        FlagData.CODEC.encodeStart(NbtOps.INSTANCE, data)
                .result()
                .ifPresent(t -> tag.put(TAG, t));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key and a value that fails to parse both end in DEFAULT, so old or damaged
        // saves still load.
        if (tag.contains(TAG)) {
            data = FlagData.CODEC.parse(NbtOps.INSTANCE, tag.get(TAG))
                    .result()
                    .orElse(FlagData.DEFAULT);
        } else {
            data = FlagData.DEFAULT;
        }
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        // Runs when the block is placed from an item; a stack without FLAG_DATA gives DEFAULT
        // instead of keeping the previous value.
        data = input.getOrDefault(ModDataComponents.FLAG_DATA.get(), FlagData.DEFAULT);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Exposes the current data as FLAG_DATA so the game can copy it onto an item made from
        // this block.
        builder.set(ModDataComponents.FLAG_DATA.get(), data);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses the saveAdditional output, so the initial chunk sync sends the same "Flag" tag
        // that is written to disk.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, and the client applies it through loadAdditional.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
