/*
 * Drives the flag editor screen with simulated keys, clicks, drags and scrolls, then reads back
 * canvas pixels, labels and the hex field to check painting tools, undo/redo, view controls and
 * colour controls. The last test works on a bare PixelCanvas to pin down the pixel rules the
 * screen relies on: row-major rows, flood fill, brush reach, resizing, alpha compositing and a
 * bounded undo history. Each test opens its own screen, so tool, brush and colour state carry over
 * only within one test method, in the order written.
 */
package org.jalmeza.flaged.client.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

/** Job 4: painting on the editor's canvas, and the canvas rules it rests on. */
class PaintingTest extends EditorTest {

    /**
     * Turns the modifier on for exactly one key event and off again, so later events in the same
     * test arrive unmodified.
     */
    void ctrl(int key) {
        Screen.setModifiers(false, true);
        key(key);
        Screen.setModifiers(false, false);
    }

    @Test
    void toolsPaintAndUndoRedoOneStrokeAStep() {
        open();
        // Each ']' raises the brush by one, so two presses from the starting size reach 3.
        key(93, 93); // ] ]
        assertEquals("Brush: 3", label("Brush:"));
        // A size-3 brush centred on (5,5) covers columns and rows 4 to 6, which is why (7,5) stays
        // white.
        paint(5, 5);
        is(BLUE, 4, 4, 6, 6);
        is(WHITE, 7, 5);
        press("Pencil");
        // A drag with the pencil traces a one-pixel line along row 10 from column 0 to 4, leaving
        // row 11 untouched.
        s.mouseClicked(cx(0), cy(10), 0);
        s.mouseDragged(cx(4), cy(10), 0, 56, 0);
        s.mouseReleased(cx(4), cy(10), 0);
        is(BLUE, 0, 10, 2, 10, 4, 10);
        is(WHITE, 2, 11);
        click(605, 146, 0); // red dye swatch
        press("Fill");
        // Fill recolours only the blue square it is started in; the pencil line on row 10 is not
        // connected to it and keeps its blue.
        paint(5, 5);
        is(RED, 4, 4, 6, 6);
        is(BLUE, 4, 10); // another region
        press("Eraser");
        // The eraser writes 0, a fully transparent pixel, and with brush 3 at (0,0) it also
        // reaches (1,1).
        paint(0, 0);
        is(0, 1, 1);
        click(cx(5), cy(5), 1); // right-click picks
        assertEquals("#B02E26", hex());
        // Picking only changes the current colour and adds no undo step, so the undo chain below
        // skips both picks.
        press("Picker");
        paint(2, 10);
        assertEquals("#417DD8", hex());
        press("Clear");
        is(WHITE, 5, 5, 1, 1);
        // Undo steps back one stroke at a time: Undo reverts Clear, the first two Ctrl+Z revert
        // the eraser and the fill, and the third removes the pencil line.
        press("Undo");
        is(0, 1, 1);
        ctrl(90); // Ctrl+Z
        ctrl(90);
        is(BLUE, 5, 5);
        is(WHITE, 1, 1);
        ctrl(90);
        is(WHITE, 0, 10, 4, 10);
        // Redo replays in the same order: Redo brings back the pencil line and Ctrl+Y the fill.
        press("Redo");
        is(BLUE, 0, 10, 4, 10);
        ctrl(89); // Ctrl+Y
        is(RED, 5, 5);
    }

    @Test
    void viewZoomsPansAndFitsAndColourControlsSetTheColour() {
        open();
        press("Pencil");
        int x = cx(8), y = cy(3), far = cy(12);
        // One scroll notch zooms in about the pointer, so the pixel under (x, y) stays (8,3) while
        // the far point now lands on row 10 instead of 12.
        s.mouseScrolled(x, y, 0, 1);
        click(x, y, 0);
        click(x, far, 0);
        is(BLUE, 8, 3, 8, 10); // zoomed about the pointer
        // A middle-button drag of 30 px upward pans the view, so the same screen point now hits
        // row 5.
        s.mouseClicked(300, 100, 2);
        s.mouseDragged(300, 70, 2, 0, -30);
        s.mouseReleased(300, 70, 2);
        click(x, y, 0);
        is(BLUE, 8, 5);
        press("Fit");
        click(x, far, 0);
        is(BLUE, 8, 12);

        // Seven backspaces empty the hex box; four typed digits leave the colour unchanged (pixel
        // (0,0) stays blue) and two more complete a six-digit colour.
        click(560, 116, 0); // hex box
        key(259, 259, 259, 259, 259, 259, 259); // backspace
        type("ff00");
        paint(0, 0);
        type("00");
        paint(1, 0);
        click(605, 146, 0); // red dye
        paint(2, 0);
        // After the red dye, the typed colour is second in the recent list, so (3,0) gets the same
        // colour as (1,0).
        click(550, 161, 0); // second recent colour
        paint(3, 0);
        is(BLUE, 0, 0);
        is(0xFFFF0000, 1, 0, 3, 0);
        is(RED, 2, 0);

        // With this modifier held, scrolling changes the brush size instead of zooming.
        Screen.setModifiers(true, false);
        s.mouseScrolled(x, y, 0, 1);
        Screen.setModifiers(false, false);
        assertEquals("Brush: 2", label("Brush:"));
        press("Brush");
        key(91); // [
        assertEquals("Brush: 1", label("Brush:"));
        // Clicking the slider's middle jumps the brush straight to 33.
        click(50, 136, 0); // slider's middle
        assertEquals("Brush: 33", label("Brush:"));
    }

    @Test
    void canvasEditsKeepRowsAndSizesAndUndoHoldsForty() {
        int w = WHITE, k = 0xFF000000, r = 0xFFFF0000;
        // Pixels are row-major, width 3 per row: indices 0 to 2 are row 0 and 3 to 5 row 1.
        PixelCanvas c = new PixelCanvas(3, 2);
        c.line(1, 0, 1, 1, 1, k);
        c.fill(2, 0, r); // the last column does not run into the next row
        assertArrayEquals(new int[] {w, k, r, w, k, r}, c.pixels());
        c.stamp(1, 1, 2, 0); // an even brush reaches up and left
        // The expected array shows resizing samples the old image: 3x2 to 6x1 keeps row 0 and
        // doubles each column, so [0,0,r] becomes [0,0,0,0,r,r].
        c.resize(6, 1);
        assertArrayEquals(new int[] {0, 0, 0, 0, r, r}, c.pixels());
        c.resize(3, 2);
        // Compositing blends sprite pixels over the canvas: 0x80FF0000 over transparent stays as
        // is, a 0 sprite pixel leaves r alone, and 0x800000FF over opaque red gives 0xFF7F0080.
        c.composite(new PixelCanvas.Sprite(2, 1, new int[] {0x80FF0000, 0}), 1, 0);
        c.composite(new PixelCanvas.Sprite(1, 1, new int[] {0x800000FF}), 2, 0);
        assertArrayEquals(new int[] {0, 0x80FF0000, 0xFF7F0080, 0, 0, r}, c.pixels());
        // Each loop saves a checkpoint holding the previous stamp value, so 45 checkpoints are
        // made with values -, 0 to 43.
        for (int i = 0; i < 45; i++) {
            c.checkpoint();
            c.stamp(0, 0, 1, i);
        }
        int undone = 0;
        while (c.undo()) undone++;
        // Only 40 undos succeed; the oldest five checkpoints are gone, and the oldest kept one,
        // taken before stamp 5, holds value 4.
        assertEquals(List.of(40, 4), List.of(undone, c.get(0, 0)));
    }
}
