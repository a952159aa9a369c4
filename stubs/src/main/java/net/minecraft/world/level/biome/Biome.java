// Stand-in for Minecraft's Biome: only used as a type argument of ResourceKey.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
