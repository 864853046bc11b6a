package org.jalmeza.flaged.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jalmeza.flaged.block.FlagBlock;
import org.jalmeza.flaged.blockentity.FlagBlockEntity;
import org.jalmeza.flaged.client.FlagTextureManager;
import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagShape;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.flag.FlagTrim;
import org.joml.Matrix3f;
import org.joml.Quaternionf;

/**
 * Renderiza una bandera desplegada sobre el render del bloque maestro. Toda la geometría vive en un
 * sistema de coordenadas del anclaje: +Y arriba de la imagen, +X a la derecha, +Z hacia la cara visible.
 */
public class FlagRenderer implements BlockEntityRenderer<FlagBlockEntity>
{
    /** Columnas de malla por bloque de ancho. */
    private static final int COLS_PER_BLOCK = 32;
    /** Tope de columnas de malla por bandera. */
    private static final int MAX_COLUMNS = 256;

    /** Tope total de cuadros por cara. */
    private static final int MAX_QUADS_PER_FACE = 6000;
    private static final ResourceLocation WHITE =
            ResourceLocation.withDefaultNamespace("textures/misc/white.png");

    /** Grosor del ribete (borde inferior y laterales). */
    private static final float TRIM_H = 0.035f;

    /** Separación en profundidad del ribete sobre la tela. */
    private static final float EPS = 0.004f;

    /** Geometría de una cara, ya calculada y compartida entre la tela (y su reverso) y el ribete. */
    private static final class Geo
    {
        float x0, x1, y0, y1;
        int columns, rows;
        /** Ancho real en bloques: une las columnas de malla a sus celdas para tomar su luz. */
        int blocksW;
        float amp;
        double time;
        boolean hoist, liftOnly;
        int[] lights;
    }

    public FlagRenderer(BlockEntityRendererProvider.Context ctx)
    {
    }

    @Override
    public void render(FlagBlockEntity be, float partialTick, PoseStack ps, MultiBufferSource buffers, int light, int overlay)
    {
        BlockState st = be.getBlockState();
        // Only the master block draws. The whole cloth, its lighting and its bounding box are laid
        // out from this block's position.
        if (!(st.getBlock() instanceof FlagBlock) || !FlagBlock.isMaster(st)) return;
        Level level = be.getLevel();
        FlagData data = be.getData();
        FlagStyle style = st.getValue(FlagBlock.STYLE);
        boolean painting = style == FlagStyle.PAINTING;
        FlagBlock.Mount mount = st.getValue(FlagBlock.MOUNT);

        // Extensión vertical de la imagen según el sentido real de las filas.
        int w = data.w();
        int h = data.h();
        // Block centres sit at 0..bw along X, so the cloth edges land half a block beyond them.
        // For example, w = 3 spans -0.5 to 2.5 before the style insets.
        int bw = w - 1;
        int bh = h - 1;
        // When rows run the same way as image-up, the flag grows upward from the anchor; otherwise
        // it grows downward. For example, h = 2 gives -0.5..1.5 or -1.5..0.5.
        boolean rowsUp = FlagBlock.rowDir(st) == FlagBlock.imageUp(st);
        float ry0 = rowsUp ? -0.5f : -bh - 0.5f;
        float ry1 = rowsUp ? bh + 0.5f : 0.5f;
        float x0, x1, y0, y1, z;

        // Rectángulo de la tela y su profundidad según estilo y montaje.
        if (painting)
        {
            // Cuadro embutido.
            x0 = -0.375f;
            x1 = bw + 0.375f;
            y0 = ry0 + 0.125f;
            y1 = ry1 - 0.125f;
            z = -0.4315f;
        }
        else if (style == FlagStyle.BANNER)
        {
            if (mount == FlagBlock.Mount.WALL)
            {
                // Colgada en pared.
                x0 = -0.45f;
                x1 = bw + 0.45f;
                y0 = ry0 + 0.05f;
                y1 = ry1 - 0.05f;
                z = -0.365f;
            }
            else if (mount == FlagBlock.Mount.GROUND)
            {
                // Izada en el suelo.
                x0 = -0.375f;
                x1 = bw + 0.375f;
                y0 = ry0 + 0.1f;
                y1 = ry1 - 0.05f;
                z = 0.075f;
            }
            else
            {
                // Resto de montajes.
                x0 = -0.42f;
                x1 = bw + 0.42f;
                y0 = ry0 + 0.04f;
                y1 = ry1 - 0.1f;
                z = 0.0f;
            }
        }
        else if (style == FlagStyle.POLE)
        {
            x0 = mount == FlagBlock.Mount.WALL ? -0.375f : -0.25f;
            x1 = bw + 0.45f;
            y0 = ry0 + 0.12f;
            y1 = ry1 - 0.08f;
            z = 0.0f;
        }
        else
        {
            x0 = mount == FlagBlock.Mount.WALL ? -0.375f : -0.48f;
            x1 = bw + 0.48f;
            y0 = ry0 + 0.02f;
            y1 = ry1 - 0.02f;
            z = mount == FlagBlock.Mount.WALL ? 0.0f : -0.46f;
        }

        // Ondeo solo con el modo wave; la brisa aumenta a cielo abierto.
        boolean wave = data.wave();
        boolean exposed = level != null && level.canSeeSky(be.getBlockPos());
        float amp = wave ? (exposed ? 0.04f : 0.012f) : 0.0f;
        // POLE waves harder, so outdoors the free edge reaches 0.04 × 2.2 = 0.088.
        if (style == FlagStyle.POLE) amp *= 2.2f;
        else if (style == FlagStyle.FLAT) amp *= 0.8f;

        Geo geo = new Geo();
        geo.x0 = x0;
        geo.x1 = x1;
        geo.y0 = y0;
        geo.y1 = y1;
        geo.blocksW = w;
        if (!wave && data.shape() == FlagShape.STRAIGHT)
        {
            // Sin ondeo y recta: basta una columna por bloque, la malla es un cuadro plano.
            geo.columns = w;
            geo.rows = 1;
        }
        else
        {
            // There are 32 columns per block, capped at 256, so flags 8 or more blocks wide get
            // coarser columns. For example, w = 10 still gets 256.
            geo.columns = Math.min(COLS_PER_BLOCK * w, MAX_COLUMNS);
            // Las filas solo alimentan el ondeo; una bandera fija se queda en una franja por columna.
            int rows = wave ? Mth.clamp(h * 2, 1, 32) : 1;
            // Rows are capped so that columns × rows stays within MAX_QUADS_PER_FACE, and there is
            // never less than one. For example, 256 columns allow 6000 / 256 = 23 rows.
            geo.rows = Math.max(1, Math.min(rows, MAX_QUADS_PER_FACE / geo.columns));
        }
        geo.amp = amp;
        // Game ticks plus the partial tick keep the wave smooth between ticks. With no level the
        // time stays 0 and the wave is frozen.
        geo.time = level == null ? 0 : level.getGameTime() + (double) partialTick;
        // Con asta lateral el ondeo crece a lo ancho desde el asta; si cuelga de arriba, crece hacia abajo.
        geo.hoist = (style != FlagStyle.BANNER || data.shape() == FlagShape.PENNANT);
        // FLAT off the wall only lifts off its surface, because wind() then maps the sine to 0..1
        // instead of -1..1.
        geo.liftOnly = style == FlagStyle.FLAT && mount != FlagBlock.Mount.WALL;
        // This gives one packed light per block column, indexed by the same block count as
        // blocksW.
        geo.lights = columnLights(level, st, be.getBlockPos(), w, h, light);

        ps.pushPose();
        // El origen es el centro del anclaje; la orientación es una base: X = derecha de la imagen,
        // Y = parte alta de la imagen, Z = normal de la cara.
        ps.translate(0.5, 0.5, 0.5);
        // The rotation comes after the move to the centre, so it turns about the block centre
        // rather than its corner.
        ps.mulPose(basis(st));
        PoseStack.Pose pose = ps.last();

        // El frente siempre; el reverso (salvo en cuadros) usa su propia imagen o repite el frente,
        // visto en espejo si así se pide.
        draw(buffers, pose, textureOrWhite(data.front()), data, geo, z, 1, false);
        if (!painting)
        {
            Optional<UUID> backId = data.back().isPresent() ? data.back() : data.front();
            // Flipping U makes the image read the right way from behind. With mirror set and no
            // back image of its own, U is kept and the front appears mirrored.
            boolean reverseX = data.back().isPresent() || !data.mirror();
            // The back is pulled 0.008 behind so the two faces don't z-fight, and side -1 flips
            // its normal and winding.
            draw(buffers, pose, textureOrWhite(backId), data, geo, z - 0.008f, -1, reverseX);
        }

        ps.popPose();
    }

    /** Base canónica → mundo: columnas = {@code right}, filas = {@code imageUp}, normal = la cara. */
    private static Quaternionf basis(BlockState st)
    {
        Direction r = FlagBlock.right(st), u = FlagBlock.imageUp(st), n = FlagBlock.normal(st);
        Matrix3f m = new Matrix3f(
                r.getStepX(), r.getStepY(), r.getStepZ(),
                u.getStepX(), u.getStepY(), u.getStepZ(),
                n.getStepX(), n.getStepY(), n.getStepZ());
        // JOML's constructor fills column by column, so local X, Y and Z map to right, imageUp and
        // normal. The three must be mutually perpendicular for the quaternion to be valid.
        return new Quaternionf().setFromNormalized(m);
    }

    /** Luz por columna de bloques (máx. de bloque y cielo); sin luz alguna se usa la del anclaje. */
    private static int[] columnLights(Level level, BlockState st, BlockPos pos, int w, int h, int fallback)
    {
        int[] out = new int[w];
        if (level == null)
        {
            Arrays.fill(out, fallback);
            return out;
        }
        Direction r = FlagBlock.right(st), d = FlagBlock.rowDir(st);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int bx = 0; bx < w; bx++)
        {
            int bl = 0, sk = 0;
            for (int by = 0; by < h; by++)
            {
                // Cells are walked the same way as in getRenderBoundingBox: bx along right, by
                // along rowDir.
                mp.set(pos).move(r, bx).move(d, by);
                int l = LevelRenderer.getLightColor(level, mp);
                bl = Math.max(bl, LightTexture.block(l));
                sk = Math.max(sk, LightTexture.sky(l));
            }
            // A column where every cell reads 0 block light and 0 sky light takes the anchor's
            // light instead of going black.
            out[bx] = bl == 0 && sk == 0 ? fallback : LightTexture.pack(bl, sk);
        }
        return out;
    }

    private static ResourceLocation textureOrWhite(Optional<UUID> id)
    {
        if (id.isEmpty()) return WHITE;
        ResourceLocation rl = FlagTextureManager.get(id.get());
        // The cloth also stays white while FlagTextureManager has no texture for the id.
        return rl != null ? rl : WHITE;
    }

    private void draw(MultiBufferSource buffers, PoseStack.Pose pose, ResourceLocation tex,
                      FlagData data, Geo geo, float z, int side, boolean reverseX)
    {
        FlagShape shape = data.shape();
        // Cutout discards the transparent texels of the flag image.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(tex));
        float gw = geo.x1 - geo.x0, gh = geo.y1 - geo.y0;
        int columns = geo.columns, rows = geo.rows;
        // The tint check compares by identity, which works because textureOrWhite returns the
        // WHITE constant itself.
        // Sin textura, la tela blanca se atenúa un poco.
        int tint = tex == WHITE ? 232 : 255;

        // Columnas uniformes; la forma recorta cada una por arriba y por abajo.
        for (int i = 0; i < columns; i++)
        {
            float u0 = (float) i / columns, u1 = (float) (i + 1) / columns;
            float um = (u0 + u1) * 0.5f;
            // top and bottom are fractions of the height, 0 at the image top, sampled at the
            // column's midpoint.
            float top = shape.top(um), bot = shape.bottom(um);
            if (bot <= top) continue; // columna sin tela

            float xa = geo.x0 + gw * u0, xb = geo.x0 + gw * u1;
            float tu0 = reverseX ? 1f - u0 : u0, tu1 = reverseX ? 1f - u1 : u1;
            // This maps a mesh column to its block. For example, w = 3 with 96 columns puts column
            // 40 in block 40 × 3 / 96 = 1.
            int light = geo.lights[Math.min(geo.blocksW - 1, i * geo.blocksW / columns)];
            for (int r = 0; r < rows; r++)
            {
                // Rows split only the span the shape keeps, and the same fractions become the
                // texture V, so the shape cuts the image instead of squeezing it.
                float va = top + (bot - top) * r / rows, vb = top + (bot - top) * (r + 1) / rows;
                // Y is measured down from y1 because v = 0 is the top of the image.
                float ya = geo.y1 - gh * va, yb = geo.y1 - gh * vb;
                quad(vc, pose, xa, xb, ya, yb, z, side, tu0, tu1, va, vb, tint, tint, tint, light, geo, u0, u1, va, vb);
            }
        }

        // Ribete de color: borde inferior en todas las columnas y laterales en los extremos.
        FlagTrim trim = data.trim();
        if (trim != FlagTrim.NONE)
        {
            VertexConsumer tv = buffers.getBuffer(RenderType.entityCutoutNoCull(WHITE));
            int cr = trim.rgb() >> 16 & 255, cg = trim.rgb() >> 8 & 255, cb = trim.rgb() & 255;
            // The trim is pushed EPS toward the viewer of this face, so it sits in front of the
            // cloth on both sides.
            float zt = z + side * EPS;
            for (int i = 0; i < columns; i++)
            {
                float u0 = (float) i / columns, u1 = (float) (i + 1) / columns;
                float um = (u0 + u1) * 0.5f;
                float top = shape.top(um), bot = shape.bottom(um);
                if (bot <= top) continue;
                float ya = geo.y1 - gh * top, yb = geo.y1 - gh * bot;
                float xa = geo.x0 + gw * u0, xb = geo.x0 + gw * u1;
                int light = geo.lights[Math.min(geo.blocksW - 1, i * geo.blocksW / columns)];
                // The bottom strip rises TRIM_H from the lower edge. Both wind factors use bot, so
                // the strip sways with that edge.
                quad(tv, pose, xa, xb, yb + TRIM_H, yb, zt, side, 0f, 1f, 0f, 1f, cr, cg, cb, light, geo, u0, u1, bot, bot);

                // Side strips appear only on the outer columns and span that column's kept height.
                if (i == 0) quad(tv, pose, xa, xa + TRIM_H, ya, yb, zt, side, 0f, 1f, 0f, 1f, cr, cg, cb, light, geo, u0, u1, top, bot);
                if (i == columns - 1) quad(tv, pose, xb - TRIM_H, xb, ya, yb, zt, side, 0f, 1f, 0f, 1f, cr, cg, cb, light, geo, u0, u1, top, bot);
            }
        }
    }

    /** Cuadro en {@code pose}, con el orden de vértices según la cara y ondeo en profundidad. */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose,
                             float xa, float xb, float ya, float yb, float z, int side,
                             float u0, float u1, float v0, float v1, int r, int g, int b, int light, Geo geo,
                             float uf0, float uf1, float vf0, float vf1)
    {
        float zTL = 0f, zTR = 0f, zBL = 0f, zBR = 0f;
        // Hoisted flags scale the wave by U, which is 0 at the pole; hanging ones scale it by V,
        // which is 0 at the top. For example, U = 0.5 with amp 0.04 moves at most ±0.02.
        if (geo.amp != 0f)
        {
            // El ondeo crece desde el anclaje, que queda quieto.
            zTL = wind(xa, ya, geo, geo.hoist ? uf0 : vf0);
            zTR = wind(xb, ya, geo, geo.hoist ? uf1 : vf0);
            zBL = wind(xa, yb, geo, geo.hoist ? uf0 : vf1);
            zBR = wind(xb, yb, geo, geo.hoist ? uf1 : vf1);
        }
        // The back face lists the same corners in reverse order, so its winding matches its
        // flipped normal.
        if (side > 0)
        {
            v(vc, pose, xa, yb, z + zBL, u0, v1, side, r, g, b, light);
            v(vc, pose, xb, yb, z + zBR, u1, v1, side, r, g, b, light);
            v(vc, pose, xb, ya, z + zTR, u1, v0, side, r, g, b, light);
            v(vc, pose, xa, ya, z + zTL, u0, v0, side, r, g, b, light);
        }
        else
        {
            // Orden invertido para el reverso.
            v(vc, pose, xb, yb, z + zBR, u1, v1, side, r, g, b, light);
            v(vc, pose, xa, yb, z + zBL, u0, v1, side, r, g, b, light);
            v(vc, pose, xa, ya, z + zTL, u0, v0, side, r, g, b, light);
            v(vc, pose, xb, ya, z + zTR, u1, v0, side, r, g, b, light);
        }
    }

    private static float wind(float x, float y, Geo geo, float factor)
    {
        // A phase of 0.12 rad per tick gives a period of about 52 ticks, and x × 7 gives a
        // wavelength of about 0.9 blocks across the cloth.
        float s = (float) Math.sin(geo.time * 0.12f + x * 7f + y * 3f);
        // This rescales -1..1 to 0..1, so the cloth only moves toward +Z.
        if (geo.liftOnly) s = 0.5f + 0.5f * s;
        return s * geo.amp * factor;
    }

    private static void v(VertexConsumer vc, PoseStack.Pose pose,
                          float x, float y, float z, float u, float v, int side, int r, int g, int b, int light)
    {
        // The normal (0, 0, side) goes through the pose, so it points out of the face being drawn.
        vc.addVertex(pose, x, y, z).setColor(r, g, b, 0xFF).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(pose, 0f, 0f, side);
    }

    @Override
    public AABB getRenderBoundingBox(FlagBlockEntity be)
    {
        BlockState st = be.getBlockState();
        if (!(st.getBlock() instanceof FlagBlock)) return new AABB(be.getBlockPos());
        FlagData d = be.getData();
        BlockPos far = be.getBlockPos()
                .relative(FlagBlock.right(st), d.w() - 1)
                .relative(FlagBlock.rowDir(st), d.h() - 1);
        // The box covers the w × h block grid from the anchor. The 0.5 margin takes in the cloth
        // overhang past block edges (up to 0.48) and the wave offsets.
        return AABB.encapsulatingFullBlocks(be.getBlockPos(), far).inflate(0.5);
    }

    @Override
    public boolean shouldRenderOffScreen(FlagBlockEntity be)
    {
        // Banderas grandes (más de 3 bloques) pueden verse con el ancla fuera de pantalla.
        FlagData d = be.getData();
        return d.w() > 3 || d.h() > 3;
    }

    @Override
    public int getViewDistance()
    {
        return 128;
    }
}
