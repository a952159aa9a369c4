// Stand-in for Minecraft's AdvancementProgress: whether a player has completed an advancement (as read).
package net.minecraft.advancements;

/**
 * A stored flag here; Minecraft derives it from each criterion's progress.
 */
public record AdvancementProgress(boolean isDone) {
}
