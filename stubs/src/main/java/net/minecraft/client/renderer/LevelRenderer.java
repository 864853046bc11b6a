// Stand-in for Minecraft's LevelRenderer: only the packed light lookup (sky 15 under open sky, no block light).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    public static int getLightColor(Level level, BlockPos pos) {
        return LightTexture.pack(0, level.canSeeSky(pos) ? 15 : 0);
    }
}
