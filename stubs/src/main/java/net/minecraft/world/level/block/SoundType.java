// Stand-in for Minecraft's SoundType: the sounds of a block material.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public record SoundType(SoundEvent placeSound) {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType WOOL = of("wool");

    private static SoundType of(String name) {
        // Holds only the place sound, while Minecraft's SoundType also has volume, pitch and other
        // sounds.
        return new SoundType(new SoundEvent(ResourceLocation.withDefaultNamespace("block." + name + ".place")));
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
