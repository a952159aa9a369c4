// Stand-in for Minecraft's BlockState: a block's state with its tags, air, block entity and fluid.
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/**
 * Tags are fixed at construction here, whereas Minecraft's come from the block's registry entry
 * and change on reload.
 */
public class BlockState {
    private final Set<TagKey<Block>> tags;
    private final boolean air;
    private final boolean hasBlockEntity;
    private final FluidState fluid;

    public BlockState(Set<TagKey<Block>> tags, boolean air, boolean hasBlockEntity, FluidState fluid) {
        this.tags = Set.copyOf(tags);
        this.air = air;
        this.hasBlockEntity = hasBlockEntity;
        this.fluid = fluid;
    }

    public boolean is(TagKey<Block> tag) {
        return this.tags.contains(tag);
    }

    public boolean hasBlockEntity() {
        return this.hasBlockEntity;
    }

    public FluidState getFluidState() {
        return this.fluid;
    }

    public boolean isAir() {
        return this.air;
    }
}
