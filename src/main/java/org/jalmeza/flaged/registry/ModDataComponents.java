/*
 * Registers two item data components under "flaged". FLAG_DATA holds a flag's full FlagData, and
 * SHIELD_FLAG holds only the texture UUID that ShieldFlagRecipe copies onto a shield. Both use a
 * persistent codec and a stream codec, so they are saved with the item and sent to clients.
 */
package org.jalmeza.flaged.registry;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jalmeza.flaged.flag.FlagData;

public final class ModDataComponents {
    public static final DeferredRegister.DataComponents DATA =
            DeferredRegister.createDataComponents("flaged");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FlagData>> FLAG_DATA =
            DATA.registerComponentType("flag_data", builder -> builder
                    .persistent(FlagData.CODEC)
                    .networkSynchronized(FlagData.STREAM_CODEC));

    /**
     * Stores just the UUID of the flag's front texture, not the whole FlagData.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> SHIELD_FLAG =
            DATA.registerComponentType("shield_flag", builder -> builder
                    .persistent(UUIDUtil.CODEC)
                    .networkSynchronized(UUIDUtil.STREAM_CODEC));

    private ModDataComponents() {}
}
