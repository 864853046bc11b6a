// Stand-in for Minecraft's LevelAccessor: a world that shape updates may read.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
