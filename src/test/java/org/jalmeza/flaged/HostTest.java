package org.jalmeza.flaged;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.StandInHost;

import org.jalmeza.flaged.flag.FlagData;
import org.jalmeza.flaged.registry.ModDataComponents;
import org.jalmeza.flaged.registry.ModItems;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod in the stand-in host and logs a player in, as the game does, for each test. */
public abstract class HostTest {
    @TempDir
    protected Path tmp;
    protected StandInHost host;

    @BeforeEach
    void login() {
        host = StandInHost.start(tmp.resolve("game"), tmp.resolve("world"));
    }

    @AfterEach
    void logout() {
        host.logout();
    }

    protected static ItemStack flag(FlagData data) {
        ItemStack s = new ItemStack(ModItems.FLAG.get());
        s.set(ModDataComponents.FLAG_DATA.get(), data);
        return s;
    }

    /** The player right-clicks the face of the block at pos holding the stack in the main hand. */
    protected InteractionResult use(ItemStack inHand, BlockPos pos, Direction face) {
        host.player.getInventory().items.set(host.player.getInventory().selected, inHand);
        return host.player.gameMode.useItemOn(host.player, host.level, inHand, new BlockHitResult(face, pos));
    }
}
