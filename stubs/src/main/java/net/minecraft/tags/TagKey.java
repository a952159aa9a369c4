// Stand-in for Minecraft's TagKey: names a tag of registry entries.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/**
 * Carries no registry, unlike Minecraft's TagKey.
 */
public record TagKey<T>(Identifier location) {
}
