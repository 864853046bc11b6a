/*
 * Checks that every translation key the code can build is present in the loaded language. Keys are
 * gathered from three sources: fixed registry names, two regex scans over every main source file,
 * and the enum values and fixed word lists that make up composed keys. Known exceptions are then
 * removed, and the test passes only if nothing is left.
 */
package org.jalmeza.flaged;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.locale.Language;

import org.jalmeza.flaged.client.editor.PixelCanvas;
import org.jalmeza.flaged.flag.FlagShape;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.flag.FlagTrim;
import org.junit.jupiter.api.Test;

/** Every translation key the code builds resolves in en_us.json. */
class LangTest {
    @Test
    void everyKeyTheCodeBuildsResolves() throws IOException {
        // These come from registry names rather than from a translatable call, so the scan below
        // would not find them.
        List<String> keys = new ArrayList<>(List.of("block.flaged.flag", "block.flaged.weaver_easel", "itemGroup.flaged"));
        // Captures the first string argument of translatable(, matching only keys made of
        // lowercase letters, underscores and dots.
        Pattern literal = Pattern.compile("translatable\\(\\s*\"([a-z_.]+)\"");
        // Takes both branches of a cond ? "flaged.a" : "flaged.b" expression, written with single
        // spaces around ? and :.
        Pattern ternary = Pattern.compile("\\? \"(flaged\\.[a-z_.]+)\" : \"(flaged\\.[a-z_.]+)\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                String src = Files.readString(f);
                for (Pattern p : List.of(literal, ternary)) {
                    Matcher m = p.matcher(src);
                    while (m.find()) for (int g = 1; g <= m.groupCount(); g++) keys.add(m.group(g));
                }
            }
        }
        for (FlagStyle s : FlagStyle.values()) keys.add("flaged.style." + s.getSerializedName());
        for (FlagShape s : FlagShape.values()) keys.add("flaged.shape." + s.getSerializedName());
        for (FlagTrim t : FlagTrim.values()) keys.add("flaged.trim." + t.getSerializedName());
        // Scale mode keys use the lowercased enum name, not a serialized name.
        for (PixelCanvas.ScaleMode m : PixelCanvas.ScaleMode.values()) keys.add("flaged.gui.scale." + m.name().toLowerCase());
        for (String t : List.of("brush", "pencil", "fill", "eraser", "picker")) keys.add("flaged.gui.tool." + t);
        for (String b : List.of("mirror", "readable", "separate")) keys.add("flaged.gui.back." + b);
        // Prefixes such as "flaged.style." are completed by the enum keys above; gui.* keys are the game's own.
        keys.removeIf(k -> k.endsWith(".") || k.startsWith("gui.") || Language.getInstance().has(k));
        // Comparing against an empty list makes a failure print exactly the unresolved keys.
        assertEquals(List.of(), keys);
    }
}
