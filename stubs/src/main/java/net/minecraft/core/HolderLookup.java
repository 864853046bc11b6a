// Stand-in for Minecraft's HolderLookup: the registries' view passed to save and load.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
