/*
 * Defines a NeoForge config spec with three settings: maximum flag width, maximum flag height and
 * whether survival players pay materials. Each static accessor reads its value and falls back to
 * the built-in default if the read throws.
 */
package org.jalmeza.flaged;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.jalmeza.flaged.flag.FlagData;

public final class FlagConfig {
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.IntValue MAX_WIDTH;
    private static final ModConfigSpec.IntValue MAX_HEIGHT;
    private static final ModConfigSpec.BooleanValue REQUIRE_MATERIALS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Both size limits accept 1 up to FlagData.MAX_BLOCKS and default to 16, so a larger value
        // in the file is rejected by the spec.
        MAX_WIDTH = b.comment("Maximum flag width in blocks (hard limit of the format: 16)")
                .defineInRange("maxWidth", 16, 1, FlagData.MAX_BLOCKS);
        MAX_HEIGHT = b.comment("Maximum flag height in blocks (hard limit of the format: 16)")
                .defineInRange("maxHeight", 16, 1, FlagData.MAX_BLOCKS);
        REQUIRE_MATERIALS = b.comment("Survival players pay 1 wool + 1 dye per block (+4 nuggets per block with trim) at the Weaver's Easel. Set to false to make flags free.")
                .define("requireMaterials", true);
        // Every setting must be defined before build, since the spec only holds the entries
        // defined up to this call.
        SPEC = b.build();
    }

    // Fall back to the defaults when the config is not loaded yet.
    public static int maxWidth() {
        try { return MAX_WIDTH.get(); } catch (RuntimeException e) { return 16; }
    }

    public static int maxHeight() {
        try { return MAX_HEIGHT.get(); } catch (RuntimeException e) { return 16; }
    }

    public static boolean requireMaterials() {
        // The true fallback matches the default given to requireMaterials.
        try { return REQUIRE_MATERIALS.get(); } catch (RuntimeException e) { return true; }
    }

    private FlagConfig() {}
}
