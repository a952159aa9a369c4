// Stand-in for Minecraft's Climate: multi-noise parameter ranges and points.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public record Parameter(long min, long max) {
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
            Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
    }
}
