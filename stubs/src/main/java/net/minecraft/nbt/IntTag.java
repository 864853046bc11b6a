// Stand-in for Minecraft's IntTag: an NBT 32-bit integer.
package net.minecraft.nbt;

public record IntTag(int getAsInt) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }
}
