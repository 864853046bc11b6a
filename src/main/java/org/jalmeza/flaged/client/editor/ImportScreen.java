/*
 * Options dialog shown before an imported image is placed on the pixel canvas. One button cycles
 * through every PixelCanvas.ScaleMode, starting at FIT. The other toggles palette reduction, which
 * starts on. Accept passes both choices to onAccept and then returns to the parent screen. Cancel
 * returns without calling it. The image is read only for its width and height in the header.
 */
package org.jalmeza.flaged.client.editor;

import java.awt.image.BufferedImage;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Opciones para meter una imagen importada en el lienzo: modo de escala y reducción de paleta. */
public class ImportScreen extends Screen {

    private final Screen parent;
    private final BufferedImage image;
    /**
     * Receives the chosen scale mode and the palette-reduction flag, in that order.
     */
    private final BiConsumer<PixelCanvas.ScaleMode, Boolean> onAccept;

    private PixelCanvas.ScaleMode mode = PixelCanvas.ScaleMode.FIT;
    private boolean reducePalette = true;
    private Button modeButton;
    private Button paletteButton;

    public ImportScreen(Screen parent, BufferedImage image, BiConsumer<PixelCanvas.ScaleMode, Boolean> onAccept) {
        super(Component.translatable("flaged.gui.import"));
        this.parent = parent;
        this.image = image;
        this.onAccept = onAccept;
    }

    @Override
    protected void init() {
        int cx = width / 2;
        int y = height / 2 - 40;

        modeButton = addRenderableWidget(Button.builder(modeLabel(), b -> {
            PixelCanvas.ScaleMode[] v = PixelCanvas.ScaleMode.values();
            // Steps to the next mode and wraps from the last back to the first.
            mode = v[(mode.ordinal() + 1) % v.length];
            // Updates the button's own text, since the label is computed only when it is set.
            b.setMessage(modeLabel());
        }).bounds(cx - 90, y, 180, 20).build());

        paletteButton = addRenderableWidget(Button.builder(paletteLabel(), b -> {
            reducePalette = !reducePalette;
            b.setMessage(paletteLabel());
        }).bounds(cx - 90, y + 24, 180, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(cx - 90, y + 56, 88, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("flaged.gui.import_accept"), b -> {
            // The callback runs before the screen switches back, and onClose then sets the parent
            // screen even if the callback opened another one.
            onAccept.accept(mode, reducePalette);
            onClose();
        }).bounds(cx + 2, y + 56, 88, 20).build());
    }

    private Component modeLabel() {
        // The translation key is built from the lower-cased mode name, for example
        // "flaged.gui.scale.fit" for FIT.
        return Component.translatable("flaged.gui.scale." + mode.name().toLowerCase());
    }

    private Component paletteLabel() {
        // The yes/no text is passed as an argument into the "reduce_palette" translation.
        return Component.translatable("flaged.gui.reduce_palette",
                Component.translatable(reducePalette ? "gui.yes" : "gui.no"));
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        g.drawCenteredString(font, title, width / 2, height / 2 - 70, 0xFFFFFF);
        // Shows the image size in pixels, as width x height, just below the title.
        g.drawCenteredString(font,
                Component.literal(image.getWidth() + " x " + image.getHeight()),
                width / 2, height / 2 - 58, 0xAAAAAA);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
