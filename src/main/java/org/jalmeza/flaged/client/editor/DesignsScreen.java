/*
 * Screen for saving the current flag design under a name, or for loading or deleting saved ones.
 * Names come from FlagDesign.list and are shown six per page. In SAVE mode, a name field and a
 * Save button sit above the list, and clicking a listed name copies it into the field so saving
 * overwrites that file. In LOAD mode, each name loads the design and passes it to onLoad, and an X
 * button deletes it. Deleting and paging call rebuildWidgets, which runs init again. init re-reads
 * the list from disk and limits the page to the last one.
 */
package org.jalmeza.flaged.client.editor;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jalmeza.flaged.Flaged;

/**
 * Guardar o cargar un diseño de bandera completo (imagen + ajustes).
 */
public class DesignsScreen extends Screen {

    public enum Mode { SAVE, LOAD }

    private static final int PER_PAGE = 6;

    private final Screen parent;
    private final Mode mode;
    /**
     * Read only when Save is pressed, so the design saved is the editor's state at that moment.
     */
    private final Supplier<FlagDesign> current;
    private final Consumer<FlagDesign> onLoad;

    /**
     * Refreshed from disk on every init, so deletions show up immediately.
     */
    private List<String> names;
    private int page;
    private EditBox nameBox;
    private Component status = Component.empty();

    public DesignsScreen(Screen parent, Mode mode, Supplier<FlagDesign> current,
                         Consumer<FlagDesign> onLoad) {
        super(Component.translatable(mode == Mode.SAVE ? "flaged.gui.save_design" : "flaged.gui.load_design"));
        this.parent = parent;
        this.mode = mode;
        this.current = current;
        this.onLoad = onLoad;
    }

    @Override
    protected void init() {
        names = FlagDesign.list();
        // Keeps the page within range after the list shrinks. With 13 names the last page is 12/6
        // = 2; after one deletion 12 names give 11/6 = 1. An empty list gives -1/6 = 0 in integer
        // division.
        page = Math.min(page, Math.max(0, (names.size() - 1) / PER_PAGE));
        int cx = width / 2;
        // In SAVE mode the rows start lower to leave room for the name field at y=30 and the
        // overwrite hint at y=48.
        int top = mode == Mode.SAVE ? 58 : 36;

        if (mode == Mode.SAVE) {
            nameBox = new EditBox(font, cx - 100, 30, 130, 18, Component.translatable("flaged.gui.design_name"));
            nameBox.setMaxLength(24);
            nameBox.setHint(Component.translatable("flaged.gui.design_name"));
            addRenderableWidget(nameBox);
            setInitialFocus(nameBox);
            addRenderableWidget(Button.builder(Component.translatable("flaged.gui.save"), b -> save())
                    .bounds(cx + 34, 30, 66, 18).build());
        }

        for (int i = 0; i < PER_PAGE; i++) {
            int idx = page * PER_PAGE + i;
            // Stops early on a partly filled last page.
            if (idx >= names.size()) break;
            String name = names.get(idx);
            int y = top + i * 22;
            if (mode == Mode.SAVE) {
                addRenderableWidget(Button.builder(Component.literal(name), b -> nameBox.setValue(name))
                        .bounds(cx - 100, y, 200, 20).build());
            } else {
                addRenderableWidget(Button.builder(Component.literal(name), b -> load(name))
                        .bounds(cx - 100, y, 170, 20).build());
                addRenderableWidget(Button.builder(Component.literal("X"), b -> {
                    FlagDesign.delete(name);
                    // Rebuilding re-runs init, which re-lists the files and fixes the page number
                    // if that page is now empty.
                    rebuildWidgets();
                }).bounds(cx + 74, y, 26, 20).build());
            }
        }

        // The navigation row sits below six full rows even when fewer names are shown, so it does
        // not move between pages.
        int by = top + PER_PAGE * 22 + 6;
        addRenderableWidget(Button.builder(Component.literal("<"), b -> {
            page = Math.max(0, page - 1);
            rebuildWidgets();
        }).bounds(cx - 100, by, 24, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> {
            // Advances only if the next page has at least one entry. With exactly 6 names, page 0
            // stays, because 1*6 < 6 is false.
            if ((page + 1) * PER_PAGE < names.size()) page++;
            rebuildWidgets();
        }).bounds(cx + 76, by, 24, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(cx - 50, by, 100, 20).build());
    }

    private void save() {
        // If nothing is left after removing disallowed characters, the user gets a message and the
        // screen stays open.
        String name = FlagDesign.sanitize(nameBox.getValue());
        if (name.isEmpty()) {
            status = Component.translatable("flaged.gui.design_name_needed");
            return;
        }
        try {
            current.get().save(name);
            // The screen returns to the parent only on success; on an IOException it stays open
            // with an error message.
            onClose();
        } catch (IOException e) {
            Flaged.LOGGER.warn("No se pudo guardar el diseño", e);
            status = Component.translatable("flaged.gui.design_error");
        }
    }

    private void load(String name) {
        try {
            // Catches every exception, not only IOException, because a malformed or incomplete
            // file makes FlagDesign.load fail with unchecked Gson or null-pointer errors.
            onLoad.accept(FlagDesign.load(name));
            onClose();
        } catch (Exception e) {
            Flaged.LOGGER.warn("No se pudo leer el diseño {}", name, e);
            status = Component.translatable("flaged.gui.design_error");
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        g.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
        // With no saved designs, a placeholder line takes the place of the list, at a height that
        // depends on the mode.
        if (names.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("flaged.gui.no_designs"), width / 2,
                    mode == Mode.SAVE ? 70 : 50, 0xAAAAAA);
        } else if (mode == Mode.SAVE) {
            g.drawCenteredString(font, Component.translatable("flaged.gui.overwrite_hint"), width / 2,
                    48, 0x888888);
        }
        // The status line is empty until a save or load fails.
        g.drawCenteredString(font, status, width / 2, height - 20, 0xFFAA55);
    }

    @Override
    public void onClose() {
        // Goes back to the editor screen that opened this one instead of closing every screen.
        minecraft.setScreen(parent);
    }
}
