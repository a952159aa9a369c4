// Stand-in for Minecraft's VoxelShape: a shape kept as the union of its boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return this.boxes;
    }

    /** The same union without exact duplicates and without boxes lying inside another box. */
    public VoxelShape optimize() {
        // Unlike Minecraft's, which rebuilds the shape into merged boxes, this only drops boxes
        // lying inside another, so touching boxes stay separate.
        List<AABB> kept = new ArrayList<>();
        for (int i = 0; i < this.boxes.size(); i++) {
            AABB box = this.boxes.get(i);
            boolean redundant = false;
            for (int j = 0; j < this.boxes.size() && !redundant; j++) {
                AABB other = this.boxes.get(j);
                // Of two equal boxes the first one stays.
                redundant = j != i && contains(other, box) && (j < i || !other.equals(box));
            }
            if (!redundant) {
                kept.add(box);
            }
        }
        return new VoxelShape(kept);
    }

    private static boolean contains(AABB outer, AABB inner) {
        return outer.minX <= inner.minX && outer.minY <= inner.minY && outer.minZ <= inner.minZ
                && outer.maxX >= inner.maxX && outer.maxY >= inner.maxY && outer.maxZ >= inner.maxZ;
    }
}
