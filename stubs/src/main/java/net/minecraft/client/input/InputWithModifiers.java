// Stand-in for an input event carrying modifier keys (bit 1 = shift).
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();

    /**
     * Only shift is read here, while Minecraft's interface also reports control and alt.
     */
    default boolean hasShiftDown() {
        return (modifiers() & 1) != 0;
    }
}
