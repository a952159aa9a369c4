// Stand-in for Minecraft's RandomSource: a seeded random, the same sequence for the same seed.
package net.minecraft.util;

import java.util.Random;

/**
 * Has only nextInt and nextFloat of Minecraft's many methods.
 */
public interface RandomSource {

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }
        };
    }

    int nextInt(int bound);

    float nextFloat();
}
