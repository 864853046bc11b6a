/*
 * A flag design stored as one JSON file per name under the game directory's flaged/designs folder.
 * The front and back images are stored as Base64 strings, and the other fields are written as
 * plain properties. Each static file operation runs the name through sanitize before building the
 * path, so names cannot reach outside that folder. list, save and delete create the folder or
 * ignore a missing one. Read and write failures in list and delete are swallowed; save and load
 * pass them to the caller.
 */
package org.jalmeza.flaged.client.editor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

/** Un diseño de bandera guardado en disco (`/flaged/designs`) para reutilizarlo en varias banderas. */
public record FlagDesign(byte[] front, byte[] back, String shape, String trim,
                         String backMode, int w, int h, String style, boolean wave) {

    public static Path dir() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("flaged").resolve("designs");
    }

    /** Solo letras, números, guion, _ y espacio (sin rutas). */
    public static String sanitize(String name) {
        // Trims first and then removes other characters, so "My flag!/../x" becomes "My flagx",
        // and "a !" keeps its trailing space as "a ".
        return name.trim().replaceAll("[^a-zA-Z0-9_\\- ]", "");
    }

    public static List<String> list() {
        List<String> names = new ArrayList<>();
        try {
            Files.createDirectories(dir());
            try (Stream<Path> s = Files.list(dir())) {
                // Takes 5 characters off the file name to drop the extension; the check is
                // case-insensitive, so ".JSON" files are listed too.
                s.map(p -> p.getFileName().toString())
                        .filter(n -> n.toLowerCase().endsWith(".json"))
                        .map(n -> n.substring(0, n.length() - 5))
                        .sorted(String.CASE_INSENSITIVE_ORDER)
                        .forEach(names::add);
            }
        } catch (IOException ignored) {
        }
        return names;
    }

    public void save(String name) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("front", Base64.getEncoder().encodeToString(front));
        // The back image is optional: when null the key is left out, and load turns a missing key
        // back into null.
        if (back != null) o.addProperty("back", Base64.getEncoder().encodeToString(back));
        o.addProperty("shape", shape);
        o.addProperty("trim", trim);
        o.addProperty("backMode", backMode);
        o.addProperty("w", w);
        o.addProperty("h", h);
        o.addProperty("style", style);
        o.addProperty("wave", wave);
        Files.createDirectories(dir());
        // Sanitizes again, so callers may pass a raw name and still write inside the designs
        // folder.
        Files.writeString(dir().resolve(sanitize(name) + ".json"), o.toString());
    }

    public static FlagDesign load(String name) throws IOException {
        JsonObject o = JsonParser.parseString(Files.readString(dir().resolve(sanitize(name) + ".json")))
                .getAsJsonObject();
        // Only style and wave have defaults ("banner" and false) for files that lack them; any
        // other missing key makes load throw.
        return new FlagDesign(
                Base64.getDecoder().decode(o.get("front").getAsString()),
                o.has("back") ? Base64.getDecoder().decode(o.get("back").getAsString()) : null,
                o.get("shape").getAsString(),
                o.get("trim").getAsString(),
                o.get("backMode").getAsString(),
                o.get("w").getAsInt(),
                o.get("h").getAsInt(),
                o.has("style") ? o.get("style").getAsString() : "banner",
                o.has("wave") && o.get("wave").getAsBoolean());
    }

    public static void delete(String name) {
        try {
            // Deleting a name with no file is not an error, and other I/O failures are ignored.
            Files.deleteIfExists(dir().resolve(sanitize(name) + ".json"));
        } catch (IOException ignored) {
        }
    }
}
