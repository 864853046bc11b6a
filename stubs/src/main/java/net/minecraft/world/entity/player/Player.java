// Stand-in for Minecraft's Player: inventory, game mode and the messages shown to the player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Messages shown to the player, in order. */
    public final List<Component> messages = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private final GameProfile profile;
    private boolean creative;

    public Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public Inventory getInventory() { return inventory; }
    public GameProfile getGameProfile() { return profile; }
    public boolean isCreative() { return creative; }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** Throws the stack into the world at the player. */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        level().addDrop(blockPosition(), stack.copy());
        stack.setCount(0);
    }
}
