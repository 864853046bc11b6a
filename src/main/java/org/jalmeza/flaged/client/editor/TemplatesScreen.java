/*
 * A screen that lists the PNG files in a templates folder under the game directory, six per page,
 * with a name field for saving the shared canvas there. init() rescans the folder each time, so
 * save, delete and paging all call rebuildWidgets() to refresh the list. Loading reads the chosen
 * file, hands the image to the onLoad callback and returns to the parent screen. I/O failures are
 * logged, and the screen carries on.
 */
package org.jalmeza.flaged.client.editor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jalmeza.flaged.Flaged;

/**
 * Gestor local de plantillas: guarda el lienzo actual con un nombre en
 * {@code flaged/templates/} y permite cargar o borrar las guardadas.
 */
public class TemplatesScreen extends Screen {

    private static final int PER_PAGE = 6;

    private final Screen parent;
    /**
     * Read only when saving; loaded images go through onLoad instead.
     */
    private final PixelCanvas current;
    private final Consumer<BufferedImage> onLoad;
    /**
     * A sorted copy of the folder listing from the last scan; each row's buttons capture their
     * path from it.
     */
    private final List<Path> files = new ArrayList<>();
    /**
     * Kept across rebuilds and clamped in init() after the list changes.
     */
    private int page;
    private EditBox nameBox;

    public TemplatesScreen(Screen parent, PixelCanvas current, Consumer<BufferedImage> onLoad) {
        super(Component.translatable("flaged.gui.templates"));
        this.parent = parent;
        this.current = current;
        this.onLoad = onLoad;
    }

    private static Path dir() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("flaged").resolve("templates");
    }

    private void scan() {
        files.clear();
        try {
            // Creating the folder first means the listing does not fail on first use.
            Files.createDirectories(dir());
            try (Stream<Path> s = Files.list(dir())) {
                // The match ignores case, so names ending in .PNG are listed too.
                s.filter(p -> p.getFileName().toString().toLowerCase().endsWith(".png"))
                        .sorted()
                        .forEach(files::add);
            }
        } catch (IOException e) {
            Flaged.LOGGER.warn("No se pudo listar las plantillas", e);
        }
    }

    @Override
    protected void init() {
        scan();
        int cx = width / 2;
        int top = 40;
        // Clamps to the last page that still has files: with 7 files the last page is 1, and after
        // a delete down to 6 it falls back to 0.
        page = Math.min(page, Math.max(0, (files.size() - 1) / PER_PAGE));

        nameBox = new EditBox(font, cx - 100, 16, 120, 18, Component.translatable("flaged.gui.tpl_name"));
        nameBox.setMaxLength(24);
        nameBox.setHint(Component.translatable("flaged.gui.tpl_name"));
        addRenderableWidget(nameBox);
        addRenderableWidget(Button.builder(Component.translatable("flaged.gui.save_template"),
                b -> save()).bounds(cx + 24, 16, 76, 18).build());

        for (int i = 0; i < PER_PAGE; i++) {
            int idx = page * PER_PAGE + i;
            if (idx >= files.size()) break;
            Path file = files.get(idx);
            // Strips the extension regardless of case, so Flag.PNG shows as Flag.
            String name = file.getFileName().toString().replaceFirst("(?i)\\.png$", "");
            int y = top + i * 22;
            addRenderableWidget(Button.builder(Component.literal(name),
                    b -> load(file)).bounds(cx - 100, y, 170, 20).build());
            addRenderableWidget(Button.builder(Component.literal("X"),
                    b -> delete(file)).bounds(cx + 74, y, 26, 20).build());
        }

        int by = top + PER_PAGE * 22 + 6;
        addRenderableWidget(Button.builder(Component.literal("<"),
                b -> { page = Math.max(0, page - 1); rebuildWidgets(); })
                .bounds(cx - 100, by, 24, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"),
                b -> { if ((page + 1) * PER_PAGE < files.size()) page++; rebuildWidgets(); })
                .bounds(cx + 76, by, 24, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"),
                b -> onClose()).bounds(cx - 50, by, 100, 20).build());
    }

    private void save() {
        // Keeps letters, digits, underscore, hyphen and space. A name that matches an existing
        // file overwrites it.
        String name = nameBox.getValue().trim().replaceAll("[^a-zA-Z0-9_\\- ]", "");
        // An empty name becomes template_ plus the first free number from the listed count plus
        // one, e.g. template_4 with 3 files, or template_5 when template_4 is already taken.
        if (name.isEmpty()) {
            int n = files.size() + 1;
            while (Files.exists(dir().resolve("template_" + n + ".png"))) n++;
            name = "template_" + n;
        }
        try {
            Files.createDirectories(dir());
            ImageIO.write(current.toImage(), "png", dir().resolve(name + ".png").toFile());
        } catch (IOException e) {
            Flaged.LOGGER.warn("No se pudo guardar la plantilla", e);
        }
        // The rebuild rescans the folder, so the new file appears in the list.
        rebuildWidgets();
    }

    private void load(Path file) {
        try {
            BufferedImage img = ImageIO.read(file.toFile());
            // ImageIO.read returns null for a format it cannot decode; in that case nothing is
            // loaded.
            if (img != null) onLoad.accept(img);
        } catch (IOException e) {
            Flaged.LOGGER.warn("No se pudo leer la plantilla {}", file, e);
        }
        // The screen closes even when reading failed.
        onClose();
    }

    private void delete(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            Flaged.LOGGER.warn("No se pudo borrar la plantilla {}", file, e);
        }
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        // Shown below the name box when the folder holds no PNG files.
        if (files.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("flaged.gui.no_templates"), width / 2, 70, 0xAAAAAA);
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one rather than closing every screen.
        minecraft.setScreen(parent);
    }
}
