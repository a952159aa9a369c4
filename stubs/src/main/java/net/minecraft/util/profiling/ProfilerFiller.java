// Stand-in for Minecraft's ProfilerFiller: a profiler handed to reload listeners; it records nothing.
package net.minecraft.util.profiling;

/**
 * Declares none of Minecraft's push and pop methods.
 */
public interface ProfilerFiller {}
