/*
 * Sends flag images to the server in chunks, saves them straight into FlagStorage, and checks
 * which uploads end up stored and how a client fetches textures again after losing its cache.
 * Images are identified by a UUID built from their bytes; send() cuts the bytes into a chosen
 * number of pieces and can send any range of them, so tests can leave uploads half done, mix
 * totals or exceed limits. relog() restarts the host on the same game and world folders, so files
 * on the server survive while client state and partial uploads start over. Checks go through
 * FlagStorage.exists and the client's FlagTextureManager.
 */
package org.jalmeza.flaged.network;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.flaged.HostTest;
import org.jalmeza.flaged.client.FlagTextureManager;
import org.jalmeza.flaged.client.editor.FlagUploader;
import org.jalmeza.flaged.server.FlagStorage;
import org.junit.jupiter.api.Test;

/** Job 10: chunked uploads, FlagStorage's checks, and texture sync back to a client that lost its cache. */
class UploadRulesTest extends HostTest {

    /** An image of random pixels, different for each seed. */
    static byte[] png(int w, int h, int seed, String format) throws Exception {
        // TYPE_INT_RGB carries no alpha, and the format name lets the same pixels be written as
        // non-PNG data.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(seed);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) img.setRGB(x, y, r.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** Sends chunks from..to-1 of the bytes cut into total pieces. */
    static void send(UUID id, byte[] b, int from, int to, int total) {
        // Chunk size rounds up, for example 10 bytes in 3 pieces gives chunks of 4, 4 and 2;
        // Math.min clamps the ranges so trailing chunks may be empty instead of running past the
        // end.
        int n = (b.length + total - 1) / total;
        for (int i = from; i < to; i++)
            PacketDistributor.sendToServer(new FlagUploadChunkPayload(id, i, total,
                    Arrays.copyOfRange(b, Math.min(b.length, i * n), Math.min(b.length, i * n + n))));
    }

    static UUID id(byte[] b) {
        return UUID.nameUUIDFromBytes(b);
    }

    boolean stored(byte[] b) {
        return FlagStorage.exists(host.server, id(b));
    }

    void relog() {
        host.logout();
        // Same game and world folders, so files written to the server's storage before logout are
        // still there.
        host = StandInHost.start(tmp.resolve("game"), tmp.resolve("world"));
    }

    @Test
    void storedTextureComesBackAfterLogoutAndMissingIdWaitsFiveSeconds() throws Exception {
        byte[] a = png(128, 128, 1, "png"), b = png(32, 16, 2, "png"), c = png(16, 16, 3, "png");
        // Too big for a single chunk, so this upload goes out in several pieces.
        assertTrue(a.length > FlagUploadChunkPayload.MAX_CHUNK);
        assertEquals(id(a), FlagUploader.upload(a));
        assertTrue(stored(a));
        assertNull(FlagTextureManager.get(id(b)));
        // Saved on the server directly, so the client knows nothing of it until it asks.
        assertTrue(FlagStorage.save(host.server, id(b), b));
        assertNull(FlagTextureManager.get(id(b)));
        assertNull(FlagTextureManager.pngOf(id(b)));
        relog();
        // The new client holds no bytes, even for an image it uploaded before logout.
        assertNull(FlagTextureManager.pngOf(id(a)));
        FlagTextureManager.get(id(a));
        FlagTextureManager.get(id(b));
        // The first two get calls ask the server; by the third the image has arrived and is
        // registered as a texture.
        ResourceLocation rl = FlagTextureManager.get(id(a));
        assertArrayEquals(Files.readAllBytes(FlagStorage.dir(host.server).resolve(id(a) + ".png")), FlagTextureManager.pngOf(id(a)));
        assertEquals(128, ((DynamicTexture) host.client.getTextureManager().getTexture(rl)).getPixels().getWidth());
        assertNotNull(FlagTextureManager.get(id(b)));
        assertNull(FlagTextureManager.get(id(c)));
        assertTrue(FlagStorage.save(host.server, id(c), c));
        // The miss for c is held for five seconds, so the retry must come a little after that to
        // reach the server again.
        Thread.sleep(5100);
        FlagTextureManager.get(id(c));
        assertNotNull(FlagTextureManager.pngOf(id(c)));
    }

    @Test
    void partialUploadIsDroppedAtLogout() throws Exception {
        byte[] a = png(16, 16, 0xFF, "png");
        send(id(a), a, 0, 1, 2);
        relog();
        // The first half was dropped at logout, so this second half starts a fresh partial upload,
        // which the first half then completes.
        send(id(a), a, 1, 2, 2);
        assertFalse(stored(a));
        send(id(a), a, 0, 1, 2);
        assertTrue(stored(a));
    }

    @Test
    void uploadsOfTooManyChunksPendingOrConflictingTotalsAreDropped() throws Exception {
        byte[][] p = new byte[8][];
        for (int i = 0; i < 8; i++) p[i] = png(16, 16, i, "png");
        // Ten chunks are accepted; eleven are over the limit and the upload is dropped.
        send(id(p[0]), p[0], 0, 10, 10);
        send(id(p[1]), p[1], 0, 11, 11);
        assertEquals(List.of(true, false), List.of(stored(p[0]), stored(p[1])));
        send(id(p[2]), p[2], 0, 1, 2);
        // Giving a different total for the same id drops the upload; the following second half
        // starts over and is completed by the first half.
        send(id(p[2]), p[2], 0, 1, 3);
        send(id(p[2]), p[2], 1, 2, 2);
        assertFalse(stored(p[2]));
        send(id(p[2]), p[2], 0, 1, 2);
        assertTrue(stored(p[2]));
        // Four uploads are left half sent; with those pending, even a single-chunk upload is
        // refused until one of them finishes.
        for (int i = 3; i < 7; i++) send(id(p[i]), p[i], 0, 1, 2);
        send(id(p[7]), p[7], 0, 1, 1);
        assertFalse(stored(p[7]));
        send(id(p[3]), p[3], 1, 2, 2);
        send(id(p[7]), p[7], 0, 1, 1);
        assertTrue(stored(p[3]) && stored(p[7]));
    }

    @Test
    void storageRefusesWrongIdNonPngAndBadSizes() throws Exception {
        byte[] ok = png(16, 16, 1, "png");
        // A BMP and two PNGs of sizes the storage rejects, refused both by upload and by a direct
        // save.
        for (byte[] b : new byte[][] {png(16, 16, 1, "bmp"), png(24, 16, 1, "png"), png(272, 16, 1, "png")}) {
            send(id(b), b, 0, 1, 1);
            assertFalse(FlagStorage.save(host.server, id(b), b));
        }
        send(UUID.randomUUID(), ok, 0, 1, 1);
        // Good bytes under an id that does not match them are refused, and the storage folder is
        // never created, so none of the refused uploads wrote anything.
        assertFalse(Files.exists(FlagStorage.dir(host.server)));
        assertTrue(FlagStorage.save(host.server, id(ok), ok));
    }
}
