// Stand-in for Minecraft's Direction: the six block faces with their unit offsets.
package net.minecraft.core;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return this.stepX;
    }

    public int getStepY() {
        return this.stepY;
    }

    public int getStepZ() {
        return this.stepZ;
    }

    public enum Axis {
        X, Y, Z;

        /** The axis named "x", "y" or "z"; null for any other name. */
        public static @Nullable Axis byName(String name) {
            for (Axis axis : values()) {
                if (axis.name().toLowerCase(Locale.ROOT).equals(name)) {
                    return axis;
                }
            }
            return null;
        }
    }
}
