// Stand-in for Minecraft's Block: a block type with one state carrying its tags and traits.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final BlockState defaultState;

    public Block(Set<TagKey<Block>> tags, boolean air, boolean hasBlockEntity, boolean fluid) {
        this.defaultState = new BlockState(tags, air, hasBlockEntity, new FluidState(!fluid));
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }
}
