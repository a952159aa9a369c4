// Stand-in for Minecraft's Blocks: a few vanilla blocks.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    // Arguments: tags, air, has a block entity, holds a fluid.
    public static final Block AIR = new Block(Set.of(), true, false, false);
    public static final Block STONE = new Block(Set.of(BlockTags.BASE_STONE_OVERWORLD), false, false, false);
    public static final Block DEEPSLATE = new Block(Set.of(BlockTags.BASE_STONE_OVERWORLD), false, false, false);
    public static final Block DIRT = new Block(Set.of(), false, false, false);
    public static final Block WATER = new Block(Set.of(), false, false, true);
    public static final Block CHEST = new Block(Set.of(), false, true, false);

    private Blocks() {
    }
}
