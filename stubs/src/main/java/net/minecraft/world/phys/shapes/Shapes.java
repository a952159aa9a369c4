// Stand-in for Minecraft's Shapes: builds and joins box-union shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /** Only OR is supported: the union keeps both shapes' boxes, unmerged. */
    public static VoxelShape joinUnoptimized(VoxelShape first, VoxelShape second, BooleanOp op) {
        // Minecraft's joinUnoptimized accepts every BooleanOp; this stub throws for all but OR.
        if (op != BooleanOp.OR) {
            throw new UnsupportedOperationException("Only BooleanOp.OR is supported");
        }
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        boxes.addAll(second.toAabbs());
        return new VoxelShape(boxes);
    }
}
