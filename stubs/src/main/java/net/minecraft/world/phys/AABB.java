// Stand-in for Minecraft's AABB: an axis-aligned box given by two corners.
package net.minecraft.world.phys;

import java.util.Arrays;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AABB b
                && Double.compare(b.minX, this.minX) == 0 && Double.compare(b.minY, this.minY) == 0
                && Double.compare(b.minZ, this.minZ) == 0 && Double.compare(b.maxX, this.maxX) == 0
                && Double.compare(b.maxY, this.maxY) == 0 && Double.compare(b.maxZ, this.maxZ) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new double[]{this.minX, this.minY, this.minZ, this.maxX, this.maxY, this.maxZ});
    }

    @Override
    public String toString() {
        return "AABB[" + this.minX + ", " + this.minY + ", " + this.minZ + "] -> ["
                + this.maxX + ", " + this.maxY + ", " + this.maxZ + "]";
    }
}
