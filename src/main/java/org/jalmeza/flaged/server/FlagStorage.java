package org.jalmeza.flaged.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** Server-side store for custom flag textures: one validated PNG per content UUID. */
public final class FlagStorage {
    /** Cap for one uploaded PNG, in bytes. */
    public static final int MAX_BYTES = 300_000;

    private FlagStorage() {}

    /**
     * Textures live under the world root, so each world keeps its own set.
     */
    public static Path dir(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("custom_flags");
    }

    private static Path file(MinecraftServer server, UUID id) {
        return dir(server).resolve(id + ".png");
    }

    public static boolean exists(MinecraftServer server, UUID id) {
        return Files.isRegularFile(file(server, id));
    }

    /**
     * Returns null both when the file is absent and when reading fails; callers must handle null.
     */
    public static byte[] load(MinecraftServer server, UUID id) {
        try {
            Path path = file(server, id);
            return Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Allowed upload dimensions: 16 to 256 pixels per side, multiples of 16. */
    public static boolean isValidSize(int w, int h) {
        // For example 32x48 passes, while 24x16 (not a multiple of 16) and 272x16 (over 256) fail.
        return w >= 16 && h >= 16 && w <= 256 && h <= 256 && w % 16 == 0 && h % 16 == 0;
    }

    /**
     * Validates and stores an upload. The png must hash to {@code id} via
     * {@code UUID.nameUUIDFromBytes(png)}, so the file can only ever hold the texture it's named after.
     * Returns true when the texture is (now) present.
     */
    public static boolean save(MinecraftServer server, UUID id, byte[] raw) throws IOException {
        if (exists(server, id)) return true; // immutable: first upload wins
        if (raw.length == 0 || raw.length > MAX_BYTES) return false;
        if (!UUID.nameUUIDFromBytes(raw).equals(id)) return false; // not the texture the id names

        String format;
        BufferedImage img;
        // The reader is chosen by sniffing the bytes, not by any name, so only content that really
        // decodes as PNG gets past the format check.
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(raw))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return false;
            ImageReader reader = readers.next();
            try {
                format = reader.getFormatName();
                if (!"png".equalsIgnoreCase(format)) return false;
                // Check dimensions before decoding so oversized declarations never allocate.
                reader.setInput(in);
                if (!isValidSize(reader.getWidth(0), reader.getHeight(0))) return false;
                img = reader.read(0); // throws (IOException) on truncated/corrupt data
            } finally {
                reader.dispose();
            }
        }

        // The stored file is re-encoded from the decoded pixels, so data outside the image itself
        // is not kept.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "png", out)) return false;

        Files.createDirectories(dir(server));
        Path target = file(server, id);
        // Writing to a sibling temp file and then moving it means the target never appears half
        // written; a leftover temp from an earlier failure is simply overwritten.
        Path tmp = target.resolveSibling(id + ".tmp");
        Files.write(tmp, out.toByteArray());
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
