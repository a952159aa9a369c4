// Stand-in for a render type: a name only.
package net.minecraft.client.renderer;

public record RenderType(String name) {
}
