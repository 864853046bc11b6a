/*
 * Collects flag texture uploads that players send in chunks, keyed by player UUID and then by
 * texture UUID. Once every chunk of an upload has arrived, the bytes are joined and handed to
 * FlagStorage.save. Limits on chunk count and on pending uploads per player bound what the map
 * holds. Entries are removed when an upload completes, when a chunk's total conflicts with an
 * earlier one, or when the player logs out. A rejected or failed save is only logged.
 */
package org.jalmeza.flaged.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jalmeza.flaged.Flaged;
import org.jalmeza.flaged.network.FlagUploadChunkPayload;

/** Reassembles chunked flag-texture uploads per player and stores the finished texture. */
@EventBusSubscriber(modid = "flaged")
public final class FlagUploads {
    /** Most chunks one upload may have. */
    private static final int MAX_CHUNKS = 10;
    /** Concurrent partial uploads allowed per player. */
    private static final int MAX_PENDING_PER_PLAYER = 4;

    /**
     * Has one slot per expected chunk. received counts filled slots, so it reaches parts.length
     * exactly when every index is present.
     */
    private static final class Assembly {
        final byte[][] parts;
        int received;

        Assembly(int total) {
            parts = new byte[total][];
        }
    }

    /** playerUuid -> (flagUuid -> assembly). In-memory only. */
    private static final Map<UUID, Map<UUID, Assembly>> PENDING = new HashMap<>();

    private FlagUploads() {}

    public static void accept(ServerPlayer player, FlagUploadChunkPayload p) {
        // Out-of-range packets are dropped silently. For example, total 3 with index 3, or total
        // 11, is ignored.
        if (p.total() < 1 || p.total() > MAX_CHUNKS || p.index() < 0 || p.index() >= p.total()) return;

        Map<UUID, Assembly> mine = PENDING.computeIfAbsent(player.getUUID(), k -> new HashMap<>());
        // While four distinct uploads are pending, a fifth new id is ignored, but chunks for ids
        // already pending still get through.
        if (!mine.containsKey(p.id()) && mine.size() >= MAX_PENDING_PER_PLAYER) return;

        Assembly assembly = mine.computeIfAbsent(p.id(), k -> new Assembly(p.total()));
        // The first chunk of an id fixes the total. A later chunk with a different total discards
        // everything received so far for that id.
        if (assembly.parts.length != p.total()) { // conflicting resend; drop the attempt
            mine.remove(p.id());
            return;
        }
        // Only the first copy of an index is kept, so a resent chunk neither replaces data nor
        // counts twice.
        if (assembly.parts[p.index()] == null) {
            assembly.parts[p.index()] = p.data();
            assembly.received++;
        }
        if (assembly.received < assembly.parts.length) return; // waiting for more chunks

        // Complete: stitch, then let FlagStorage re-validate everything (content hash, PNG, dimensions).
        mine.remove(p.id());
        // The total length is checked against FlagStorage.MAX_BYTES before allocating. The
        // assembly has already been removed, so an oversized upload is simply dropped.
        int len = 0;
        for (byte[] part : assembly.parts) len += part.length;
        if (len > FlagStorage.MAX_BYTES) return;
        byte[] all = new byte[len];
        int off = 0;
        for (byte[] part : assembly.parts) {
            System.arraycopy(part, 0, all, off, part.length);
            off += part.length;
        }
        try {
            // save also returns true when the texture already exists. A false result means the
            // bytes failed its hash, size or PNG checks.
            if (!FlagStorage.save(player.server, p.id(), all)) {
                Flaged.LOGGER.warn("Textura de bandera rechazada de {} ({})",
                        player.getGameProfile().getName(), p.id());
            }
        } catch (IOException e) {
            Flaged.LOGGER.error("No se pudo guardar la textura de bandera {}", p.id(), e);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Discards the leaving player's unfinished uploads so their partial chunks don't stay in
        // memory.
        PENDING.remove(event.getEntity().getUUID());
    }
}
