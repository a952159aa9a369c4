// Stand-in for Minecraft's BooleanOp: how two shapes combine, cell by cell.
package net.minecraft.world.phys.shapes;

@FunctionalInterface
public interface BooleanOp {
    /**
     * Only OR exists here; Minecraft defines all sixteen operations.
     */
    BooleanOp OR = (first, second) -> first || second;

    boolean apply(boolean first, boolean second);
}
