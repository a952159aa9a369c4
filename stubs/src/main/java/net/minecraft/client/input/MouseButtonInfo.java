// Stand-in for a mouse button and the modifiers held with it (0 = left, 1 = right).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
