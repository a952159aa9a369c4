package de.calriro.artemiscore.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rules for where a depth-replaced block may be placed on a finished chunk.
 */
public final class CavePlacement {
    private CavePlacement() {
    }

    /**
     * Whether a block is safe to replace with cave rock.
     *
     * <p>Only blocks tagged as overworld base stone are replaced. Anything carrying a
     * block entity is left alone, as is anything with a non-empty fluid state.
     */
    public static boolean isReplaceableHost(BlockState state) {
        return state.is(BlockTags.BASE_STONE_OVERWORLD)
                && !state.hasBlockEntity()
                && state.getFluidState().isEmpty();
    }

    /**
     * Whether a column of {@code length} cells is entirely air.
     *
     * <p>Walks from {@code start} along {@code direction} and requires every cell to be air.
     *
     * @param start      the first cell checked
     * @param direction  the direction to walk along
     * @param length     how many cells to check
     */
    public static boolean hasAirClearance(BlockGetter level, BlockPos start, Direction direction, int length) {
        // The start cell is checked first, and a length of zero or less returns true. Starting at
        // y 10 going up with length 3 checks y 10, 11 and 12.
        BlockPos.MutableBlockPos cursor = start.mutable();
        for (int i = 0; i < length; i++) {
            if (!level.getBlockState(cursor).isAir()) {
                return false;
            }
            // The move comes after the check, so the cell past the last one is never read.
            cursor.move(direction);
        }
        return true;
    }
}
