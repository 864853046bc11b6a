package org.jalmeza.flaged.registry;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.flaged.block.FlagBlock;
import org.jalmeza.flaged.block.WeaverEaselBlock;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("flaged");

    /**
     * Every part of a placed flag is this block; only the master part carries the block entity.
     */
    public static final DeferredBlock<FlagBlock> FLAG =
            BLOCKS.register("flag", () -> new FlagBlock(BlockBehaviour.Properties.of()
                    .strength(0.8F).noOcclusion().sound(SoundType.WOOL)));

    /**
     * Right-clicking the easel opens the flag editor.
     */
    public static final DeferredBlock<WeaverEaselBlock> WEAVER_EASEL =
            BLOCKS.register("weaver_easel", () -> new WeaverEaselBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F).noOcclusion().sound(SoundType.WOOD)));

    private ModBlocks() {}
}
