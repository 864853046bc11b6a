/*
 * Provides a client screen for painting a flag's pixel image and sending it to the server for the
 * easel at the given position. The constructor copies settings from an existing FlagData and
 * queues its texture ids, which tick() retries until the cached PNG bytes arrive. Mouse, wheel and
 * key handlers edit the canvas that active() returns; renderBackground uploads that canvas into a
 * DynamicTexture whenever its revision or face changes and draws it at the current pan and zoom.
 * An imported image goes through ImportScreen and then floats over the canvas as a resampled
 * sprite until accepted or cancelled. send uploads the PNGs through FlagUploader and posts a
 * FlagCreatePayload.
 */
package org.jalmeza.flaged.client.editor;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.flaged.FlagConfig;
import org.jalmeza.flaged.Flaged;
import org.jalmeza.flaged.client.FlagTextureManager;
import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagShape;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.flag.FlagTrim;
import org.jalmeza.flaged.network.FlagCreatePayload;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public class FlagEditorScreen extends Screen {

	/**
	 * BRUSH and PENCIL stamp the current color, ERASER stamps color 0, FILL flood-fills and PICKER
	 * samples; PENCIL always uses size 1 (see strokeSize).
	 */
	private enum Tool { BRUSH, PENCIL, FILL, ERASER, PICKER }
	/**
	 * Only SEPARATE keeps its own back canvas and uploads a back image; send turns every mode
	 * except READABLE into a mirror flag of true.
	 */
	private enum BackMode { MIRROR, READABLE, SEPARATE }

	/**
	 * Side panel widths and bottom bar height; layoutCanvas and renderBackground both derive the
	 * free view area from them.
	 */
	private static final int LEFT_W = 88;
	private static final int RIGHT_W = 112;
	private static final int BOTTOM_H = 96;
	/**
	 * An optional '#' followed by exactly six hex digits; the hex responder acts only on a full
	 * match, so partially typed values leave the color unchanged.
	 */
	private static final Pattern HEX = Pattern.compile("#?[0-9a-fA-F]{6}");

	private final BlockPos easel;
	private final Optional<FlagData> existing;

	// ---- bandera ----
	private int bw = 1, bh = 1;
	/**
	 * Canvas pixels per block edge; both canvases are res*bw by res*bh, for example 16 with 2 by 1
	 * blocks gives 32 by 16.
	 */
	private int res = 16;
	private PixelCanvas front, back;
	private UUID loadFront, loadBack; // texturas aún pendientes de cargar
	/**
	 * Has effect only in SEPARATE mode, and active() also ignores it in the painting style.
	 */
	private boolean editingBack;
	private BackMode backMode = BackMode.MIRROR;
	private FlagShape shape = FlagShape.STRAIGHT;
	private FlagTrim trim = FlagTrim.NONE;
	private FlagStyle style = FlagStyle.BANNER;
	private boolean wave;

	// ---- herramientas ----
	private Tool tool = Tool.BRUSH;
	private static final int MAX_BRUSH = 64;
	private int brush = 1;

	// ---- color ----
	private float hue = 0.6f, sat = 0.7f, val = 0.85f;
	/**
	 * Opaque ARGB; both color setters force the alpha byte to 0xff.
	 */
	private int color = 0xff000000;
	/**
	 * Most recent first, no duplicates and at most eight entries, kept by remember.
	 */
	private final List<Integer> recent = new ArrayList<>();

	// ---- vista: translación + zoom libre (píxel redondeado para contornos nítidos)
	private int cx, cy;
	/**
	 * Screen pixels per canvas pixel, fractional below 1; fitCell is the fit-to-view value and
	 * also the lowest zoom zoomAt allows.
	 */
	private double cell, fitCell;
	private int viewX, viewY, viewW, viewH;
	private boolean panning;
	private int lastX, lastY;
	private boolean painting, draggingSv, draggingHue;
	/**
	 * -1 means the pointer is not over the canvas, which hides the brush outline.
	 */
	private int hoverX = -1, hoverY = -1;

	// ---- Textura ----
	private DynamicTexture tex;
	private int texW, texH;
	/**
	 * Revision last copied into tex; -1 forces a copy after the texture is recreated, and
	 * shownBack forces one when switching faces even if the revisions happen to match.
	 */
	private int shownRevision = -1;
	private boolean shownBack;
	private final ResourceLocation texRl =
			ResourceLocation.fromNamespaceAndPath("flaged", "editor/canvas");

	// ---- Controles ----
	private final List<Button> toolButtons = new ArrayList<>();
	private BrushSlider brushSlider;
	private Button shapeButton, trimButton, faceButton, backButton, widthButton, heightButton, styleButton, waveButton;
	private EditBox hexBox;
	/**
	 * Set while syncHex writes the box, so the responder does not feed the same color back through
	 * setColorRgb.
	 */
	private boolean updatingHex;

	// ---- Arrastre de la imagen importada ----
	private BufferedImage pendingSrc;
	private boolean pendingReduce;
	private boolean placing;
	private boolean draggingSprite;
	private PixelCanvas.Sprite sprite;
	/**
	 * Top-left corner of the sprite in canvas pixels.
	 */
	private int ox, oy;
	/**
	 * Sprite size at zoom 1, as computed by baseSize for the active canvas.
	 */
	private int baseW, baseH;
	/**
	 * Canvas pixel under the pointer at the previous drag event; each drag moves the sprite by the
	 * difference.
	 */
	private int grabX, grabY;
	/**
	 * Sprite scale multiplier, kept between 0.1 and 4.0 by the scroll handler.
	 */
	private double zoom = 1.0;
	private DynamicTexture spriteTex;
	private final ResourceLocation spriteRl =
			ResourceLocation.fromNamespaceAndPath("flaged", "editor/sprite");
	private Button acceptBtn, cancelBtn;

	private Component status = Component.empty();
	/**
	 * Wall-clock time in milliseconds until which the status text is drawn.
	 */
	private long statusUntil;

	/**
	 * A present back image means SEPARATE; otherwise the mirror flag chooses MIRROR or READABLE.
	 * The canvases start blank at the seeded size and are filled later by tick. setColorHsv runs
	 * before init, so its syncHex call returns early.
	 */
	public FlagEditorScreen(BlockPos easel, Optional<FlagData> existing) {
		super(Component.translatable("flaged.gui.title"));
		this.easel = easel;
		this.existing = existing;
		existing.ifPresent(d -> {
			bw = d.w(); bh = d.h();
			shape = d.shape(); trim = d.trim();
			style = d.style();
			wave = d.wave();
			backMode = d.back().isPresent() ? BackMode.SEPARATE
					: d.mirror() ? BackMode.MIRROR : BackMode.READABLE;
			loadFront = d.front().orElse(null);
			loadBack = d.back().orElse(null);
		});
		this.front = new PixelCanvas(res * bw, res * bh);
		this.back = new PixelCanvas(res * bw, res * bh);
		setColorHsv();
	}

	@Override
	public void tick() {
		// Each pending id is retried every tick and cleared once tryLoad reports it resolved.
		if (loadFront != null) loadFront = tryLoad(loadFront, front) ? null : loadFront;
		if (loadBack != null) loadBack = tryLoad(loadBack, back) ? null : loadBack;
	}

	/** Intenta volcar la textura cacheada al lienzo. true si ya se pudo resolver. */
	private boolean tryLoad(UUID id, PixelCanvas target) {
		// Solicita la textura; la PNG puede no estar disponible todavía
		FlagTextureManager.get(id);
		// pngOf gives null until the bytes are available; returning false keeps the id pending for
		// the next tick.
		byte[] png = FlagTextureManager.pngOf(id);
		if (png == null) return false;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
			if (img != null) {
				target.setFromImage(img);
				// res changes only when the width is a valid dimension that divides evenly by bw,
				// for example a 64-pixel image with bw 2 gives res 32.
				if (PixelCanvas.isValidDim(img.getWidth()) && img.getWidth() % bw == 0)
					res = img.getWidth() / bw;
				// The back follows the front's size, so both canvases stay the same size.
				if (target == front) back.resize(front.width(), front.height());
				layoutCanvas(); // la resolución pudo cambiar con la imagen cargada
			}
		} catch (IOException ignored) {
			// PNG ilegible: se da por resuelta
		}
		// Also true after an IOException or an image ImageIO could not decode, so a bad PNG stops
		// being retried.
		return true;
	}

	/**
	 * In the painting style the front is always edited, whatever editingBack holds.
	 */
	private PixelCanvas active() {
		return editingBack && backMode == BackMode.SEPARATE && !isPainting() ? back : front;
	}

	@Override
	protected void init() {
		// init runs again on every resize, so the list is rebuilt; its order must match
		// Tool.values() because refreshLabels indexes it by position.
		toolButtons.clear();
		int y = 24;
		int i = 0;
		for (Tool t : Tool.values()) {
			toolButtons.add(addRenderableWidget(Button.builder(toolName(t), b -> {
				tool = t;
				refreshLabels();
			}).bounds(10, y + i * 18, LEFT_W - 8, 16).build()));
			i++;
		}
		brushSlider = addRenderableWidget(new BrushSlider(10, 128, LEFT_W - 8, 16));
		int hb = 150, bw2 = (LEFT_W - 12) / 2;
		addRenderableWidget(Button.builder(Component.translatable("flaged.gui.undo"), b -> active().undo())
				.bounds(10, hb, bw2, 16).build());
		addRenderableWidget(Button.builder(Component.translatable("flaged.gui.redo"), b -> active().redo())
				.bounds(10 + bw2 + 4, hb, bw2, 16).build());
		// The checkpoint comes first so that a clear can be undone.
		addRenderableWidget(Button.builder(Component.translatable("flaged.gui.clear"), b -> { active().checkpoint(); active().clear(PixelCanvas.WHITE); })
				.bounds(10, hb + 18, bw2, 16).build());
		addRenderableWidget(Button.builder(Component.translatable("flaged.gui.fit"), b -> layoutCanvas())
				.bounds(10 + bw2 + 4, hb + 18, bw2, 16)
				.tooltip(Tooltip.create(Component.translatable("flaged.gui.zoom.tip")))
				.build());

		// ---- color ----
		int px = width - RIGHT_W;
		int sx = px + 6, sy = 24;
		// Both placement buttons are created on every init but are shown only while an import is
		// being placed.
		acceptBtn = addRenderableWidget(Button.builder(Component.translatable("flaged.gui.place_accept"), b -> commitPlacing())
				.bounds(188, 2, 80, 16).build());
		cancelBtn = addRenderableWidget(Button.builder(Component.translatable("flaged.gui.place_cancel"), b -> cancelPlacing())
				.bounds(272, 2, 80, 16).build());
		acceptBtn.visible = cancelBtn.visible = placing;
		// removed() released the sprite's texture, so it is rebuilt for the image still being placed.
		if (placing && spriteTex == null) rebuildSprite();
		// The box is created after the constructor already chose a color, so syncHex below writes
		// that color into it.
		hexBox = new EditBox(font, sx, sy + 84, 62, 16, Component.literal("hex"));
		hexBox.setMaxLength(7);
		hexBox.setResponder(s -> {
			if (!updatingHex && HEX.matcher(s).matches())
				setColorRgb(Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16));
		});
		addRenderableWidget(hexBox);
		syncHex();

		// ---- barra inferior ----
		int gap = 4, full = width - 12;
		int y1 = height - BOTTOM_H + 6, y2 = y1 + 22, y3 = y2 + 22, y4 = y3 + 22;
		int bx = 6;
		// One button per entry in PixelCanvas.RES; each keeps the current block counts and changes
		// only the resolution.
		for (int n = 0; n < PixelCanvas.RES.length; n++) {
			int r = PixelCanvas.RES[n];
			addRenderableWidget(Button.builder(Component.literal(r + " px"), b -> applySize(bw, bh, r))
					.bounds(bx, y1, 40, 18).build());
			bx += 44;
		}
		bx += 8;
		// addSizeControl returns the x just past its 98-pixel group, so the height control follows
		// the width control.
		bx = addSizeControl(bx, y1, true);
		addSizeControl(bx + 8, y1, false);

		// Four equal buttons separated by three gaps across the full width.
		int w4 = (full - 3 * gap) / 4;
		styleButton = addRenderableWidget(Button.builder(styleLabel(), b -> {
			style = style.next();
			b.setMessage(styleLabel());
			updateStyleControls();
		}).bounds(6, y2, w4, 18).tooltip(Tooltip.create(Component.translatable("flaged.gui.style.tip"))).build());
		shapeButton = addRenderableWidget(Button.builder(shapeLabel(), b -> {
			shape = shape.next();
			b.setMessage(shapeLabel());
		}).bounds(6 + (w4 + gap), y2, w4, 18).build());
		trimButton = addRenderableWidget(Button.builder(trimLabel(), b -> {
			trim = trim.next();
			b.setMessage(trimLabel());
		}).bounds(6 + 2 * (w4 + gap), y2, w4, 18).build());
		waveButton = addRenderableWidget(Button.builder(waveLabel(), b -> {
			wave = !wave;
			b.setMessage(waveLabel());
		}).bounds(6 + 3 * (w4 + gap), y2, w4, 18)
				.tooltip(Tooltip.create(Component.translatable("flaged.gui.wave.tip"))).build());

		int w3b = (full - 2 * gap) / 3;
		// The face toggle does nothing unless the back mode is SEPARATE.
		faceButton = addRenderableWidget(Button.builder(faceLabel(), b -> {
			if (backMode == BackMode.SEPARATE) {
				editingBack = !editingBack;
				b.setMessage(faceLabel());
				layoutCanvas();
			}
		}).bounds(6, y3, w3b, 18).build());
		backButton = addRenderableWidget(Button.builder(backLabel(), b -> {
			// Cycles through the modes by ordinal and wraps around; leaving SEPARATE moves editing
			// back to the front.
			BackMode[] all = BackMode.values();
			backMode = all[(backMode.ordinal() + 1) % all.length];
			if (backMode != BackMode.SEPARATE) editingBack = false;
			b.setMessage(backLabel());
			faceButton.setMessage(faceLabel());
			layoutCanvas();
		}).bounds(6 + (w3b + gap), y3, w3b, 18).build());
		addRenderableWidget(Button.builder(Component.translatable("flaged.gui.import"), b -> importDialog())
				.bounds(6 + 2 * (w3b + gap), y3, w3b, 18).build());

		// Editing an existing flag adds a second action, so the row holds four buttons instead of
		// three.
		int n3 = existing.isPresent() ? 4 : 3;
		int w3 = (full - (n3 - 1) * gap) / n3;
		int x3 = 6;
		addRenderableWidget(Button.builder(Component.translatable("flaged.gui.save_design"),
				b -> minecraft.setScreen(new DesignsScreen(this, DesignsScreen.Mode.SAVE, this::snapshot, this::applyDesign)))
				.bounds(x3, y4, w3, 18).build());
		addRenderableWidget(Button.builder(Component.translatable("flaged.gui.load_design"),
				b -> minecraft.setScreen(new DesignsScreen(this, DesignsScreen.Mode.LOAD, this::snapshot, this::applyDesign)))
				.bounds(x3 + (w3 + gap), y4, w3, 18).build());
		if (existing.isPresent()) {
			addRenderableWidget(Button.builder(Component.translatable("flaged.gui.apply_held"),
					b -> send(true)).bounds(x3 + 2 * (w3 + gap), y4, w3, 18).build());
			addRenderableWidget(Button.builder(Component.translatable("flaged.gui.create_copy"),
					b -> send(false)).bounds(x3 + 3 * (w3 + gap), y4, w3, 18).build());
		} else {
			addRenderableWidget(Button.builder(Component.translatable("flaged.gui.create"),
					b -> send(false)).bounds(x3 + 2 * (w3 + gap), y4, w3, 18).build());
		}

		// Runs after all widgets exist: fits the canvas, marks the chosen tool and dims the
		// controls the style does not use.
		layoutCanvas();
		refreshLabels();
		updateStyleControls();
	}

	// ---- Estilo pintura: la imagen entera ----

	private boolean isPainting() {
		return style == FlagStyle.PAINTING;
	}

	/** En pintura no hay forma, recorte, ondeo, reverso ni cara; se atenúan. */
	private void updateStyleControls() {
		// The null checks cover calls made before the first init has created the buttons.
		boolean on = !isPainting();
		if (shapeButton != null) shapeButton.active = on;
		if (trimButton != null) trimButton.active = on;
		if (waveButton != null) waveButton.active = on;
		if (backButton != null) backButton.active = on;
		if (faceButton != null) faceButton.active = on;
		// Switching into the painting style leaves the back face and refits the view, since
		// active() now returns the front.
		if (!on && editingBack) {
			editingBack = false;
			if (faceButton != null) faceButton.setMessage(faceLabel());
			layoutCanvas();
		}
	}

	// ---- Lienzo flotante: translación y zoom libre ----

	/** Lienzo con zoom entero ajustando a la vista; hasta 1 el ajuste escala hacia abajo. */
	private void layoutCanvas() {
		// The view sits between the two side panels and above the bottom bar.
		viewX = LEFT_W + 12;
		viewY = 20;
		viewW = width - LEFT_W - RIGHT_W - 24;
		viewH = height - BOTTOM_H - 40;
		PixelCanvas c = active();
		double fit = Math.min((double) viewW / c.width(), (double) viewH / c.height());
		// A fit of 1 or more is floored so each canvas pixel spans whole screen pixels; below 1 it
		// stays fractional with a floor of 0.05. Example: a 300 by 200 view and a 32 by 16 canvas
		// give min(9.375, 12.5) = 9.375, so cell is 9.
		fitCell = fit >= 1 ? Math.floor(fit) : Math.max(0.05, fit);
		cell = fitCell;
		// Centers the scaled canvas inside the view.
		cx = viewX + (int) ((viewW - cell * c.width()) / 2);
		cy = viewY + (int) ((viewH - cell * c.height()) / 2);
	}

	private void clampView() {
		PixelCanvas c = active();
		double pw = cell * c.width(), ph = cell * c.height();
		// A canvas that fits is centered; a larger one is clamped so no gap opens at either edge.
		// Example: viewX 100, viewW 300 and pw 500 keep cx between -100 and 100.
		cx = pw <= viewW ? viewX + (int) ((viewW - pw) / 2) : (int) Mth.clamp(cx, viewX + viewW - pw, viewX);
		cy = ph <= viewH ? viewY + (int) ((viewH - ph) / 2) : (int) Mth.clamp(cy, viewY + viewH - ph, viewY);
	}

	/** Zoom centrado en el puntero; a zoom entero, enteros escalonados. min = ajuste. */
	private void zoomAt(double mx, double my, boolean in) {
		// Each step is a factor of 1.25; at 1 or more the result snaps to a whole number and moves
		// at least one unit. Example: cell 9 zoomed in gives 11.25, then max(11, 10) = 11; cell 5
		// zoomed out gives 4.
		double nc = in ? cell * 1.25 : cell / 1.25;
		if (nc >= 1) nc = in ? Math.max(Math.floor(nc), Math.floor(cell) + 1)
				: Math.min(Math.ceil(nc), Math.ceil(cell) - 1);
		nc = Mth.clamp(nc, fitCell, 48.0);
		// At either limit the clamped value equals cell, so nothing moves.
		if (nc == cell) return;
		// Canvas coordinates under the pointer, kept fixed while cell changes so the zoom stays
		// centered on the pointer.
		double u = (mx - cx) / cell, v = (my - cy) / cell;
		cell = nc;
		cx = (int) Math.round(mx - u * cell);
		cy = (int) Math.round(my - v * cell);
		clampView();
	}

	private boolean inView(double mx, double my) {
		return mx >= viewX && my >= viewY && mx < viewX + viewW && my < viewY + viewH;
	}

	// ---- Grosor: deslizador 1..MAX_BRUSH ----

	/** Fija el grosor manteniendo el deslizador en sincronía con la rueda. */
	private void setBrush(int b) {
		// Keeps the brush between 1 and MAX_BRUSH and keeps the slider in step with wheel and key
		// changes.
		brush = Mth.clamp(b, 1, MAX_BRUSH);
		if (brushSlider != null) brushSlider.sync();
	}

	/**
	 * Maps the slider value 0..1 linearly onto brush sizes 1..MAX_BRUSH; for example a value of
	 * 0.5 gives 1 + round(31.5) = 33.
	 */
	private final class BrushSlider extends AbstractSliderButton {
		BrushSlider(int x, int y, int w, int h) {
			super(x, y, w, h, Component.empty(), (brush - 1) / (double) (MAX_BRUSH - 1));
			updateMessage();
		}

		@Override
		protected void updateMessage() {
			setMessage(Component.translatable("flaged.gui.brush", brush));
		}

		@Override
		protected void applyValue() {
			brush = 1 + (int) Math.round(value * (MAX_BRUSH - 1));
		}

		/**
		 * Writes value directly instead of going through applyValue, so brush is not recomputed
		 * from the rounded position.
		 */
		void sync() {
			value = (brush - 1) / (double) (MAX_BRUSH - 1);
			updateMessage();
		}
	}

	// ---- Tamaño máximo editable ----

	private static int maxW() {
		// The configured width capped by FlagData.MAX_BLOCKS and never below 1.
		return Math.max(1, Math.min(FlagData.MAX_BLOCKS, FlagConfig.maxWidth()));
	}
	private static int maxH() {
		return Math.max(1, Math.min(FlagData.MAX_BLOCKS, FlagConfig.maxHeight()));
	}

	/**
	 * Builds a minus button, a disabled label and a plus button; applySize clamps the new count,
	 * so minus at 1 or plus at the maximum has no effect.
	 */
	private int addSizeControl(int x, int y, boolean isWidth) {
		addRenderableWidget(Button.builder(Component.literal("-"),
				b -> applySize(isWidth ? bw - 1 : bw, isWidth ? bh : bh - 1, res))
				.bounds(x, y, 16, 18).build());
		Button lbl = addRenderableWidget(Button.builder(isWidth ? widthLabel() : heightLabel(), b -> {})
				.bounds(x + 18, y, 62, 18).build());
		lbl.active = false;
		if (isWidth) widthButton = lbl; else heightButton = lbl;
		addRenderableWidget(Button.builder(Component.literal("+"),
				b -> applySize(isWidth ? bw + 1 : bw, isWidth ? bh : bh + 1, res))
				.bounds(x + 82, y, 16, 18).build());
		return x + 98;
	}

	// ---- etiquetas ----

	private static Component toolName(Tool t) {
		return Component.translatable("flaged.gui.tool." + t.name().toLowerCase());
	}

	/**
	 * Prefixes the chosen tool's button with "> " in aqua and resets the others to the plain name.
	 */
	private void refreshLabels() {
		Tool[] tools = Tool.values();
		for (int i = 0; i < tools.length; i++) {
			Component n = toolName(tools[i]);
			toolButtons.get(i).setMessage(tools[i] == tool
					? Component.literal("> ").append(n).withStyle(ChatFormatting.AQUA) : n);
		}
	}

	private Component widthLabel() { return Component.translatable("flaged.gui.width", bw); }
	private Component heightLabel() { return Component.translatable("flaged.gui.height", bh); }
	private Component shapeLabel() {
		return Component.translatable("flaged.gui.shape",
				Component.translatable("flaged.shape." + shape.getSerializedName()));
	}

	private Component styleLabel() {
		return Component.translatable("flaged.gui.style",
				Component.translatable("flaged.style." + style.getSerializedName()));
	}

	private Component waveLabel() {
		return Component.translatable("flaged.gui.wave",
				Component.translatable(wave ? "flaged.gui.on" : "flaged.gui.off"));
	}

	private Component trimLabel() {
		return Component.translatable("flaged.gui.trim",
				Component.translatable("flaged.trim." + trim.getSerializedName()));
	}
	private Component faceLabel() {
		return Component.translatable(editingBack && backMode == BackMode.SEPARATE
				? "flaged.gui.face.back" : "flaged.gui.face.front");
	}
	private Component backLabel() {
		return Component.translatable("flaged.gui.back." + backMode.name().toLowerCase());
	}

	private void setStatus(Component c) {
		status = c;
		// The status message stays visible for four seconds.
		statusUntil = System.currentTimeMillis() + 4000;
	}

	// ---- color ----

	private void setColorHsv() {
		// hsvToRgb yields RGB only, so the alpha byte is added to keep the color opaque.
		color = 0xff000000 | Mth.hsvToRgb(hue, sat, val);
		syncHex();
	}

	private void setColorRgb(int rgb) {
		// Converts the RGB color back to HSB so the square and hue bar follow a typed or picked
		// color.
		float[] hsb = Color.RGBtoHSB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff, null);
		hue = hsb[0]; sat = hsb[1]; val = hsb[2];
		color = 0xff000000 | rgb;
		syncHex();
	}

	private void syncHex() {
		if (hexBox == null) return; // aún no inicializado
		updatingHex = true;
		hexBox.setValue(String.format("#%06X", color & 0xffffff));
		updatingHex = false;
	}

	private void remember(int argb) {
		// The cast to Integer removes by value, not by index, so choosing a color again moves it
		// to the front instead of duplicating it.
		recent.remove((Integer) argb);
		recent.add(0, argb);
		while (recent.size() > 8) recent.remove(recent.size() - 1);
	}

	// ---- Colocar la imagen importada ----

	private void beginPlacing(BufferedImage img, PixelCanvas.ScaleMode mode, boolean reduce) {
		// The base size is taken from the active canvas, and the sprite starts centered on it.
		int[] base = active().baseSize(img, mode);
		pendingSrc = img;
		pendingReduce = reduce;
		baseW = base[0];
		baseH = base[1];
		zoom = 1.0;
		rebuildSprite();
		// Centrada en el lienzo; el ratón la afina
		ox = (active().width() - sprite.w()) / 2;
		oy = (active().height() - sprite.h()) / 2;
		placing = true;
		if (acceptBtn != null) acceptBtn.visible = cancelBtn.visible = true;
	}

	/** Remuestrea la imagen importada al tamaño del zoom actual (multiplicador libre). */
	private void rebuildSprite() {
		// Each side is at least 4 pixels; for example a 40 by 20 base at zoom 0.1 gives 4 by 4.
		int nw = Math.max(4, (int) Math.round(baseW * zoom));
		int nh = Math.max(4, (int) Math.round(baseH * zoom));
		sprite = PixelCanvas.makeSprite(pendingSrc, nw, nh, pendingReduce);
		// The previous sprite texture is released before a new one is registered under the same
		// location.
		if (spriteTex != null) Minecraft.getInstance().getTextureManager().release(spriteRl);
		spriteTex = new DynamicTexture(new NativeImage(nw, nh, false));
		Minecraft.getInstance().getTextureManager().register(spriteRl, spriteTex);
		spriteTex.setFilter(false, false);
		NativeImage img = spriteTex.getPixels();
		if (img != null) {
			for (int y = 0; y < nh; y++)
				for (int x = 0; x < nw; x++) {
					int a = sprite.px()[y * nw + x];
					// ARGB empaquetado → ABGR de NativeImage
					img.setPixelRGBA(x, y, (a & 0xff00ff00) | (a >> 16 & 0xff) | ((a & 0xff) << 16));
				}
			spriteTex.upload();
		}
	}

	private void commitPlacing() {
		if (!placing) return;
		// The checkpoint lets the composite be undone; cancelPlacing then resets all placement
		// state and releases the sprite texture.
		active().checkpoint();
		active().composite(sprite, ox, oy);
		cancelPlacing();
	}

	private void cancelPlacing() {
		draggingSprite = false;
		placing = false;
		pendingSrc = null;
		sprite = null;
		if (spriteTex != null) Minecraft.getInstance().getTextureManager().release(spriteRl);
		spriteTex = null;
		if (acceptBtn != null) acceptBtn.visible = cancelBtn.visible = false;
	}

	// ---- tamaño ----

	private void applySize(int nbw, int nbh, int nres) {
		// Counts are clamped first; when nothing changes the method returns before cancelling an
		// import in progress.
		nbw = Mth.clamp(nbw, 1, maxW());
		nbh = Mth.clamp(nbh, 1, maxH());
		if (nbw == bw && nbh == bh && nres == res) return;
		cancelPlacing();
		// The limit applies to res times the larger block count, the longest side of the canvas.
		if (nres * Math.max(nbw, nbh) > PixelCanvas.MAX_DIM) {
			// Si se pidió otra resolución, se rechaza con aviso;
			// si cambió el tamaño, se baja a la mayor resolución que quepa
			if (nres != res) {
				setStatus(Component.translatable("flaged.gui.res_too_big", PixelCanvas.MAX_DIM));
				return;
			}
			// Scans RES from the end and takes the first resolution whose longest side fits within
			// MAX_DIM.
			for (int i = PixelCanvas.RES.length - 1; i >= 0; i--)
				if (PixelCanvas.RES[i] * Math.max(nbw, nbh) <= PixelCanvas.MAX_DIM) {
					nres = PixelCanvas.RES[i]; break;
				}
		}
		// Both canvases are checkpointed before resizing so each can undo the resize.
		front.checkpoint();
		back.checkpoint();
		bw = nbw; bh = nbh; res = nres;
		front.resize(res * bw, res * bh);
		back.resize(res * bw, res * bh);
		widthButton.setMessage(widthLabel());
		heightButton.setMessage(heightLabel());
		layoutCanvas();
	}

	/** Foto completa del trabajo (para guardar diseño). */
	private FlagDesign snapshot() {
		try {
			return new FlagDesign(front.toPng(),
					backMode == BackMode.SEPARATE ? back.toPng() : null,
					shape.getSerializedName(), trim.getSerializedName(), backMode.name(),
					bw, bh, style.getSerializedName(), wave);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Carga un diseño guardado; el lienzo se redimensiona a sus medidas. */
	private void applyDesign(FlagDesign d) {
		try {
			// Rejects designs larger than the current limits before decoding anything.
			if (d.w() > maxW() || d.h() > maxH()) {
				// Diseños mayores que el tope actual
				setStatus(Component.translatable("flaged.message.too_large", maxW(), maxH()));
				return;
			}
			// Both images are decoded before any field is assigned, so a read error or an unreadable
			// image aborts with the editor state unchanged.
			BufferedImage f = ImageIO.read(
					new ByteArrayInputStream(d.front()));
			BufferedImage bi = d.back() == null ? null : ImageIO.read(new ByteArrayInputStream(d.back()));
			if (f == null || (d.back() != null && bi == null)) throw new IOException("imagen ilegible");
			bw = Math.max(1, d.w());
			bh = Math.max(1, d.h());
			style = FlagStyle.byName(d.style());
			wave = d.wave();
			shape = FlagShape.byName(d.shape());
			trim = FlagTrim.valueOf(d.trim().toUpperCase());
			backMode = BackMode.valueOf(d.backMode());
			editingBack = false;
			updateStyleControls();
			// Only the front is checkpointed; the back is replaced by a new canvas and has no undo
			// for this load.
			front.checkpoint();
			front.setFromImage(f);
			// Resolution is image width per block, never below 16.
			res = Math.max(16, f.getWidth() / bw);
			// The back is recreated at the front's size and stays blank unless the design holds a
			// back image.
			back = new PixelCanvas(front.width(), front.height());
			if (bi != null)
				back.setFromImage(bi);
			// Clears pending loads so a texture arriving later does not overwrite the loaded
			// design.
			loadBack = null;
			loadFront = null;
		} catch (Exception e) { // un PNG malformado en disco no debe tumbar la pantalla
			Flaged.LOGGER.warn("Diseño inválido", e);
			setStatus(Component.translatable("flaged.gui.design_error"));
		}
	}

	// ---- importar: diálogo nativo + arrastre ----

	private void importDialog() {
		String path = null;
		// The filter strings live on the MemoryStack and are freed when the dialog call returns.
		try (MemoryStack stack = MemoryStack.stackPush()) {
			PointerBuffer filters = stack.mallocPointer(3);
			filters.put(stack.UTF8("*.png")).put(stack.UTF8("*.jpg")).put(stack.UTF8("*.jpeg")).flip();
			path = TinyFileDialogs.tinyfd_openFileDialog(
					Component.translatable("flaged.gui.import").getString(), "", filters, "Images", false);
		} catch (Throwable t) {
			// Sin diálogo nativo disponible: se sugiere arrastrar el archivo
			Flaged.LOGGER.warn("Diálogo de archivos no disponible", t);
			setStatus(Component.translatable("flaged.gui.drop_hint"));
		}
		// A null or blank path means the dialog was cancelled.
		if (path != null && !path.isBlank()) importFile(Path.of(path));
	}

	private void importFile(Path file) {
		try {
			BufferedImage img = ImageIO.read(file.toFile());
			if (img == null) { setStatus(Component.translatable("flaged.gui.import_failed")); return; }
			// ImportScreen receives this screen and a callback; once the user confirms,
			// beginPlacing starts the placement with the chosen scale mode and reduce flag.
			minecraft.setScreen(new ImportScreen(this, img,
					(mode, reduce) -> beginPlacing(img, mode, reduce)));
		} catch (IOException e) {
			setStatus(Component.translatable("flaged.gui.import_failed"));
		}
	}

	/** Archivos soltados sobre la ventana: se importa el primero. */
	public void onFilesDrop(List<Path> paths) {
		// Only the first dropped file is imported.
		if (!paths.isEmpty()) importFile(paths.get(0));
	}

	// ---- enviar ----

	private void send(boolean replaceHeld) {
		try {
			// A null id from upload is reported as too big; a failed back upload clears fid so
			// nothing is sent.
			UUID fid = FlagUploader.upload(front.toPng());
			Optional<UUID> bid = Optional.empty();
			if (fid != null && backMode == BackMode.SEPARATE && !isPainting()) { // pintura: una imagen
				UUID b = FlagUploader.upload(back.toPng());
				if (b == null) fid = null; else bid = Optional.of(b);
			}
			if (fid == null) { setStatus(Component.translatable("flaged.gui.too_big")); return; }
			FlagData data = new FlagData(Optional.of(fid), bid, shape, trim,
					backMode != BackMode.READABLE, bw, bh, style, wave);
			PacketDistributor.sendToServer(new FlagCreatePayload(easel, data, replaceHeld));
			onClose();
		} catch (IOException e) {
			setStatus(Component.translatable("flaged.gui.too_big"));
		}
	}

	// ---- textura + dibujo ----

	private void refreshTexture() {
		// The texture is recreated when the canvas size changes and refilled only when the
		// revision or the face differs from what was last uploaded.
		PixelCanvas c = active();
		boolean isBack = c == back;
		if (tex == null || texW != c.width() || texH != c.height()) {
			if (tex != null) Minecraft.getInstance().getTextureManager().release(texRl);
			tex = new DynamicTexture(new NativeImage(c.width(), c.height(), false));
			Minecraft.getInstance().getTextureManager().register(texRl, tex);
			tex.setFilter(false, false);
			texW = c.width(); texH = c.height();
			shownRevision = -1;
		}
		if (shownRevision == c.revision() && shownBack == isBack) return;
		NativeImage img = tex.getPixels();
		// If the texture has no pixel buffer the copy is skipped and tried again next frame.
		if (img == null) return;
		int[] p = c.pixels();
		int w = c.width(), h = c.height();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int a = p[y * w + x];
				img.setPixelRGBA(x, y, (a & 0xff00ff00) | (a >> 16 & 0xff) | ((a & 0xff) << 16));
			}
		tex.upload();
		shownRevision = c.revision();
		shownBack = isBack;
	}

	private static void panel(GuiGraphics g, int x, int y, int w, int h) {
		g.fill(x, y, x + w, y + h, 0xFF18202C);
		g.renderOutline(x, y, w, h, 0xFF3A4A66);
	}

	@Override
	public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
		// Draws the backdrop, panels, canvas, overlays and color panel; widgets are drawn on top
		// of all of this.
		g.fill(0, 0, width, height, 0xF00C1118);
		panel(g, 6, 6, LEFT_W, height - BOTTOM_H - 10);
		panel(g, width - RIGHT_W - 2, 6, RIGHT_W - 4, height - BOTTOM_H - 10);
		int lx = LEFT_W + 12;
		g.drawString(font, title, lx + 2, 8, 0xFFFFFF);
		g.drawString(font, Component.translatable("flaged.gui.tools"), 10, 11, 0xBBCCEE);
		g.drawString(font, Component.translatable("flaged.gui.brush_size"), 10, 117, 0xBBCCEE);
		if (isPainting()) g.drawCenteredString(font, Component.translatable("flaged.gui.painting_note"),
				width / 2, height - BOTTOM_H - 32, 0xC8A070);

		refreshTexture();
		PixelCanvas c = active();
		int pw = (int) Math.round(cell * c.width());
		int ph = (int) Math.round(cell * c.height());
		g.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH); // sin desborde al panel
		// damero de transparencia a baja resolución
		int cs = Math.max(2, Math.min(pw, ph) / 16);
		for (int j = 0; j * cs < ph; j++)
			for (int i = 0; i * cs < pw; i++) {
				int x0 = cx + i * cs, y0 = cy + j * cs;
				// The last row and column are cut at the canvas edge.
				g.fill(x0, y0, Math.min(x0 + cs, cx + pw), Math.min(y0 + cs, cy + ph),
						((i + j) & 1) == 0 ? 0xFFC8C8C8 : 0xFFEEEEEE);
			}
		RenderSystem.enableBlend();
		// The whole texture is stretched to the canvas's on-screen size.
		g.blit(texRl, cx, cy, pw, ph, 0, 0, c.width(), c.height(), c.width(), c.height());

		// imagen importada en arrastre (flota sobre el lienzo, cruda hasta aceptar)
		if (placing && sprite != null) {
			// A second scissor keeps the sprite within the canvas, not just the view.
			g.enableScissor(cx, cy, cx + pw, cy + ph);
			int sx = cx + (int) Math.round(ox * cell);
			int sy = cy + (int) Math.round(oy * cell);
			int sw = Math.max(1, (int) Math.round(sprite.w() * cell));
			int sh = Math.max(1, (int) Math.round(sprite.h() * cell));
			g.blit(spriteRl, sx, sy, sw, sh, 0, 0, sprite.w(), sprite.h(), sprite.w(), sprite.h());
			g.renderOutline(sx, sy, sw, sh, 0xFFFFDD33);
			g.disableScissor();
		}

		// rejilla: píxeles individuales sólo cuando la celda ya es grande
		if (cell >= 4) {
			int ic = (int) cell;
			for (int i = 0; i <= c.width(); i++)
				g.fill(cx + i * ic, cy, cx + i * ic + 1, cy + ph, 0x22000000);
			for (int j = 0; j <= c.height(); j++)
				g.fill(cx, cy + j * ic, cx + pw, cy + j * ic + 1, 0x22000000);
		}
		// cada celda de la cuadrícula de banderas
		for (int i = 1; i < bw; i++)
			g.fill(cx + i * pw / bw, cy, cx + i * pw / bw + 1, cy + ph, 0x88FF8800);
		for (int j = 1; j < bh; j++)
			g.fill(cx, cy + j * ph / bh, cx + pw, cy + j * ph / bh + 1, 0x88FF8800);
		g.renderOutline(cx - 1, cy - 1, pw + 2, ph + 2, 0xFF6C86B8);

		// cursor de grosor (también para el borrador)
		if (c.inside(hoverX, hoverY) && !placing) {
			// The outline is centered on the hovered pixel: size 5 at x 10 covers pixels 8 to 12.
			int bs = (tool == Tool.FILL || tool == Tool.PICKER) ? 1 : strokeSize();
			int x0 = hoverX - bs / 2, y0 = hoverY - bs / 2;
			int sx = cx + (int) Math.round(x0 * cell);
			int sy = cy + (int) Math.round(y0 * cell);
			int sw = Math.max(1, (int) Math.round(bs * cell));
			int sh = Math.max(1, (int) Math.round(bs * cell));
			g.renderOutline(sx, sy, sw, sh, 0xFFFFFF00);
		}
		g.disableScissor();

		int infoY = height - BOTTOM_H - 8;
		g.drawString(font, "X: " + Math.max(hoverX, 0) + "  Y: " + Math.max(hoverY, 0)
				+ "   " + Math.round(cell / fitCell * 100) + "%", lx, infoY, 0x99AACC);
		if (placing) g.drawString(font, Component.translatable("flaged.gui.place_hint"),
				lx, infoY - 10, 0xFFCC55);

		renderColorPanel(g);
		if (System.currentTimeMillis() < statusUntil)
			g.drawCenteredString(font, status, width / 2, height - BOTTOM_H - 20, 0xFFAA55);
	}

	// ---- panel de color ----

	private void renderColorPanel(GuiGraphics g) {
		int px = width - RIGHT_W;
		int sx = px + 6, sy = 24;
		g.drawString(font, Component.translatable("flaged.gui.color"), sx, 11, 0xBBCCEE);
		// saturación/valor 20x20 celdas de 4
		for (int j = 0; j < 20; j++)
			for (int i = 0; i < 20; i++) {
				// Saturation rises left to right and value falls top to bottom over 20 cells of 4
				// pixels.
				int rgb = Mth.hsvToRgb(hue, i / 19f, 1f - j / 19f);
				g.fill(sx + i * 4, sy + j * 4, sx + i * 4 + 4, sy + j * 4 + 4, 0xff000000 | rgb);
			}
		// Maps saturation and value onto the square's 0..79 pixel range for the marker.
		int mx = sx + Math.round(sat * 79), my = sy + Math.round((1 - val) * 79);
		g.renderOutline(mx - 2, my - 2, 5, 5, 0xFFFFFFFF);
		// barra de tono
		int hx = sx + 86;
		for (int j = 0; j < 80; j++)
			g.fill(hx, sy + j, hx + 12, sy + j + 1, 0xff000000 | Mth.hsvToRgb(j / 80f, 1f, 1f));
		int hy = sy + Math.round(hue * 79);
		g.renderOutline(hx - 1, hy - 1, 14, 3, 0xFFFFFFFF);
		// vista previa del color
		g.fill(sx + 66, sy + 84, sx + 82, sy + 100, color);
		g.renderOutline(sx + 66, sy + 84, 16, 16, 0xFFFFFFFF);
		// paleta de tintes
		int py = sy + 106;
		for (int i = 0; i < PixelCanvas.DYE_COLORS.length; i++) {
			// Eight swatches per row on an 11-pixel pitch, the same grid mouseClicked tests.
			int x = sx + (i % 8) * 11, y = py + (i / 8) * 11;
			g.fill(x, y, x + 10, y + 10, 0xff000000 | PixelCanvas.DYE_COLORS[i]);
		}
		int ry = py + 26;
		for (int i = 0; i < recent.size(); i++)
			g.fill(sx + i * 11, ry, sx + i * 11 + 10, ry + 10, recent.get(i));
		// ---- vista previa de la bandera completa ----
		drawFlagPreview(g, sx, ry + 16);
	}

	/** La bandera entera como se verá en el mundo: forma, recorte, cara activa y color de fondo. */
	private void drawFlagPreview(GuiGraphics g, int x, int y) {
		PixelCanvas c = active();
		int cw = c.width(), ch = c.height();
		// Scaled to fit a 92 by 60 box while keeping the canvas aspect ratio.
		double sc = Math.min(92.0 / cw, 60.0 / ch);
		int pw = Math.max(1, (int) Math.round(cw * sc));
		int ph = Math.max(1, (int) Math.round(ch * sc));
		// One preview column per canvas column or per screen pixel, whichever is fewer.
		int n = Math.min(cw, pw);
		boolean paint = isPainting();
		// The painting style is previewed as a straight, untrimmed rectangle.
		FlagShape shape = paint ? FlagShape.STRAIGHT : this.shape;
		FlagTrim trim = paint ? FlagTrim.NONE : this.trim;
		int poleW = style == FlagStyle.POLE ? 3 : 0;
		int x0 = x + poleW;
		g.fill(x - 2, y - 2, x0 + pw + 2, y + ph + 2, paint ? 0xFF4A301A : 0xFF0C1118); // marco / fondo
		if (poleW > 0) g.fill(x, y - 2, x + 2, y + ph + 2, 0xFF9AA3B2); // asta
		RenderSystem.enableBlend();
		for (int i = 0; i < n; i++) {
			// um is the column's center as a 0..1 fraction; the shape returns its top and bottom
			// edges as fractions of height.
			float um = (i + 0.5f) / n;
			float top = shape.top(um), bot = shape.bottom(um);
			int px0 = x0 + i * pw / n, px1 = x0 + (i + 1) * pw / n;
			int y0 = y + Math.round(ph * top), y1 = y + Math.round(ph * bot);
			if (y1 <= y0 || px1 <= px0) continue;
			// Source column and rows are chosen to match the visible span, so the texture is cut
			// the same way as the shape.
			int u = Math.round((float) (i * cw) / n);
			int uw = Math.max(1, Math.round((float) cw / n));
			int v0 = Math.round(ch * top), vh = Math.max(1, Math.round(ch * (bot - top)));
			g.blit(texRl, px0, y0, px1 - px0, y1 - y0, u, v0, uw, vh, cw, ch);
			// The trim is a 2-pixel band along the lower edge of each column.
			if (trim != FlagTrim.NONE)
				g.fill(px0, y1 - 2, px1, y1, 0xff000000 | trim.rgb());
		}
	}

	// ---- Ratón ----

	private int pixelX(double mx) { return Mth.floor((mx - cx) / cell); }
	private int pixelY(double my) { return Mth.floor((my - cy) / cell); }

	private boolean overCanvas(double mx, double my) {
		PixelCanvas c = active();
		return inView(mx, my) && mx >= cx && my >= cy
				&& mx < cx + cell * c.width() && my < cy + cell * c.height();
	}

	@Override
	public boolean mouseClicked(double mx, double my, int button) {
		int px = width - RIGHT_W;
		int sx = px + 6, sy = 24;

		// Middle button pans anywhere in the view, before any other handling.
		if (button == 2 && inView(mx, my)) { // botón central: desplazar el lienzo
			panning = true;
			return true;
		}
		// While placing, a left click on the canvas grabs the sprite instead of painting.
		if (placing && button == 0 && overCanvas(mx, my)) {
			draggingSprite = true;
			grabX = pixelX(mx);
			grabY = pixelY(my);
			return true;
		}
		if (overCanvas(mx, my) && (button == 0 || button == 1)) {
			int x = pixelX(mx), y = pixelY(my);
			// Right click always picks a color, whatever tool is selected.
			if (button == 1) { pick(x, y); return true; }
			PixelCanvas c = active();
			switch (tool) {
				// Fill remembers the color at once; brush strokes remember it on release.
				case FILL -> { c.checkpoint(); c.fill(x, y, color); remember(color); }
				case PICKER -> pick(x, y);
				default -> {
					// One checkpoint per stroke, so undo removes a whole drag at once.
					c.checkpoint();
					c.stamp(x, y, strokeSize(), strokeColor());
					lastX = x; lastY = y;
					painting = true;
				}
			}
			return true;
		}
		if (button == 0) {
			// The 80-pixel square and the 12-pixel hue bar at +86 match the layout drawn by
			// renderColorPanel.
			if (mx >= sx && mx < sx + 80 && my >= sy && my < sy + 80) { draggingSv = true; pickSv(mx, my); return true; }
			if (mx >= sx + 86 && mx < sx + 98 && my >= sy && my < sy + 80) { draggingHue = true; pickHue(my); return true; }
			int py = sy + 106;
			for (int i = 0; i < PixelCanvas.DYE_COLORS.length; i++) {
				int x = sx + (i % 8) * 11, y = py + (i / 8) * 11;
				if (mx >= x && mx < x + 10 && my >= y && my < y + 10) { setColorRgb(PixelCanvas.DYE_COLORS[i]); return true; }
			}
			int ry = py + 26;
			for (int i = 0; i < recent.size(); i++) {
				int x = sx + i * 11;
				// Recent entries hold ARGB, so the alpha is stripped before setColorRgb.
				if (mx >= x && mx < x + 10 && my >= ry && my < ry + 10) { setColorRgb(recent.get(i) & 0xffffff); return true; }
			}
		}
		return super.mouseClicked(mx, my, button);
	}

	@Override
	public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
		if (panning && button == 2) {
			// Pans by the drag delta, then clampView keeps the canvas within bounds.
			cx += (int) Math.round(dx);
			cy += (int) Math.round(dy);
			clampView();
			return true;
		}
		if (draggingSprite) {
			int px = pixelX(mx), py = pixelY(my);
			// Moves by whole canvas pixels since the previous event, so the sprite keeps its
			// offset from the grab point.
			ox += px - grabX;
			oy += py - grabY;
			grabX = px;
			grabY = py;
			return true;
		}
		if (painting && button == 0) {
			int x = pixelX(mx), y = pixelY(my);
			// Draws a line from the previous point so fast drags leave no gaps.
			active().line(lastX, lastY, x, y, strokeSize(), strokeColor());
			hoverX = x; hoverY = y; // el arrastre también mueve el cursor
			lastX = x; lastY = y;
			return true;
		}
		if (draggingSv) { pickSv(mx, my); return true; }
		if (draggingHue) { pickHue(my); return true; }
		return super.mouseDragged(mx, my, button, dx, dy);
	}

	@Override
	public boolean mouseReleased(double mx, double my, int button) {
		// Every drag flag is reset on any button release; panning stops only when the middle
		// button is released.
		draggingSprite = false;
		if (button == 2) panning = false;
		// Eraser strokes do not add the color to the recent list.
		if (painting && tool != Tool.ERASER) remember(color);
		draggingHue = false;
		draggingSv = false;
		painting = false;
		return super.mouseReleased(mx, my, button);
	}

	@Override
	public void mouseMoved(double mx, double my) {
		if (overCanvas(mx, my)) {
			hoverX = pixelX(mx); hoverY = pixelY(my);
		} else hoverY = hoverX = -1;
		super.mouseMoved(mx, my);
	}

	@Override
	public boolean mouseScrolled(double mx, double my, double sx, double sy) {
		// Scrolling outside the view, or with no vertical amount, goes to the widgets.
		if (sy == 0 || !inView(mx, my)) return super.mouseScrolled(mx, my, sx, sy);
		boolean up = sy > 0;
		// While placing, the wheel scales the sprite; holding Control zooms the view instead.
		if (placing && !hasControlDown()) {
			// La imagen importada: escala libre centrada en su eje
			double midX = ox + sprite.w() / 2.0, midY = oy + sprite.h() / 2.0;
			zoom = Mth.clamp(zoom * (up ? 1.1 : 1 / 1.1), 0.1, 4.0);
			rebuildSprite();
			ox = (int) Math.round(midX - sprite.w() / 2.0);
			oy = (int) Math.round(midY - sprite.h() / 2.0);
		} else if (hasShiftDown()) {
			setBrush(brush + (up ? 1 : -1));
		} else zoomAt(mx, my, up);
		return true;
	}

	@Override
	public boolean keyPressed(int key, int scan, int mods) {
		// While placing, unlisted keys go straight to the default handling and skip the shortcuts
		// below.
		if (placing) switch (key) {
			case 257, 335 -> { commitPlacing(); return true; }                  // Enter
			case 256 -> { cancelPlacing(); return true; }                       // Escape
			case 263 -> { ox -= 1; return true; }
			case 262 -> { ox += 1; return true; }
			case 265 -> { oy -= 1; return true; }
			case 264 -> { oy += 1; return true; }
			default -> { return super.keyPressed(key, scan, mods); }
		}
		// Shortcuts are skipped while an edit box has focus, so typing into the hex box does not
		// trigger them.
		if (!(getFocused() instanceof EditBox)) {
			if (key == 91) { setBrush(brush - 1); return true; } // [
			if (key == 93) { setBrush(brush + 1); return true; } // ]
			if (key == 268 || key == 48) { layoutCanvas(); return true; } // Home / 0
		}
		if (hasControlDown() && !(getFocused() instanceof EditBox)) {
			if (key == 90) { active().undo(); return true; } // Ctrl+Z
			if (key == 89) { active().redo(); return true; } // Ctrl+Y
		}
		return super.keyPressed(key, scan, mods);
	}

	private int strokeSize() {
		return tool == Tool.PENCIL ? 1 : brush;
	}

	private int strokeColor() {
		return tool == Tool.ERASER ? 0 : color;
	}

	private void pick(int x, int y) {
		PixelCanvas c = active();
		// Fully transparent pixels are ignored, leaving the color as it was.
		if (c.inside(x, y) && (c.get(x, y) >>> 24) != 0)
			setColorRgb(c.get(x, y) & 0xffffff);
	}

	private void pickSv(double mx, double my) {
		int px = width - RIGHT_W;
		int sx = px + 6, sy = 24;
		// Dividing by 79 maps the 80-pixel square onto 0..1, clamped at the edges.
		sat = Mth.clamp((float) (mx - sx) / 79, 0, 1);
		val = 1 - Mth.clamp((float) (my - sy) / 79, 0, 1);
		setColorHsv();
	}

	private void pickHue(double my) {
		int sy = 24;
		// Hue is capped just below 1.
		hue = Mth.clamp((float) (my - sy) / 79, 0, 0.999f);
		setColorHsv();
	}

	@Override
	public boolean isPauseScreen() { return false; }

	@Override
	public void removed() {
		// Both textures are released; init rebuilds the sprite if a placement is still open, and
		// refreshTexture recreates tex because it is now null.
		if (spriteTex != null) Minecraft.getInstance().getTextureManager().release(spriteRl);
		spriteTex = null;
		if (tex != null) Minecraft.getInstance().getTextureManager().release(texRl);
		tex = null;
	}
}
