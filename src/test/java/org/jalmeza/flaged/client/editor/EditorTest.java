package org.jalmeza.flaged.client.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jalmeza.flaged.FlagConfig;
import org.jalmeza.flaged.HostTest;
import org.jalmeza.flaged.registry.ModBlocks;

/** Opens the editor at an easel as a player does; drives screens by mouse and keys at GUI coordinates (640x360). */
abstract class EditorTest extends HostTest {
    static final int WHITE = 0xFFFFFFFF, BLUE = 0xFF417DD8, RED = 0xFFB02E26;
    Screen s;

    FlagEditorScreen open() {
        BlockPos pos = new BlockPos(0, 64, 0);
        host.level.setBlock(pos, ModBlocks.WEAVER_EASEL.get().defaultBlockState(), 3);
        use(ItemStack.EMPTY, pos, Direction.UP);
        return (FlagEditorScreen) (s = host.client.screen);
    }

    @SuppressWarnings("unchecked")
    static void config(String key, int value) {
        ((ModConfigSpec.ConfigValue<Integer>) FlagConfig.SPEC.getValues().get(key)).set(value);
    }

    /** Screen x (y) of canvas pixel x (y) while the canvas is fitted to the 416x224 view at (100, 20). */
    int cx(int x) { var c = canvas(); int k = cell(c); return 100 + (416 - k * c.getWidth()) / 2 + k * x + k / 2; }
    int cy(int y) { var c = canvas(); int k = cell(c); return 20 + (224 - k * c.getHeight()) / 2 + k * y + k / 2; }
    static int cell(NativeImage c) { return Math.min(416 / c.getWidth(), 224 / c.getHeight()); }

    void click(double x, double y, int button) {
        s.mouseMoved(x, y);
        s.mouseClicked(x, y, button);
        s.mouseReleased(x, y, button);
        s = host.client.screen;
    }

    void paint(int x, int y) { click(cx(x), cy(y), 0); }

    /** Clicks, in turn, the widgets whose labels start with the texts. */
    void press(String... labels) {
        for (String l : labels) {
            AbstractWidget w = widget(l);
            click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
        }
    }

    AbstractWidget widget(String label) {
        return (AbstractWidget) s.children().stream().filter(c -> c instanceof AbstractWidget a
                && a.getMessage().getString().startsWith(label)).findFirst().orElseThrow(() -> new AssertionError(label));
    }

    String label(String start) { return widget(start).getMessage().getString(); }
    String hex() { return ((EditBox) widget("hex")).getValue(); }
    void key(int... keys) { for (int k : keys) { s.keyPressed(k, 0, 0); s = host.client.screen; } }
    void type(String text) { for (char c : text.toCharArray()) s.charTyped(c, 0); }

    /** The canvas texture as the editor uploads it when drawn. */
    NativeImage canvas() {
        s.render(new GuiGraphics(), 0, 0, 0);
        return ((DynamicTexture) host.client.getTextureManager()
                .getTexture(ResourceLocation.parse("flaged:editor/canvas"))).getPixels();
    }

    /** Asserts the ARGB colour of the canvas pixels at the x, y pairs. */
    void is(int argb, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int a = canvas().getPixelRGBA(xy[i], xy[i + 1]);
            assertEquals(argb, (a & 0xff00ff00) | (a >> 16 & 0xff) | ((a & 0xff) << 16), xy[i] + "," + xy[i + 1]);
        }
    }

    /** A screen's status line: a private field drawn as text, which the stand-in keeps nowhere. */
    static String status(Screen screen) throws ReflectiveOperationException {
        var f = screen.getClass().getDeclaredField("status");
        f.setAccessible(true);
        return ((Component) f.get(screen)).getString();
    }
}
