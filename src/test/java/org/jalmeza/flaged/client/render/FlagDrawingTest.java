/*
 * Places flags in a test world, renders their block entities and shield items into a recording
 * buffer, and checks the quads, texture coordinates, colours, light and culling boxes that come
 * out. Flags are placed against stone built by stone(), with the player's yaw set first so each
 * mount faces a known way; draw() then renders one frame, and at() picks out single vertices by
 * face normal and UV so positions and directions can be compared. Images are uploaded with
 * FlagUploader so the renderers have textures to bind, and the last two tests cover the
 * shield_flag recipe and the shield's composed texture. Vertex positions are block-local to the
 * master block, which the bounds check adds back.
 */
package org.jalmeza.flaged.client.render;

import static net.minecraft.core.Direction.*;
import static org.jalmeza.flaged.flag.FlagStyle.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Vertex;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jalmeza.flaged.HostTest;
import org.jalmeza.flaged.blockentity.FlagBlockEntity;
import org.jalmeza.flaged.client.FlagTextureManager;
import org.jalmeza.flaged.client.editor.FlagUploader;
import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.flag.FlagShape;
import org.jalmeza.flaged.flag.FlagStyle;
import org.jalmeza.flaged.flag.FlagTrim;
import org.jalmeza.flaged.recipe.ShieldFlagRecipe;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Jobs 14 and 15: FlagRenderer draws placed flags; the shield_flag recipe and ShieldFlagRenderer put a flag on a shield. */
class FlagDrawingTest extends HostTest {
    /**
     * Texture the flag draws with while its image is missing, and the texture gold trim strips are
     * tinted over.
     */
    static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    static final ResourceLocation SHIELD_FLAG = ResourceLocation.fromNamespaceAndPath("flaged", "shield_flag");

    /** A 32x16 PNG: left half opaque red, then 8 columns of alpha 0x60 and 8 of alpha 0xC0. */
    static byte[] png(int seed) throws IOException {
        try (NativeImage img = new NativeImage(32, 16, false)) {
            for (int x = 0; x < 32; x++)
                for (int y = 0; y < 16; y++) img.setPixelRGBA(x, y, x < 16 ? 0xFF0000FF : x < 24 ? 0x6000FF00 + seed : 0xC0FF0000);
            return img.asByteArray();
        }
    }

    static FlagData banner(UUID front, int w, int h) {
        // A 1-sided image flag, straight with no trim; the true argument makes the back mirror the
        // front, as backFaceShapeCutAndTrim shows. A null front gives a flag with no image.
        return new FlagData(Optional.ofNullable(front), Optional.empty(), FlagShape.STRAIGHT, FlagTrim.NONE, true, w, h);
    }

    static RenderType flagType(UUID id) {
        // Each uploaded image draws under its own cutout, no-cull render type named after its id
        // under flaged:flag/.
        return RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("flaged", "flag/" + id));
    }

    void stone(int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) host.level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
    }

    FlagBlockEntity place(FlagData d, int x, int y, int z, Direction face, float yRot) {
        // Yaw is set before use() because the placed flag takes its facing from the player's
        // rotation, as the yaw column in the style cases shows.
        host.player.setYRot(yRot);
        use(flag(d), new BlockPos(x, y, z), face);
        // The flag's master block is the one next to the clicked face, not the clicked block.
        return (FlagBlockEntity) host.level.getBlockEntity(new BlockPos(x, y, z).relative(face));
    }

    BufferSource draw(FlagBlockEntity be) {
        // A fresh buffer per call keeps each frame's render types and vertices separate, so two
        // draws can be compared.
        BufferSource b = new BufferSource();
        host.client.getBlockEntityRenderDispatcher().render(be, 0f, new PoseStack(), b);
        return b;
    }

    BlockEntityRenderer<FlagBlockEntity> renderer(FlagBlockEntity be) {
        return host.client.getBlockEntityRenderDispatcher().getRenderer(be);
    }

    /** The vertex of the face with this normal at texture (u, v). */
    static Vertex at(List<Vertex> vs, Direction n, float u, float v) {
        // Normals must match the direction's step values exactly while UVs are matched within
        // 1e-4; orElseThrow fails the test if the face has no such corner.
        return vs.stream().filter(p -> p.nx() == n.getStepX() && p.ny() == n.getStepY() && p.nz() == n.getStepZ()
                && Math.abs(p.u() - u) < 1e-4 && Math.abs(p.v() - v) < 1e-4).findFirst().orElseThrow();
    }

    static Vector3f pos(Vertex v) {
        return new Vector3f(v.x(), v.y(), v.z());
    }

    static Vector3f dir(Direction d) {
        return new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    @Test
    void wallBannerIsWhiteUntilTheServerSendsItsTextureThenSpansItsBlocks() throws IOException {
        // Stone wall at z=1; clicking its north face at (0,64,1) puts the master at (0,64,0).
        stone(-4, 64, 1, 4, 67, 1);
        UUID id = FlagUploader.upload(png(0));
        FlagTextureManager.clear(); // a client that never held it, as after logging out
        FlagBlockEntity be = place(banner(id, 3, 2), 0, 64, 1, NORTH, 0);
        // The first draw finds no image and falls back to WHITE; the second draw below already
        // gets the flag's own texture.
        assertEquals(WHITE, draw(be).renderTypes().get(0).texture());
        BufferSource b = draw(be);
        assertEquals(List.of(flagType(id)), b.renderTypes());
        List<Vertex> vs = b.vertices(flagType(id));
        // Two faces times three block columns times four corners gives 24 vertices.
        assertEquals(2 * 3 * 4, vs.size()); // front and back, one quad per block column
        // Master at (0,64,0): right is west, rows go up, the cloth hangs just off the wall
        assertTrue(pos(at(vs, NORTH, 0, 1)).distance(0.95f, 0.05f, 0.865f) < 1e-4);
        assertTrue(pos(at(vs, NORTH, 1, 0)).distance(-1.95f, 1.95f, 0.865f) < 1e-4);
        // The box is the blocks x -2..0, y 64..65, z 0 grown by half a block on every side.
        assertEquals(new AABB(-2.5, 63.5, -0.5, 1.5, 66.5, 1.5), renderer(be).getRenderBoundingBox(be));
        // At three blocks wide the flag is still culled normally; the four-wide flag in
        // waveLightOffScreenPartsAndItemModel is drawn off screen.
        assertFalse(renderer(be).shouldRenderOffScreen(be));
    }

    @Test
    void eachStyleAndMountTurnsTheClothItsWay() throws IOException {
        stone(-8, 64, 1, 8, 69, 1);
        stone(-8, 63, -8, 8, 63, 0);
        stone(-8, 72, -8, 8, 72, 0);
        UUID id = FlagUploader.upload(png(0));
        // style, clicked block and face, yaw (0 looks south, 90 west, 270 east); the cloth's normal, right, image-up
        Object[][] cases = {
                {BANNER, -6, 63, -4, UP, 90f, EAST, NORTH, UP},
                {BANNER, -2, 72, -4, DOWN, 0f, NORTH, WEST, UP},
                {POLE, 4, 66, 1, NORTH, 0f, EAST, NORTH, UP},
                {POLE, 2, 63, -4, UP, 0f, NORTH, WEST, UP},
                {FLAT, -4, 66, 1, NORTH, 0f, UP, NORTH, WEST},
                {FLAT, 6, 63, -4, UP, 270f, UP, SOUTH, EAST},
                {FLAT, 6, 72, -7, DOWN, 0f, DOWN, EAST, SOUTH},
                {PAINTING, 0, 66, 1, NORTH, 0f, NORTH, WEST, UP}};
        for (Object[] c : cases) {
            FlagBlockEntity be = place(banner(id, 2, 2).withStyle((FlagStyle) c[0]), (int) c[1], (int) c[2], (int) c[3], (Direction) c[4], (float) c[5]);
            List<Vertex> vs = draw(be).vertices(flagType(id));
            Direction n = (Direction) c[6];
            // Corners by UV: (0,1) is the image's bottom-left, (1,1) its bottom-right and (0,0)
            // its top-left, so right and up are the image's axes in world space.
            Vector3f bl = pos(at(vs, n, 0, 1)), right = pos(at(vs, n, 1, 1)).sub(bl), up = pos(at(vs, n, 0, 0)).sub(bl);
            String msg = c[0] + " on " + c[4];
            // A 2x2 flag's sides fall between 1.5 and 2 blocks because of the inset at each edge.
            assertTrue(right.length() > 1.5f && right.length() < 2f && up.length() > 1.5f && up.length() < 2f, msg);
            assertTrue(right.normalize().distance(dir((Direction) c[7])) < 1e-4 && up.normalize().distance(dir((Direction) c[8])) < 1e-4, msg);
            AABB box = renderer(be).getRenderBoundingBox(be);
            BlockPos m = be.getBlockPos();
            // Every vertex, moved from the master's local space to world space, must lie strictly
            // inside the render box.
            for (Vertex v : vs)
                assertTrue(box.minX() < m.getX() + v.x() && m.getX() + v.x() < box.maxX() && box.minY() < m.getY() + v.y()
                        && m.getY() + v.y() < box.maxY() && box.minZ() < m.getZ() + v.z() && m.getZ() + v.z() < box.maxZ(), msg);
        }
    }

    float u0x(FlagBlockEntity be, UUID tex, Direction n) {
        // X of the image's bottom-left corner on face n, which shows which end U 0 lies at.
        return at(draw(be).vertices(flagType(tex)), n, 0, 1).x();
    }

    @Test
    void backFaceShapeCutAndTrim() throws IOException {
        stone(-8, 64, 1, 8, 64, 1);
        UUID front = FlagUploader.upload(png(0)), back = FlagUploader.upload(png(1));
        // Where U 0 lies on each face: the back keeps it when mirrored, reverses it otherwise and with its own image
        FlagBlockEntity mirrored = place(banner(front, 1, 1), 0, 64, 1, NORTH, 0);
        // Mirrored: U 0 sits at x 0.95 on both faces, so the back shows the image reversed from
        // behind.
        assertEquals(0.95f, u0x(mirrored, front, NORTH), 1e-4f);
        assertEquals(0.95f, u0x(mirrored, front, SOUTH), 1e-4f);
        FlagData readable = new FlagData(Optional.of(front), Optional.empty(), FlagShape.STRAIGHT, FlagTrim.NONE, false, 1, 1);
        // With mirroring off, the back's U 0 moves to x 0.05 so the image reads the right way from
        // that side.
        assertEquals(0.05f, u0x(place(readable, -2, 64, 1, NORTH, 0), front, SOUTH), 1e-4f);
        FlagBlockEntity own = place(new FlagData(Optional.of(front), Optional.of(back), FlagShape.STRAIGHT, FlagTrim.NONE, true, 1, 1), -4, 64, 1, NORTH, 0);
        // A back image draws under its own render type, after the front.
        assertEquals(List.of(flagType(front), flagType(back)), draw(own).renderTypes());
        assertEquals(0.05f, u0x(own, back, SOUTH), 1e-4f);
        FlagBlockEntity painting = place(banner(front, 1, 1).withStyle(PAINTING), -6, 64, 1, NORTH, 0);
        // A painting draws one face only, four vertices.
        assertEquals(4, draw(painting).vertices(flagType(front)).size());

        // V_CUT keeps the image's top and V follows Y, so the middle ends higher than the edges
        BufferSource b = draw(place(banner(front, 1, 1).withShape(FlagShape.V_CUT).withTrim(FlagTrim.GOLD), 2, 64, 1, NORTH, 0));
        float midV = 0f, maxV = 0f;
        for (Vertex v : b.vertices(flagType(front))) {
            // On a 1-block flag every vertex's height follows V linearly: V 0 at y 0.95, V 1 at y
            // 0.05.
            assertEquals(0.95f - 0.9f * v.v(), v.y(), 1e-4f);
            maxV = Math.max(maxV, v.v());
            if (Math.abs(v.u() - 0.5f) < 1e-4f) midV = Math.max(midV, v.v());
        }
        // The middle column stops at about V 0.71 while the edges reach V 1, so the cut rises
        // toward the middle.
        assertEquals(0.71f, midV, 0.01f);
        assertEquals(1f, maxV, 0.01f);
        // Gold trim: a bottom strip per column and a side strip at each end, on both faces
        List<Vertex> trim = b.vertices(RenderType.entityCutoutNoCull(WHITE));
        // 32 bottom strips, one per column, plus two side strips, on two faces with four corners
        // each: 34 * 2 * 4 = 272 vertices.
        assertEquals((32 + 2) * 2 * 4, trim.size());
        assertTrue(trim.stream().allMatch(v -> v.r() == 0xF2 && v.g() == 0xB9 && v.b() == 0x3B));
    }

    @Test
    void waveLightOffScreenPartsAndItemModel() throws IOException {
        stone(-8, 64, 1, 8, 66, 1);
        UUID id = FlagUploader.upload(png(0));
        // A still 2 x 1 flag: two faces, two columns, four corners each, 16 vertices.
        assertEquals(2 * 2 * 4, draw(place(banner(id, 2, 1), 0, 64, 1, NORTH, 0)).vertices(flagType(id)).size());
        // Waving: 32 columns and 2 rows per block, moving with the game time
        FlagBlockEntity waving = place(banner(id, 2, 1).withWave(true), 4, 64, 1, NORTH, 0);
        List<Vertex> t0 = draw(waving).vertices(flagType(id));
        // Waving: 64 columns (32 per block over two blocks), 2 rows, 4 corners, 2 faces gives 1024
        // vertices.
        assertEquals(64 * 2 * 4 * 2, t0.size());
        host.level.setGameTime(10);
        List<Vertex> t10 = draw(waving).vertices(flagType(id));
        // Game time moves this vertex along z, toward and away from the wall, but not along x.
        assertNotEquals(t0.get(100).z(), t10.get(100).z());
        assertEquals(t0.get(100).x(), t10.get(100).x());

        // Light per block column: the master's column is roofed, the next one sees the sky
        stone(-4, 70, 0, -4, 70, 0);
        List<Vertex> vs = draw(place(banner(id, 2, 1), -4, 64, 1, NORTH, 0)).vertices(flagType(id));
        assertEquals(0, at(vs, NORTH, 0, 1).light());
        // Packed light keeps sky light at bit 20, so 15 << 20 is full sky light with no block
        // light.
        assertEquals(15 << 20, at(vs, NORTH, 1, 1).light());
        assertNull(host.level.getBlockEntity(new BlockPos(-5, 64, 0))); // parts hold nothing to draw
        FlagBlockEntity wide = place(banner(id, 4, 1), 0, 66, 1, NORTH, 0);
        assertTrue(renderer(wide).shouldRenderOffScreen(wide));

        // The style item property maps the four styles, by ordinal, to 0, 1/3, 2/3 and 1.
        float[] style = new float[4];
        for (FlagStyle s : FlagStyle.values()) {
            ItemStack stack = flag(banner(null, 1, 1).withStyle(s));
            style[s.ordinal()] = ItemProperties.getProperty(stack, ResourceLocation.fromNamespaceAndPath("flaged", "style")).call(stack, null, null, 0);
        }
        assertArrayEquals(new float[] {0f, 1f / 3, 2f / 3, 1f}, style, 1e-6f);
    }

    @SuppressWarnings("unchecked")
    static Recipe<CraftingInput> recipe() {
        // The recipe is fetched by id from the host's recipe map; the cast is unchecked because
        // the map's value type is wider.
        return (Recipe<CraftingInput>) StandInHost.RECIPES.get(SHIELD_FLAG);
    }

    boolean matches(ItemStack... grid) {
        // Lays the stacks out as one row as wide as the number of stacks.
        return recipe().matches(CraftingInput.of(grid.length, 1, List.of(grid)), host.level);
    }

    List<String> tooltip(ItemStack s) {
        return s.getTooltipLines(Item.TooltipContext.EMPTY, host.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    List<RenderType> renderShield(ItemStack shield) {
        BufferSource b = new BufferSource();
        // Runs the shield's custom item renderer in the FIXED display context and reports only
        // which render types it used.
        IClientItemExtensions.of(Items.SHIELD).getCustomRenderer().renderByItem(shield, ItemDisplayContext.FIXED, new PoseStack(), b, 0, 0);
        return b.renderTypes();
    }

    @Test
    void craftedShieldBearsTheFlagAndDrawsItOnThePlateOnceTheImageIsThere() throws IOException {
        byte[] png = png(0);
        // The id is built from the PNG bytes, and the composed shield texture below is found under
        // it once the same bytes are uploaded.
        UUID id = UUID.nameUUIDFromBytes(png);
        // Flag in the top-middle slot and shield in the bottom-right of a 3x3 grid; the other
        // slots are empty.
        ItemStack e = ItemStack.EMPTY, shield = recipe().assemble(CraftingInput.of(3, 3,
                List.of(e, flag(banner(id, 2, 1)), e, e, e, e, e, e, new ItemStack(Items.SHIELD))), host.level.registryAccess());
        assertEquals(List.of(Items.SHIELD, 1, id), List.of(shield.getItem(), shield.getCount(), shield.get(ModDataComponents.SHIELD_FLAG.get())));
        assertTrue(tooltip(shield).contains("Bears a woven flag"));
        assertFalse(tooltip(new ItemStack(Items.SHIELD)).contains("Bears a woven flag"));

        // No image anywhere yet: the plain shield
        assertEquals(List.of(RenderType.entitySolid(ResourceLocation.withDefaultNamespace("textures/entity/shield_base_nopattern.png"))), renderShield(shield));
        FlagUploader.upload(png);
        ResourceLocation composed = ResourceLocation.fromNamespaceAndPath("flaged", "shield/" + id);
        assertEquals(List.of(RenderType.entitySolid(composed)), renderShield(shield));
        NativeImage img = ((DynamicTexture) host.client.getTextureManager().getTexture(composed)).getPixels();
        // The 12x22 plate at (1,1) samples the flag: red, then alpha 0x60 (base kept), then alpha 0xC0 made opaque
        assertEquals(64, img.getWidth());
        assertEquals(0xFF0000FF, img.getPixelRGBA(1, 1));
        assertEquals(0xFF0000FF, img.getPixelRGBA(6, 22));
        assertEquals(0, img.getPixelRGBA(8, 5));
        assertEquals(0xFFFF0000, img.getPixelRGBA(12, 22));
        // The three corner pixels just outside the plate OR to 0 only if all three are 0, which
        // bounds the plate to x 1..12 and y 1..22.
        assertEquals(0, img.getPixelRGBA(0, 0) | img.getPixelRGBA(13, 1) | img.getPixelRGBA(1, 23));
    }

    @Test
    void recipeTakesOneShieldAndOneArea2FlagWithAFrontThatIsNoPainting() {
        assertTrue(recipe() instanceof ShieldFlagRecipe);
        assertSame(BuiltInRegistries.get(Registries.RECIPE_SERIALIZER).get(SHIELD_FLAG), recipe().getSerializer());
        UUID id = UUID.randomUUID();
        ItemStack shield = new ItemStack(Items.SHIELD), tall = flag(banner(id, 1, 2).withStyle(POLE));
        // Empty slots are ignored; a 1 x 2 Pole flag has area 2 and matches.
        assertTrue(matches(tall, ItemStack.EMPTY, shield));
        // A stray item, a second shield, a second flag or a lone flag each break the match.
        assertFalse(matches(tall, shield, new ItemStack(Items.STICK)));
        assertFalse(matches(tall, shield, shield.copy()));
        assertFalse(matches(tall, shield, tall.copy()));
        assertFalse(matches(tall));
        // Area 1 is refused, as are a flag with no front image and a Painting.
        assertFalse(matches(shield, flag(banner(id, 1, 1))));
        assertFalse(matches(shield, flag(banner(null, 2, 1))));
        assertFalse(matches(shield, flag(banner(id, 2, 1).withStyle(PAINTING))));
    }
}
