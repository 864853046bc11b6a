/*
 * Registers the "flag" block entity type under the "flaged" namespace. It builds FlagBlockEntity
 * instances and is valid only on the ModBlocks.FLAG block.
 */
package org.jalmeza.flaged.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.flaged.blockentity.FlagBlockEntity;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "flaged");

    /**
     * The supplier runs during registration, so ModBlocks.FLAG.get() must already resolve by then.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlagBlockEntity>> FLAG =
            BLOCK_ENTITIES.register("flag", () -> BlockEntityType.Builder
                    .of(FlagBlockEntity::new, ModBlocks.FLAG.get())
                    .build(null));

    private ModBlockEntities() {}
}
