// Stand-in for an element the screen reader can narrate.
package net.minecraft.client.gui.narration;

/**
 * This interface is empty, while Minecraft's version also asks for a narration priority.
 */
public interface NarratableEntry {
}
