/*
 * Exercises the flag settings on the editor screen: the size buttons and their limits, the style,
 * shape, trim, wave, back and editing buttons, and the templates screen reached without a button.
 * Sizes are read back from the current canvas as width x height in pixels, and the side limit and
 * the configured height limit both cap what the buttons can do. The second test ends by saving and
 * deleting templates and listing the files that result on disk.
 */
package org.jalmeza.flaged.client.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 5 and 17: the editor's flag settings. */
class SettingsTest extends EditorTest {

    /**
     * Formats the current canvas size as "WxH" in pixels, for compact assertions.
     */
    String size() { var c = canvas(); return c.getWidth() + "x" + c.getHeight(); }

    @Test
    void sizeButtonsResizeBothCanvasesWithinTheLimits() throws Exception {
        // Caps flags at two blocks tall, so the three height presses below stop at 2.
        config("maxHeight", 2);
        FlagEditorScreen e = open();
        // Two Back presses give a separate back canvas; at 64 px per block, one width step makes 2
        // x 1 blocks, hence 128x64.
        press("Back", "Back", "64 px", "+"); // separate back
        assertEquals("128x64", size());
        press("128 px");
        assertEquals("256x128", size());
        // Three blocks at 128 px would be 384 px wide, over the 256 px side limit, so the
        // resolution drops to 64 px and the canvas becomes 192x64.
        press("+"); // three wide at 128 px falls back to 64 px
        assertEquals("Width: 3", label("Width"));
        assertEquals("192x64", size());
        // Asking for 128 px again is refused with a status message and the size stays put.
        press("128 px");
        assertEquals("Too big: a side can't exceed 256 px", status(e));
        assertEquals("192x64", size());
        for (int i = 0; i < 3; i++) click(342, 279, 0); // height +
        assertEquals("Height: 2", label("Height"));
        // Switching to the back canvas shows it already at 192x128, so size changes reach both
        // canvases.
        press("Editing");
        assertEquals("Editing: Back", label("Editing"));
        assertEquals("192x128", size());
        press("-");
        assertEquals("128x128", size());
    }

    @Test
    void settingButtonsCycleAndPaintingGreysOutTheRestButNoTemplates() throws Exception {
        open();
        // Two Style presses reach Flat Cloth; the third reaches Painting and the fourth wraps back
        // to Banner.
        press("Shape", "Trim", "Wave", "Back", "Back", "Editing", "Style", "Style");
        assertEquals(List.of("Style: Flat Cloth", "Shape: V-Cut", "Trim: Gold", "Wave: On", "Back: Separate", "Editing: Back"),
                List.of(label("Style"), label("Shape"), label("Trim"), label("Wave"), label("Back"), label("Editing")));
        press("Style");
        assertEquals("Style: Painting", label("Style"));
        // Painting disables every other setting and forces editing back to the front.
        for (String l : List.of("Shape", "Trim", "Wave", "Back", "Editing")) assertFalse(widget(l).active, l);
        assertEquals("Editing: Front", label("Editing"));
        press("Style");
        assertEquals("Style: Banner", label("Style"));
        assertTrue(widget("Shape").active && widget("Editing").active);
        // job 17: TemplatesScreen stays built, with no button for it, named in the README
        assertThrows(AssertionError.class, () -> widget("Template"));
        Class.forName("org.jalmeza.flaged.client.editor.TemplatesScreen");
        assertTrue(Files.readString(Path.of("README.md")).contains("TemplatesScreen"));
        // Opens the templates screen directly over a 16x16 canvas, with a callback that ignores
        // the chosen image.
        host.client.setScreen(s = new TemplatesScreen(s, new PixelCanvas(16, 16), img -> { }));
        // Three unnamed saves give template_1 to template_3; X deletes the first, and the next
        // save takes number 4 rather than reusing 1.
        press("Save", "Save", "Save", "X", "Save"); // three unnamed, delete the first, one more
        try (var names = Files.list(tmp.resolve("game/flaged/templates"))) {
            assertEquals(List.of("template_2.png", "template_3.png", "template_4.png"),
                    names.map(p -> p.getFileName().toString()).sorted().toList());
        }
    }
}
