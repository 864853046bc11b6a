// Stand-in for Minecraft's ByteTag: an NBT byte, also used for booleans (1 or 0).
package net.minecraft.nbt;

public record ByteTag(byte getAsByte) implements Tag {
    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }
}
