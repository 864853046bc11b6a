package org.jalmeza.flaged.client.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Job 6: importing an image dropped on the editor, and the scaling and palette rules it rests on. */
class ImportTest extends EditorTest {
    static final int DYE_BLUE = 0xFF3C44AA;

    /** w x h, red on the left half and blue on the right. */
    static BufferedImage image(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) img.setRGB(x, y, x < w / 2 ? 0xFFFF0000 : 0xFF0000FF);
        return img;
    }

    /** Size of the floating image's texture, or null when none floats. */
    List<Integer> sprite() {
        var t = (DynamicTexture) host.client.getTextureManager().getTexture(ResourceLocation.parse("flaged:editor/sprite"));
        return t == null ? null : List.of(t.getPixels().getWidth(), t.getPixels().getHeight());
    }

    /** Drops the file, presses the scale mode button n times and imports. */
    void drop(Path file, int modePresses) {
        s.onFilesDrop(List.of(file));
        assertInstanceOf(ImportScreen.class, s = host.client.screen);
        for (int i = 0; i < modePresses; i++) press("Scale");
        press("Import");
    }

    @Test
    void droppedImageFloatsMovesScalesAndCompositesAsOneStep() throws Exception {
        FlagEditorScreen e = open();
        Path png = tmp.resolve("flag.png");
        ImageIO.write(image(32, 16), "png", png.toFile());
        drop(png, 1);
        assertEquals(List.of(32, 16), sprite()); // crop
        key(256); // Escape drops it
        assertNull(sprite());
        drop(png, 2);
        assertEquals(List.of(16, 16), sprite()); // stretch
        press("Cancel");
        assertFalse(widget("Accept").visible);
        is(WHITE, 0, 8);

        drop(png, 0); // fit: 16x8 at (0, 4)
        assertTrue(widget("Accept").visible);
        key(262, 264); // right, down
        s.mouseClicked(cx(5), cy(6), 0);
        s.mouseDragged(cx(5), cy(8), 0, 0, 28);
        s.mouseReleased(cx(5), cy(8), 0);
        key(257); // Enter: the image lies at (1, 7), in dye colours
        assertFalse(widget("Accept").visible);
        is(WHITE, 0, 7, 9, 15);
        is(RED, 1, 7, 8, 14);
        is(DYE_BLUE, 9, 14);
        press("Undo");
        is(WHITE, 8, 14, 9, 14);

        drop(png, 0);
        s.mouseScrolled(cx(8), cy(8), 0, 1);
        assertEquals(List.of(18, 9), sprite());
        press("Accept");
        is(RED, 0, 8);
        is(DYE_BLUE, 15, 8);

        e.onFilesDrop(List.of(Files.writeString(tmp.resolve("note.txt"), "no image")));
        assertSame(e, host.client.screen);
        assertEquals("Couldn't read that image", status(e));
    }

    @Test
    void scalingHalvesLargeImagesKeepsEdgesWhenEnlargingAndReducesToDyes() {
        var sp = PixelCanvas.makeSprite(image(1000, 10), 16, 4, true);
        assertEquals(List.of(16, 4, RED, DYE_BLUE), List.of(sp.w(), sp.h(), sp.px()[0], sp.px()[15]));
        BufferedImage src = image(2, 1);
        src.setRGB(1, 0, 0x7F0000FF);
        assertArrayEquals(new int[] {0xFFFF0000, 0xFFFF0000, 0x7F0000FF, 0x7F0000FF}, PixelCanvas.makeSprite(src, 4, 1, false).px());
        assertArrayEquals(new int[] {RED, 0}, PixelCanvas.makeSprite(src, 2, 1, true).px()); // faint pixels turn clear
    }
}
