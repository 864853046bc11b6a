// Stand-in for NeoForge's NetworkRegistry: the registered payloads and the loopback connection that carries them.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Unlike NeoForge, which sends payloads over real connections and checks registered versions
 * between the two sides, this stub keeps one connected player, never compares the stored version,
 * and runs the receiving side's handler before send returns.
 */
public final class NetworkRegistry {
    private record Entry<T>(boolean toServer, String version, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                            IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> PAYLOADS = new LinkedHashMap<>();
    /** The server's end of the one connection the host opens. */
    private static ServerPlayer connected;

    static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type, String version,
                             StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry<>(toServer, version, codec, handler)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    public static Map<ResourceLocation, Boolean> payloads() {
        Map<ResourceLocation, Boolean> out = new LinkedHashMap<>();
        PAYLOADS.forEach((id, e) -> out.put(id, e.toServer()));
        return out;
    }

    public static void connect(ServerPlayer player) {
        connected = player;
    }

    public static void disconnect() {
        connected = null;
    }

    /** Encodes the payload, decodes it on the other end and runs that side's handler at once. */
    public static void send(boolean toServer, CustomPacketPayload payload) {
        if (connected == null) throw new IllegalStateException("No connection");
        ResourceLocation id = payload.type().id();
        Entry<?> e = PAYLOADS.get(id);
        if (e == null || e.toServer() != toServer) throw new IllegalStateException("Payload not registered for this direction: " + id);
        Player receiver = toServer ? connected : Minecraft.getInstance().player;
        deliver(e, payload, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Entry<T> e, CustomPacketPayload payload, Player receiver) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        e.codec().encode(buf, (T) payload);
        T decoded = e.codec().decode(buf);
        e.handler().handle(decoded, () -> receiver);
    }

    private NetworkRegistry() {}
}
