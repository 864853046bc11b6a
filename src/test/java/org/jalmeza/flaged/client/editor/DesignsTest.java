/*
 * Drives the editor through its design files. It sets every option, paints one pixel on each side
 * and saves under a name with path characters, then seeds the designs folder with copies, a broken
 * file and a non-JSON file. A fresh editor then checks paging, sort order, load errors, the width
 * limit, restored settings and pixels, and deletion.
 */
package org.jalmeza.flaged.client.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.Button;

import org.junit.jupiter.api.Test;

/** Job 7: saving, listing, loading and deleting designs. */
class DesignsTest extends EditorTest {

    /** The names listed in the load screen. */
    List<String> rows() {
        // Only the load screen's name rows are 170 wide, which tells them apart from its other
        // buttons.
        return s.children().stream().filter(c -> c instanceof Button b && b.getWidth() == 170)
                .map(c -> ((Button) c).getMessage().getString()).toList();
    }

    @Test
    void saveListPageLoadAndDeleteDesigns() throws Exception {
        open();
        // These presses reach the state the later labels expect: width 2, Pole Flag, V-Cut, Gold,
        // Wave On, Back Separate.
        press("+", "Style", "Shape", "Trim", "Wave", "Back", "Back");
        // Front gets blue at (3, 3); after switching sides, back gets blue at (20, 2), so the two
        // sides differ.
        paint(3, 3);
        press("Editing");
        paint(20, 2);
        press("Save Design", "Save");
        assertEquals("Enter a name first", status(s));
        press("Design name"); // the name box
        // The file appears as "My Flag.json", so the path prefix and the "!" are stripped;
        // Files.copy below would throw otherwise.
        type("../My Flag!");
        press("Save");
        assertInstanceOf(FlagEditorScreen.class, s);
        Path dir = tmp.resolve("game/flaged/designs");
        for (int i = 1; i <= 5; i++) Files.copy(dir.resolve("My Flag.json"), dir.resolve("d" + i + ".json"));
        Files.writeString(dir.resolve("broken.json"), "{\"front\": 1");
        Files.writeString(dir.resolve("note.txt"), "");

        open(); // a fresh editor
        press("Load Design");
        // Six rows per page, and note.txt is not listed. "My Flag" sorts after "d5", so the order
        // ignores case.
        assertEquals(List.of("broken", "d1", "d2", "d3", "d4", "d5"), rows());
        press(">");
        assertEquals(List.of("My Flag"), rows());
        press("<", "broken");
        assertEquals("Couldn't save or read the design", status(s));
        // With maxWidth 1, the 2-wide d1 is refused, the message quotes the limit, and the width
        // stays at 1.
        config("maxWidth", 1);
        press("d1");
        assertEquals("Too large: flags can be at most 1 x 16 blocks", status(s));
        assertEquals("Width: 1", label("Width"));
        config("maxWidth", 16);
        // The failed load returned to the editor, so the load screen is opened again.
        press("Load Design", "d2");
        assertEquals(List.of("Width: 2", "Style: Pole Flag", "Shape: V-Cut", "Trim: Gold", "Wave: On", "Back: Separate",
                "Editing: Front"), Stream.of("Width", "Style", "Shape", "Trim", "Wave", "Back", "Editing").map(this::label).toList());
        is(BLUE, 3, 3);
        is(WHITE, 20, 2);
        press("Editing");
        is(BLUE, 20, 2);
        is(WHITE, 3, 3);

        press("Load Design");
        // (407, 46) is the delete X of the first row, which here is "broken".
        click(407, 46, 0); // X on the first row
        assertFalse(Files.exists(dir.resolve("broken.json")));
        // With "broken" gone, "My Flag" moves up onto the first page.
        assertEquals(List.of("d1", "d2", "d3", "d4", "d5", "My Flag"), rows());
    }
}
