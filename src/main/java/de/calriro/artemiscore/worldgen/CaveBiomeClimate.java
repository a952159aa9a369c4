package de.calriro.artemiscore.worldgen;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/**
 * Pure rewriting of a multi-noise parameter list.
 */
public final class CaveBiomeClimate {
    private CaveBiomeClimate() {
    }

    /**
     * Returns a copy of {@code entries} in which every point for {@code source} lying
     * inside {@code target} is claimed by {@code replacement} instead.
     *
     * <p>The rest of {@code source}'s climate space is left untouched. Points for other
     * biomes are passed through unchanged.
     */
    public static List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> replaceWithin(
            List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> entries,
            ResourceKey<Biome> source,
            Climate.ParameterPoint target,
            ResourceKey<Biome> replacement) {
        // The input list is not modified. Entries keep their order, and the pieces of a split
        // entry take its place.
        List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> result = new ArrayList<>();
        Climate.Parameter[] targetAxes = axes(target);

        for (Pair<Climate.ParameterPoint, ResourceKey<Biome>> entry : entries) {
            if (!entry.getSecond().equals(source)) {
                result.add(entry);
                continue;
            }

            Climate.Parameter[] original = axes(entry.getFirst());
            Climate.Parameter[] inside = intersect(original, targetAxes);
            // No overlap on some axis, so the entry is kept whole.
            if (inside == null) {
                result.add(entry);
                continue;
            }

            // Peel off one axis at a time: the slices below/above the target stay with the
            // source biome, and the region still being split shrinks to the overlap.
            long offset = entry.getFirst().offset();
            // Each axis yields at most one slab below and one above, so one entry splits into up
            // to 12 source pieces plus the replacement. Bounds are treated as inclusive: source
            // [-10, 10] against target [0, 5] leaves [-10, -1] and [6, 10].
            for (int i = 0; i < original.length; i++) {
                Climate.Parameter outer = original[i];
                Climate.Parameter carved = inside[i];
                if (outer.min() < carved.min()) {
                    Climate.Parameter[] below = original.clone();
                    below[i] = new Climate.Parameter(outer.min(), carved.min() - 1);
                    result.add(Pair.of(point(below, offset), entry.getSecond()));
                }
                if (outer.max() > carved.max()) {
                    Climate.Parameter[] above = original.clone();
                    above[i] = new Climate.Parameter(carved.max() + 1, outer.max());
                    result.add(Pair.of(point(above, offset), entry.getSecond()));
                }
                // Later slabs use the narrowed earlier axes, so no two pieces overlap.
                original[i] = carved;
            }
            // The replacement keeps the source entry's offset.
            result.add(Pair.of(point(inside, offset), replacement));
        }
        return result;
    }

    private static Climate.Parameter[] intersect(Climate.Parameter[] a, Climate.Parameter[] b) {
        Climate.Parameter[] result = new Climate.Parameter[a.length];
        for (int i = 0; i < a.length; i++) {
            long min = Math.max(a[i].min(), b[i].min());
            long max = Math.min(a[i].max(), b[i].max());
            // Ranges that share a single value still count as overlapping.
            if (min > max) {
                return null;
            }
            result[i] = new Climate.Parameter(min, max);
        }
        return result;
    }

    private static Climate.Parameter[] axes(Climate.ParameterPoint point) {
        // This axis order must match the constructor order used in point.
        return new Climate.Parameter[]{
                point.temperature(), point.humidity(), point.continentalness(),
                point.erosion(), point.depth(), point.weirdness()
        };
    }

    private static Climate.ParameterPoint point(Climate.Parameter[] axes, long offset) {
        return new Climate.ParameterPoint(axes[0], axes[1], axes[2], axes[3], axes[4], axes[5], offset);
    }
}
