// Stand-in for Minecraft's BlockPlaceContext: where a block item would place its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.getLevel(), ctx.getPlayer(), ctx.getItemInHand(), ctx.getHitResult());
        BlockPos clicked = ctx.getHitResult().getBlockPos();
        // A click on a replaceable block places there; otherwise beside the clicked face.
        this.replaceClicked = ctx.getLevel().getBlockState(clicked).canBeReplaced(this);
        this.pos = replaceClicked ? clicked : clicked.relative(ctx.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return pos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(pos).canBeReplaced(this);
    }
}
