// Stand-in for Minecraft's Mth: the small math helpers the mod uses.
package net.minecraft.util;

public final class Mth {

    private Mth() {}

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    // When max < min the result is max.
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    // Ceiling of a / b for a positive b.
    public static int positiveCeilDiv(int a, int b) {
        return -Math.floorDiv(-a, b);
    }
}
