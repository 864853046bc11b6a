/*
 * Holds an ARGB pixel grid in a row-major int array indexed y * w + x, and edits it with square
 * brush stamps, Bresenham lines, flood fill, nearest-neighbour resize, image import and alpha
 * compositing. Each edit bumps a revision counter so callers can tell the pixels changed. No edit
 * records history by itself, so checkpoint() must run before an edit for undo() to reach the
 * earlier state. Undo and redo swap whole snapshots of width, height and a copied array, so they
 * also reverse size changes. Imports and sprites go through scale(), which can be followed by
 * snapping colours to the fixed palette.
 */
package org.jalmeza.flaged.client.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Lienzo de píxeles con resolución flexible (múltiplos de 16 hasta 256) y
 * deshacer/rehacer. Almacena ARGB.
 * El escalado pre-reduce la imagen a la mitad mientras sea más de 2x el destino
 * y luego hace un paso exacto.
 */
public final class PixelCanvas {

    public static final int WHITE = 0xFFFFFFFF;
    /** Resolución máxima del lienzo (px por lado). */
    public static final int MAX_DIM = 256;

    /** Resoluciones predefinidas (cuadradas). */
    public static final int[] RES = {16, 64, 128};

    /**
     * Cap on stored undo snapshots; checkpoint() drops the oldest once the count passes it.
     */
    private static final int MAX_UNDO = 40;
    /** Paleta de tinturas (RGB) usada al reducir la paleta de una imagen. */
    public static final int[] DYE_COLORS = {
            0xF9FFFE, 0xF9801D, 0xC74EBD, 0x3AB3DA,
            0xFED83D, 0x80C71F, 0xF38BAA, 0x474F52,
            0x9D9D97, 0x169C9C, 0x8932B8, 0x3C44AA,
            0x835432, 0x5E7C16, 0xB02E26, 0x1D1D21
    };

    /**
     * The dimensions change on resize, restore and setFromImage, so index math must read them
     * after those calls.
     */
    private int w, h;
    /**
     * Always holds w * h entries; resize, restore, importImage and setFromImage replace the array
     * rather than refilling it.
     */
    private int[] px;
    /**
     * Incremented by every mutating method, including undo and redo through restore; checkpoint()
     * leaves it unchanged.
     */
    private int revision;

    public enum ScaleMode { FIT, CROP, STRETCH }

    /**
     * Dimensions are stored with the pixels so that undo can cross a resize.
     */
    private record Snapshot(int w, int h, int[] px) {}

    /** Plantilla con su propia resolución. */
    public record Sprite(int w, int h, int[] px) {}

    /**
     * The newest snapshot sits at the head, because push adds to the front.
     */
    private final ArrayDeque<Snapshot> undo = new ArrayDeque<>();
    private final ArrayDeque<Snapshot> redo = new ArrayDeque<>();

    public PixelCanvas(int w, int h) {
        this.w = w;
        this.h = h;
        this.px = new int[w * h];
        Arrays.fill(px, WHITE);
    }

    public int width() { return w; }
    public int height() { return h; }
    public int[] pixels() { return px; }
    public int revision() { return revision; }
    public int get(int x, int y) { return px[y * w + x]; }
    public boolean inside(int x, int y) { return x >= 0 && y >= 0 && x < w && y < h; }

    /** Válido si es múltiplo de 16 entre 16 y {@link #MAX_DIM}. */
    public static boolean isValidDim(int d) {
        // For example, 48 passes, while 40 (not a multiple of 16) and 272 (above MAX_DIM) fail.
        return d >= 16 && d <= MAX_DIM && d % 16 == 0;
    }

    // historial

    public void checkpoint() {
        // Saves a copy of the state about to change; any new edit also discards the redo branch.
        undo.push(new Snapshot(w, h, px.clone()));
        // removeLast drops the oldest snapshot, since push put the newest at the head.
        if (undo.size() > MAX_UNDO) undo.removeLast();
        redo.clear();
    }

    public boolean undo() {
        if (undo.isEmpty()) return false;
        // The current state goes onto redo before the older one replaces it, so redo() can step
        // forward again.
        redo.push(new Snapshot(w, h, px.clone()));
        restore(undo.pop());
        return true;
    }

    public boolean redo() {
        if (redo.isEmpty()) return false;
        undo.push(new Snapshot(w, h, px.clone()));
        restore(redo.pop());
        return true;
    }

    private void restore(Snapshot s) {
        this.w = s.w();
        this.h = s.h();
        // Copies the snapshot's array instead of adopting it.
        this.px = s.px().clone();
        revision++;
    }

    // dibujo

    public void stamp(int cx, int cy, int brush, int argb) {
        // Centres the square brush: brush 3 covers cx-1..cx+1, while an even brush 4 covers
        // cx-2..cx+1 and leans up-left.
        int start = -(brush / 2);
        for (int dy = 0; dy < brush; dy++) {
            for (int dx = 0; dx < brush; dx++) {
                int x = cx + start + dx;
                int y = cy + start + dy;
                if (inside(x, y)) px[y * w + x] = argb;
            }
        }
        // The counter bumps even when the whole brush fell outside the canvas.
        revision++;
    }

    /**
     * Integer Bresenham walk that stamps at every step and ends exactly on (x1, y1). For (0,0) to
     * (2,1): dx=2, dy=-1, err=1, giving stamps at (0,0), (1,1), (2,1).
     */
    public void line(int x0, int y0, int x1, int y1, int brush, int argb) {
        int dx = Math.abs(x1 - x0);
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        while (true) {
            stamp(x0, y0, brush, argb);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            // Both tests can pass in one step, which moves diagonally.
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
    }

    public void fill(int x, int y, int argb) {
        if (!inside(x, y)) return;
        int target = get(x, y);
        // Without this return, repainted pixels would still equal target and be pushed again
        // forever.
        if (target == argb) return;
        // An explicit stack of indices replaces recursion, so a large region cannot overflow the
        // call stack.
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        stack.push(y * w + x);
        while (!stack.isEmpty()) {
            int i = stack.pop();
            // Neighbours are pushed without checking; this skips the ones already painted or of
            // another colour.
            if (px[i] != target) continue;
            px[i] = argb;
            // Bounds are tested by column, so i - 1 never wraps onto the end of the previous row.
            int cx = i % w, cy = i / w;
            if (cx > 0) stack.push(i - 1);
            if (cx < w - 1) stack.push(i + 1);
            if (cy > 0) stack.push(i - w);
            if (cy < h - 1) stack.push(i + w);
        }
        revision++;
    }

    public void clear(int argb) {
        Arrays.fill(px, argb);
        revision++;
    }

    /** Redimensiona el lienzo a nw×nh por vecino más cercano. */
    public void resize(int nw, int nh) {
        if (nw == w && nh == h) return;
        int[] n = new int[nw * nh];
        for (int y = 0; y < nh; y++)
            for (int x = 0; x < nw; x++) {
                // Maps each target pixel back to a source pixel; for 16 to 32 wide, x=5 reads
                // column 5*16/32=2.
                int sx = x * w / nw, sy = y * h / nh;
                n[y * nw + x] = px[sy * w + sx];
            }
        this.w = nw;
        this.h = nh;
        this.px = n;
        revision++;
    }

    public void importImage(BufferedImage src, ScaleMode mode, boolean reducePalette) {
        // The canvas keeps its size; the source is fitted into the current w × h.
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        try {
            g.setColor(Color.WHITE);
            // Areas that FIT leaves uncovered end up opaque white.
            g.fillRect(0, 0, w, h);
            int sw = src.getWidth(), sh = src.getHeight();
            switch (mode) {
                case STRETCH -> g.drawImage(scale(src, w, h), 0, 0, null);
                case FIT -> {
                    // For a 64×64 canvas and a 200×100 source: k=min(0.32, 0.64)=0.32, giving
                    // 64×32 drawn at (0, 16).
                    double k = Math.min((double) w / sw, (double) h / sh);
                    int nw = Math.max(1, (int) Math.round(sw * k));
                    int nh = Math.max(1, (int) Math.round(sh * k));
                    g.drawImage(scale(src, nw, nh), (w - nw) / 2, (h - nh) / 2, null);
                }
                case CROP -> {
                    // Same source: k=0.64 gives 128×64 drawn at (-32, 0), so the sides are
                    // clipped. Max with w and h stops rounding from leaving a gap.
                    double k = Math.max((double) w / sw, (double) h / sh);
                    int nw = Math.max(w, (int) Math.round(sw * k));
                    int nh = Math.max(h, (int) Math.round(sh * k));
                    g.drawImage(scale(src, nw, nh), (w - nw) / 2, (h - nh) / 2, null);
                }
            }
        } finally {
            g.dispose();
        }

        int[] out = dst.getRGB(0, 0, w, h, null, 0, w);
        if (reducePalette) {
            for (int i = 0; i < out.length; i++) {
                out[i] = nearestDye(out[i]);
            }
        }
        this.px = out;
        revision++;
    }

    /**
     * Tamaño (ancho × alto) al que se escalaría una imagen en el modo dado.
     * STRETCH devuelve el tamaño del lienzo; FIT/CROP usan el factor de
     * escala k = min/max(destino/fuente).
     */
    public int[] baseSize(BufferedImage src, ScaleMode mode) {
        int sw = src.getWidth(), sh = src.getHeight();
        if (mode == ScaleMode.STRETCH) {
            return new int[]{w, h};
        }
        double k = mode == ScaleMode.FIT
                ? Math.min((double) w / sw, (double) h / sh)
                : Math.max((double) w / sw, (double) h / sh);
        return new int[]{Math.max(1, (int) Math.round(sw * k)), Math.max(1, (int) Math.round(sh * k))};
    }

    /** Escala la imagen a un sprite de nw×nh. */
    public static Sprite makeSprite(BufferedImage src, int nw, int nh, boolean reducePalette) {
        BufferedImage sc = scale(src, nw, nh);
        int[] p = sc.getRGB(0, 0, nw, nh, null, 0, nw);
        if (reducePalette) {
            for (int i = 0; i < p.length; i++) p[i] = nearestDye(p[i]);
        }
        return new Sprite(nw, nh, p);
    }

    /** Compone una plantilla sobre el lienzo en (ox,oy), respetando su alfa. */
    public void composite(Sprite sp, int ox, int oy) {
        for (int y = 0; y < sp.h(); y++) {
            for (int x = 0; x < sp.w(); x++) {
                int dx = ox + x, dy = oy + y;
                if (!inside(dx, dy)) continue;
                int sc = sp.px()[y * sp.w() + x];
                int a = sc >>> 24;
                if (a == 0) continue;
                int d = px[dy * w + dx];
                // An opaque source, or a fully transparent destination, is copied as is, alpha
                // included.
                if (a == 0xFF || (d >>> 24) == 0) {
                    px[dy * w + dx] = sc;
                } else {
                    // Blends each channel by source alpha and forces the result opaque; with
                    // a=128, source red 255 over 0 gives (255*128)/255=128.
                    int r = ((sc >> 16 & 0xFF) * a + (d >> 16 & 0xFF) * (255 - a)) / 255;
                    int gg = ((sc >> 8 & 0xFF) * a + (d >> 8 & 0xFF) * (255 - a)) / 255;
                    int b = ((sc & 0xFF) * a + (d & 0xFF) * (255 - a)) / 255;
                    px[dy * w + dx] = 0xFF000000 | (r << 16) | (gg << 8) | b;
                }
            }
        }
        revision++;
    }

    /**
     * Carga una imagen existente en el lienzo. Si sus dimensiones son válidas
     * (múltiplos de 16 ≤ 256) se conserva tal cual; si no, se escala FIT.
     */
    public void setFromImage(BufferedImage img) {
        // An image of valid size replaces the canvas at its own size; any other size is fitted
        // into the current size.
        if (isValidDim(img.getWidth()) && isValidDim(img.getHeight())) {
            this.w = img.getWidth();
            this.h = img.getHeight();
            this.px = img.getRGB(0, 0, w, h, null, 0, w);
            revision++;
        } else {
            importImage(img, ScaleMode.FIT, false);
        }
    }

    public BufferedImage toImage() {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        return img;
    }

    public byte[] toPng() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(toImage(), "png", out);
        return out.toByteArray();
    }

    /** Escala reduciendo a la mitad en pasos mientras supere 2x el destino. */
    private static BufferedImage scale(BufferedImage src, int tw, int th) {
        BufferedImage cur = src;
        int cw = cur.getWidth(), ch = cur.getHeight();
        // Halves each axis only while that axis exceeds twice the target. For 1000 wide to 64 that
        // gives 500, 250, 125, then a final step from 125 to 64.
        while (cw > tw * 2 || ch > th * 2) {
            int nw = cw > tw * 2 ? cw / 2 : cw;
            int nh = ch > th * 2 ? ch / 2 : ch;
            cur = drawScaled(cur, nw, nh, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            cw = nw;
            ch = nh;
        }
        // Nearest neighbour is used when the last step only enlarges, which keeps pixel edges
        // sharp; if either axis shrinks, bilinear is used.
        Object hint = (tw >= cw && th >= ch) ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
                : RenderingHints.VALUE_INTERPOLATION_BILINEAR;
        return drawScaled(cur, tw, th, hint);
    }

    private static BufferedImage drawScaled(BufferedImage src, int tw, int th, Object hint) {
        // A new ARGB image starts transparent, so uncovered areas keep alpha 0.
        BufferedImage dst = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
            g.drawImage(src, 0, 0, tw, th, null);
        } finally {
            g.dispose();
        }
        return dst;
    }

    /** Ajusta el RGB al color de tintura más cercano (opaco; transparente si el alfa es bajo). */
    private static int nearestDye(int argb) {
        // Alpha under 128 maps to fully transparent black.
        if ((argb >>> 24 & 0xFF) < 128) return 0x00000000;
        int r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
        int best = DYE_COLORS[0];
        int bestD = Integer.MAX_VALUE;
        for (int c : DYE_COLORS) {
            int dr = r - (c >> 16 & 0xFF), dg = g - (c >> 8 & 0xFF), db = b - (c & 0xFF);
            // Squared RGB distance; the strict comparison keeps the earliest palette entry on
            // ties.
            int d = dr * dr + dg * dg + db * db;
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return 0xFF000000 | best;
    }
}
