package org.jalmeza.flaged.client.editor;

import java.util.Arrays;
import java.util.UUID;

import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.flaged.client.FlagTextureManager;
import org.jalmeza.flaged.network.FlagUploadChunkPayload;
import org.jalmeza.flaged.server.FlagStorage;

/** Envía una imagen de bandera al servidor en trozos. */
public final class FlagUploader {

    private FlagUploader() {}

    /**
     * Sube un PNG y devuelve su UUID, o null si supera el límite de 300KB.
     */
    public static UUID upload(byte[] png) {
        // Images over 300,000 bytes are refused before anything is sent.
        if (png.length > FlagStorage.MAX_BYTES) return null;
        // Identical bytes always give the same id, so re-uploading an image reuses its texture.
        UUID id = UUID.nameUUIDFromBytes(png);     // derivado del contenido: misma imagen, mismo id
        FlagTextureManager.put(id, png);           // el propio creador ve la bandera al instante
        // Rounds up. A 75,000-byte PNG gives 3 chunks: 0-30000, 30000-60000 and 60000-75000. An
        // empty array sends none.
        int total = (png.length + FlagUploadChunkPayload.MAX_CHUNK - 1) / FlagUploadChunkPayload.MAX_CHUNK;
        for (int i = 0; i < total; i++) {
            int from = i * FlagUploadChunkPayload.MAX_CHUNK;
            int to = Math.min(png.length, from + FlagUploadChunkPayload.MAX_CHUNK);
            // Each chunk carries its index and the total so the server can put them back in order.
            PacketDistributor.sendToServer(new FlagUploadChunkPayload(id, i, total,
                    Arrays.copyOfRange(png, from, to)));
        }
        return id;
    }
}
