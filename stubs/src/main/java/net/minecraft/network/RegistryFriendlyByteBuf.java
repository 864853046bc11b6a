// Stand-in for Minecraft's RegistryFriendlyByteBuf: the payload buffer handed to play-phase stream codecs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /** Starts with a copy of {@code source}'s readable bytes. */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
