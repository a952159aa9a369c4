// Stand-in for Minecraft's BlockPos: an integer block position, with a mutable variant.
package net.minecraft.core;

/**
 * Positions compare by identity here, unlike the game's BlockPos, which compares coordinates.
 */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() {
        return this.y;
    }

    public BlockPos.MutableBlockPos mutable() {
        return new MutableBlockPos(this.x, this.y, this.z);
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public BlockPos.MutableBlockPos move(Direction direction) {
            this.x += direction.getStepX();
            this.y += direction.getStepY();
            this.z += direction.getStepZ();
            return this;
        }
    }
}
