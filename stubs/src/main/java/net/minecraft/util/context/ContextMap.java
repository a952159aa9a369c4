// Stand-in for Minecraft's ContextMap: the context a slot display resolves its stacks in.
package net.minecraft.util.context;

/**
 * Empty, while Minecraft's ContextMap holds keyed parameters.
 */
public final class ContextMap {}
