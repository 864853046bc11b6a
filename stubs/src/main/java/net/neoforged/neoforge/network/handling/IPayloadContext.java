// Stand-in for NeoForge's IPayloadContext: who a payload came from.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server's player for payloads to the server, the client's player for payloads to the client. */
    Player player();
}
