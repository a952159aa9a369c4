/*
 * Checks three worldgen helpers. ModelShapes turns a block model's elements into boxes, including
 * rotations and reversed corners. CaveBiomeClimate.replaceWithin carves a target climate region
 * out of a source biome's entries. CavePlacement checks host blocks and air clearance. All inputs
 * are built in the test except the shapes:block models, which are loaded by id.
 */
package de.calriro.artemiscore.worldgen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Pair;

import de.calriro.artemiscore.util.ModelShapes;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ShapesAndWorldgenTest {

    @Test
    void blockModelShapeBoundsRotatedElements() {
        // tilted.json: an 8x16x8 pillar turned 45 degrees on y about the centre, a 16x4x4 bar turned 90 on x
        // about the centre, a slab given to-before-from, and a box inside the slab that optimize drops.
        List<AABB> boxes = ModelShapes.fromBlockModel(Identifier.parse("shapes:block/tilted")).toAabbs();
        // A square of side 8 turned 45 degrees reaches 4√2 ≈ 5.657 pixels either side of the
        // centre at 8, so x and z span 2.343 to 13.657, divided by 16 to give block units.
        double in = (8 - 4 * Math.sqrt(2)) / 16, out = (8 + 4 * Math.sqrt(2)) / 16;
        // The bar ends up 6 to 10 high and 0 to 4 deep, and the slab from y 2 down to 0 becomes 0
        // to 0.125. There are only three boxes because the inner one is dropped.
        double[][] expected = {{in, 0, in, out, 1, out}, {0, 0.375, 0, 1, 0.625, 0.25}, {0, 0, 0, 1, 0.125, 1}};
        assertEquals(expected.length, boxes.size(), boxes::toString);
        for (int i = 0; i < expected.length; i++) {
            AABB b = boxes.get(i);
            // Compared within 1e-9 because the rotated bounds involve √2.
            assertArrayEquals(expected[i], new double[] {b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ}, 1e-9, b::toString);
        }
        assertThrows(IllegalArgumentException.class, () -> ModelShapes.fromBlockModel(Identifier.parse("shapes:block/none")));
    }

    private static final ResourceKey<Biome> SOURCE = biome("source"), OTHER = biome("other"), CAVE = biome("cave");

    private static ResourceKey<Biome> biome(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("test", path));
    }

    /** Temperature and humidity ranges; the other four axes are [0, 0]. */
    private static Climate.ParameterPoint p(long offset, long t0, long t1, long h0, long h1) {
        Climate.Parameter zero = new Climate.Parameter(0, 0);
        return new Climate.ParameterPoint(new Climate.Parameter(t0, t1), new Climate.Parameter(h0, h1), zero, zero, zero,
                zero, offset);
    }

    @Test
    void replaceWithinSplitsTheSourceAroundTheTarget() {
        Climate.Parameter wide = new Climate.Parameter(-5, 5);
        Climate.ParameterPoint target = new Climate.ParameterPoint(new Climate.Parameter(0, 5), new Climate.Parameter(5, 20),
                wide, wide, wide, wide, 0);
        // Entry 1 is a source overlapping the target, entry 2 is another biome, entry 3 is a
        // source whose temperature of 20 to 30 misses 0 to 5, and entry 4 is a source meeting the
        // target only at temperature 5.
        var entries = List.of(Pair.of(p(7, -10, 10, 0, 10), SOURCE), Pair.of(p(0, -10, 10, 0, 10), OTHER),
                Pair.of(p(0, 20, 30, 0, 10), SOURCE), Pair.of(p(3, 5, 9, 0, 10), SOURCE));
        // Each axis in turn leaves the source what lies below and above the target (bounds inclusive), then
        // narrows; the overlap goes to the replacement with the source's offset. Other biomes and sources that
        // miss the target stay whole; touching at one value is an overlap.
        assertEquals(List.of(Pair.of(p(7, -10, -1, 0, 10), SOURCE), Pair.of(p(7, 6, 10, 0, 10), SOURCE),
                Pair.of(p(7, 0, 5, 0, 4), SOURCE), Pair.of(p(7, 0, 5, 5, 10), CAVE),
                entries.get(1), entries.get(2),
                Pair.of(p(3, 6, 9, 0, 10), SOURCE), Pair.of(p(3, 5, 5, 0, 4), SOURCE), Pair.of(p(3, 5, 5, 5, 10), CAVE)),
                CaveBiomeClimate.replaceWithin(entries, SOURCE, target, CAVE));
    }

    @Test
    void cavePlacementRules() {
        assertTrue(CavePlacement.isReplaceableHost(Blocks.STONE.defaultBlockState()));
        assertTrue(CavePlacement.isReplaceableHost(Blocks.DEEPSLATE.defaultBlockState()));
        assertFalse(CavePlacement.isReplaceableHost(Blocks.DIRT.defaultBlockState()));
        var stone = Set.of(BlockTags.BASE_STONE_OVERWORLD);
        // Having the BASE_STONE_OVERWORLD tag is not enough: a block built with either of these
        // two flags set is refused.
        assertFalse(CavePlacement.isReplaceableHost(new Block(stone, false, true, false).defaultBlockState()));
        assertFalse(CavePlacement.isReplaceableHost(new Block(stone, false, false, true).defaultBlockState()));
        // Air from y 10 to 12, stone elsewhere.
        BlockGetter level = pos -> (pos.getY() >= 10 && pos.getY() <= 12 ? Blocks.AIR : Blocks.STONE).defaultBlockState();
        // Clearance counts from the start block itself: 10, 11 and 12 are air, so 3 passes and 4
        // reaches stone at 13.
        assertTrue(CavePlacement.hasAirClearance(level, new BlockPos(0, 10, 0), Direction.UP, 3));
        assertFalse(CavePlacement.hasAirClearance(level, new BlockPos(0, 10, 0), Direction.UP, 4));
        // Downwards works the same way: 12, 11 and 10 pass, and the fourth block, 9, is stone.
        assertTrue(CavePlacement.hasAirClearance(level, new BlockPos(0, 12, 0), Direction.DOWN, 3));
        assertFalse(CavePlacement.hasAirClearance(level, new BlockPos(0, 12, 0), Direction.DOWN, 4));
        // The start at 9 is stone, so even 2 fails, while a distance of 0 checks nothing and
        // passes.
        assertFalse(CavePlacement.hasAirClearance(level, new BlockPos(0, 9, 0), Direction.UP, 2));
        assertTrue(CavePlacement.hasAirClearance(level, new BlockPos(0, 9, 0), Direction.UP, 0));
    }
}
