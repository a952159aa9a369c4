// Stand-in for a sound event, named by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Lacks Minecraft's fixed range.
 */
public record SoundEvent(Identifier location) {
}
