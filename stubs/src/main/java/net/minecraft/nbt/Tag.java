// Stand-in for Minecraft's Tag: one NBT value.
package net.minecraft.nbt;

public interface Tag {
    /** A deep copy; immutable tags may return themselves. */
    Tag copy();
}
