// Stand-in for the screen reader's output: receives the text a widget narrates.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /**
     * Only the text is taken here, while Minecraft's version also takes the kind of narrated
     * element.
     */
    void add(Component text);
}
