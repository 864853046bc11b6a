// Stand-in for NeoForge's PacketDistributor: sends payloads over the host's loopback connection.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        NetworkRegistry.send(true, payload);
        for (CustomPacketPayload p : more) NetworkRegistry.send(true, p);
    }

    /** The one connected client is this player's. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        NetworkRegistry.send(false, payload);
        for (CustomPacketPayload p : more) NetworkRegistry.send(false, p);
    }

    private PacketDistributor() {}
}
