/*
 * Drives the weaver easel end to end on the test host: using the easel opens the flag editor, and
 * simulated button clicks and brush clicks make its requests. The server's handling is then
 * checked through inventory slot counts, stored PNG files, chat messages and items dropped in the
 * level. Helpers store test images in FlagStorage, fill slots 1 to 3 with wool, dye and nuggets,
 * and read the FLAG_DATA component of a slot, with slot 0 as the held slot that receives woven
 * flags. Each test starts with a fresh easel at EASEL and the player standing in reach. The weave
 * helper sends FlagCreatePayload directly, so the server's checks are tested without the editor's
 * limits.
 */
package org.jalmeza.flaged.network;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jalmeza.flaged.FlagConfig;
import org.jalmeza.flaged.HostTest;
import org.jalmeza.flaged.client.editor.FlagEditorScreen;
import org.jalmeza.flaged.flag.*;
import org.jalmeza.flaged.registry.ModBlocks;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.server.FlagStorage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 3, 8, 9 and 16: the easel opens the editor, whose buttons weave or edit flags on the server. */
class WeavingTest extends HostTest {
    /**
     * Every FlagCreatePayload names this position; serverChecksEveryCreateRequest asserts that a
     * request is silently ignored once another block replaces the easel here.
     */
    static final BlockPos EASEL = new BlockPos(0, 64, 0);

    @BeforeEach
    void easel() {
        // Flag 3 is Minecraft's usual block update combined with a sync to clients.
        host.level.setBlock(EASEL, ModBlocks.WEAVER_EASEL.get().defaultBlockState(), 3);
        // The easel's centre is at z 0.5, so the player stands 2 blocks away; a later test moves
        // to z 8.6, 8.1 blocks away, to get a silent refusal.
        host.player.setPos(0.5, 65, 2.5);
    }

    /** A w x h-block front image (16 px a block), red at 0,0, stored on the server; returns its id. */
    UUID stored(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(16 * w, 16 * h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, 0xFFFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        UUID id = UUID.nameUUIDFromBytes(out.toByteArray());
        assertTrue(FlagStorage.save(host.server, id, out.toByteArray()));
        return id;
    }

    /**
     * A front-only, straight, 1-block-high flag of width w, built with the seven-argument
     * constructor.
     */
    static FlagData data(UUID front, int w, FlagTrim trim) {
        return new FlagData(Optional.of(front), Optional.empty(), FlagShape.STRAIGHT, trim, true, w, 1);
    }

    /**
     * Uses the stack on the easel's north face and returns whatever screen the client shows
     * afterwards.
     */
    Screen open(ItemStack hand) {
        use(hand, EASEL, Direction.NORTH);
        return host.client.screen;
    }

    /** Clicks the nth button whose label starts with the text. */
    void click(String text, int nth) {
        // Labels match by prefix, so "+" finds both plus buttons; configLimitsEditorAndServer
        // shows index 0 changes the width and index 1 the height. orElseThrow fails the test when
        // fewer than nth + 1 buttons match.
        Button b = host.client.screen.children().stream().filter(c -> c instanceof Button x
                && x.getMessage().getString().startsWith(text)).map(c -> (Button) c).skip(nth).findFirst().orElseThrow();
        // The screen is captured first because a click can close it, as Weave Flag does; the
        // release must go to the same screen.
        Screen s = host.client.screen;
        s.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
        s.mouseReleased(b.getX() + 1, b.getY() + 1, 0);
    }

    /** Brush click in the middle of the canvas view, where the fitted canvas is centred. */
    void paint() {
        Screen s = host.client.screen;
        // At the stub client's 640 x 360 GUI size this clicks (308, 132).
        double x = 100 + (s.width - 224) / 2.0, y = 20 + (s.height - 136) / 2.0;
        s.mouseClicked(x, y, 0);
        s.mouseReleased(x, y, 0);
    }

    /**
     * Overwrites slots 1 to 3 and leaves slot 0, the held slot, for the woven flag.
     */
    void stock(Item nugget, int wool, int dye, int nuggets) {
        List<ItemStack> inv = host.player.getInventory().items;
        inv.set(1, new ItemStack(Items.WHITE_WOOL, wool));
        inv.set(2, new ItemStack(Items.RED_DYE, dye));
        inv.set(3, new ItemStack(nugget, nuggets));
    }

    List<Integer> counts(int... slots) {
        // An empty slot holds ItemStack.EMPTY, which counts 0, so fully used materials read as 0.
        return Arrays.stream(slots).mapToObj(i -> host.player.getInventory().items.get(i).getCount()).toList();
    }

    FlagData dataIn(int slot) {
        // Gives null when the stack has no flag component; serverChecksEveryCreateRequest relies
        // on that for the "not woven" case.
        return host.player.getInventory().items.get(slot).get(ModDataComponents.FLAG_DATA.get());
    }

    String lastMessage() {
        // Throws if the player has received no message yet.
        return host.player.messages.get(host.player.messages.size() - 1).getString();
    }

    @Test
    void easelOpensEditorWithHeldFlagAndItsImage() throws Exception {
        assertInstanceOf(FlagEditorScreen.class, open(ItemStack.EMPTY));
        // With an empty hand only the weave action is offered.
        assertTrue(labels().contains("Weave Flag") && !labels().contains("Apply to Held"));
        UUID id = stored(2, 1);
        Screen s = open(flag(data(id, 2, FlagTrim.GOLD)));
        assertTrue(labels().containsAll(List.of("Apply to Held", "Weave a Copy", "Width: 2", "Trim: Gold")));
        // The canvas texture is read only after a tick and a render of the screen.
        s.tick();
        s.render(new GuiGraphics(), 0, 0, 0);
        var canvas = ((DynamicTexture) host.client.getTextureManager()
                .getTexture(ResourceLocation.fromNamespaceAndPath("flaged", "editor/canvas"))).getPixels();
        // A 2 x 1 flag gives a 32 x 16 canvas. The red pixel, stored as ARGB 0xFFFF0000, reads
        // back as 0xFF0000FF because NativeImage keeps pixels as ABGR.
        assertEquals(List.of(32, 16, 0xFF0000FF), List.of(canvas.getWidth(), canvas.getHeight(), canvas.getPixelRGBA(0, 0)));
    }

    List<String> labels() {
        return host.client.screen.children().stream().filter(c -> c instanceof Button)
                .map(c -> ((Button) c).getMessage().getString()).toList();
    }

    @Test
    void createUploadsPaintingAndWeavesFlagForMaterials() throws Exception {
        // From the final counts, a 2 x 2 gold-trimmed flag uses 4 wool, 4 dye and 16 gold nuggets:
        // 5, 5 and 17 drop to 1 each.
        stock(Items.GOLD_NUGGET, 5, 5, 17);
        open(ItemStack.EMPTY);
        click("+", 0);
        click("+", 1);
        click("Style", 0);
        // One click each on Style, Shape, Trim and Wave must produce the record asserted below.
        click("Shape", 0);
        click("Trim", 0);
        click("Wave", 0);
        paint();
        click("Weave Flag", 0);
        assertNull(host.client.screen);
        FlagData d = dataIn(0);
        assertEquals(new FlagData(d.front(), Optional.empty(), FlagShape.V_CUT, FlagTrim.GOLD, true, 2, 2, FlagStyle.POLE, true), d);
        // The uploaded front image is expected as <front id>.png in the storage folder.
        assertTrue(Files.isRegularFile(FlagStorage.dir(host.server).resolve(d.front().get() + ".png")));
        assertEquals(List.of(1, 1, 1), counts(1, 2, 3));
        assertEquals("Flag woven", lastMessage());
    }

    void weave(FlagData d) {
        // Sends the request with no editor in between, so only the server's checks stand between
        // it and a woven flag.
        PacketDistributor.sendToServer(new FlagCreatePayload(EASEL, d, false));
    }

    @Test
    void serverChecksEveryCreateRequest() throws Exception {
        FlagData d = data(stored(2, 1), 2, FlagTrim.SILVER);
        // One dye is short for a 2 x 1 flag, so nothing may be taken.
        stock(Items.IRON_NUGGET, 2, 1, 8);
        weave(d);
        assertEquals(List.of(2, 1, 8), counts(1, 2, 3));
        assertTrue(dataIn(0) == null && lastMessage().startsWith("Not enough materials"));
        // Gold nuggets do not pay for silver trim, so the trim decides the nugget kind.
        stock(Items.GOLD_NUGGET, 2, 2, 8);
        weave(d);
        assertTrue(dataIn(0) == null && lastMessage().startsWith("Not enough materials"));
        stock(Items.IRON_NUGGET, 2, 2, 8);
        weave(d);
        // A 2 x 1 silver-trimmed flag uses exactly 2 wool, 2 dye and 8 iron nuggets.
        assertEquals(List.of(0, 0, 0), counts(1, 2, 3));
        assertEquals(d, dataIn(0));
        host.player.setCreative(true);
        weave(d);
        // In creative mode the flag is woven with no materials left, stacking onto the one already
        // held.
        assertEquals(2, host.player.getInventory().items.get(0).getCount());
        // With every slot holding a stick the flag cannot be stored and is expected to drop in the
        // level.
        host.player.getInventory().items.replaceAll(x -> new ItemStack(Items.STICK));
        weave(d);
        assertEquals(d, host.level.drops.get(0).get(ModDataComponents.FLAG_DATA.get()));
        // The next two refusals, out of reach and no easel, must add no message and no drop.
        int said = host.player.messages.size();
        host.player.setPos(0.5, 65, 8.6);
        weave(d);
        host.player.setPos(0.5, 65, 2.5);
        host.level.setBlock(EASEL, Blocks.STONE.defaultBlockState(), 3);
        weave(d);
        assertEquals(List.of(said, 1), List.of(host.player.messages.size(), host.level.drops.size()));
        host.level.setBlock(EASEL, ModBlocks.WEAVER_EASEL.get().defaultBlockState(), 3);
        // The id was never saved, so the server must refuse for a missing image.
        weave(data(UUID.randomUUID(), 1, FlagTrim.NONE));
        assertTrue(lastMessage().startsWith("The flag image hasn't reached"));
        // A known front with an unknown back id must be refused the same way.
        weave(new FlagData(d.front(), Optional.of(UUID.randomUUID()), FlagShape.STRAIGHT, FlagTrim.NONE, true, 1, 1));
        assertTrue(lastMessage().startsWith("The flag image hasn't reached"));
        assertEquals(1, host.level.drops.size());
    }

    @Test
    void separateBackModeUploadsBothFaces() {
        // Creative mode removes the material check, so only the back-face handling is tested.
        host.player.setCreative(true);
        open(ItemStack.EMPTY);
        paint();
        click("Back", 0);
        click("Back", 0);
        // After two Back clicks a face toggle exists; clicking it switches editing to the back.
        click("Editing: Front", 0);
        assertTrue(labels().contains("Editing: Back"));
        click("Weave Flag", 0);
        FlagData d = dataIn(0);
        // Only the front was painted, but the back still gets its own id and stored file.
        assertTrue(d.back().isPresent() && !d.back().equals(d.front()));
        assertTrue(FlagStorage.exists(host.server, d.front().get()) && FlagStorage.exists(host.server, d.back().get()));
    }

    @Test
    void applyToHeldEditsOneFlagOfTheStackAndCopyWeavesAnew() throws Exception {
        FlagData old = data(stored(1, 1), 1, FlagTrim.NONE);
        // No nuggets are given: the copy woven at the end shows a 1 x 1 untrimmed flag needs none.
        stock(Items.IRON_NUGGET, 3, 3, 0);
        open(flag(old).copyWithCount(3));
        paint();
        click("Apply to Held", 0);
        // Apply edits one flag of the held stack of 3; the other 2 stay in the hand unchanged.
        assertEquals(2, host.player.getMainHandItem().getCount());
        assertEquals(old, dataIn(0));
        FlagData edited = host.player.getInventory().items.stream().filter(x -> x.getCount() == 1)
                .map(x -> x.get(ModDataComponents.FLAG_DATA.get())).findFirst().orElseThrow();
        assertNotEquals(old.front(), edited.front());
        // Applying an edit costs no materials.
        assertEquals(List.of(3, 3), counts(1, 2));
        assertEquals("Flag updated", lastMessage());
        open(flag(data(stored(4, 2), 2, FlagTrim.NONE))).tick(); // 2 blocks at 32 px, no back
        click("Back", 0);
        click("Back", 0); // separate
        click("Apply to Held", 0);
        FlagData two = host.player.getMainHandItem().get(ModDataComponents.FLAG_DATA.get());
        // The back of a 2-block flag at 32 px a block must be stored 64 px wide, the front's
        // resolution.
        assertEquals(64, ImageIO.read(FlagStorage.dir(host.server).resolve(two.back().get() + ".png").toFile()).getWidth());
        open(flag(old));
        // The held flag is removed while the editor is open, so the server must find nothing to
        // change.
        host.player.getInventory().items.set(0, ItemStack.EMPTY);
        click("Apply to Held", 0);
        assertEquals("Hold the flag you want to change", lastMessage());
        open(flag(old));
        click("Weave a Copy", 0);
        // A copy costs 1 wool and 1 dye, like a new 1 x 1 flag.
        assertEquals(List.of(2, 2), counts(1, 2));
        assertEquals("Flag woven", lastMessage());
    }

    /**
     * The cast is unchecked, so a value of the wrong type is not caught here.
     */
    @SuppressWarnings("unchecked")
    static <T> void config(String key, T value) {
        ((ModConfigSpec.ConfigValue<T>) FlagConfig.SPEC.getValues().get(key)).set(value);
    }

    @Test
    void configLimitsEditorAndServer() throws Exception {
        config("maxWidth", 2);
        config("maxHeight", 1);
        config("requireMaterials", false);
        open(ItemStack.EMPTY);
        // Three clicks on each plus button must stop at the configured limits.
        for (int i = 0; i < 3; i++) { click("+", 0); click("+", 1); }
        assertTrue(labels().containsAll(List.of("Width: 2", "Height: 1")));
        paint();
        click("Weave Flag", 0);
        assertEquals(2, dataIn(0).w());
        // A 1 x 2 flag breaks the height limit of 1 and must be refused with the configured sizes
        // in the message.
        weave(new FlagData(dataIn(0).front(), Optional.empty(), FlagShape.STRAIGHT, FlagTrim.NONE, true, 1, 2));
        assertEquals("Too large: flags can be at most 2 x 1 blocks", lastMessage());
        weave(data(dataIn(0).front().get(), 3, FlagTrim.NONE));
        // The 3-wide request adds nothing: slot 0 still holds only the flag woven above.
        assertEquals(1, host.player.getInventory().items.get(0).getCount());
        assertTrue(lastMessage().startsWith("Too large"));
    }
}
