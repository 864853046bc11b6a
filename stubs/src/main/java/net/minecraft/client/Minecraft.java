// Stand-in for Minecraft's client: the current screen, textures, resources and game directory.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    /** The scaled GUI size every screen is initialised with. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public Screen screen;
    public Player player;
    public Level level;
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ClasspathResourceManager();
    private EntityModelSet entityModels;
    private BlockEntityRenderDispatcher blockEntityRenderDispatcher;

    /** Becomes the instance getInstance returns; the modifier keys start released. */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        Screen.setModifiers(false, false);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The old screen is told it was removed, then the new one is initialised at the GUI size. */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public EntityModelSet getEntityModels() {
        if (entityModels == null) entityModels = new EntityModelSet();
        return entityModels;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        if (blockEntityRenderDispatcher == null) blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
        return blockEntityRenderDispatcher;
    }
}
