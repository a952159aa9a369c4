// Stand-in for Minecraft's SimplePreparableReloadListener: prepares a value, then applies it.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {

    private static final ProfilerFiller NO_PROFILER = new ProfilerFiller() {};

    @Override
    public void reload(ResourceManager manager) {
        // Both steps run on the caller's thread, while Minecraft prepares off-thread.
        apply(prepare(manager, NO_PROFILER), manager, NO_PROFILER);
    }

    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);
}
