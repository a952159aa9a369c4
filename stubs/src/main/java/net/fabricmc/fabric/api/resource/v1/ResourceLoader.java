// Stand-in for Fabric API's ResourceLoader: the reload listeners of one pack type, run on each resource reload.
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ResourceLoader {

    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);

    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

    private ResourceLoader() {}

    public static ResourceLoader get(PackType type) {
        return LOADERS.computeIfAbsent(type, t -> new ResourceLoader());
    }

    // A second listener under the same id replaces the first in its place.
    public void registerReloadListener(Identifier id, PreparableReloadListener listener) {
        listeners.put(id, listener);
    }

    // Internal: the client runs every listener, in registration order.
    public void reload(ResourceManager manager) {
        // Runs each listener in insertion order, on this thread; Fabric sorts listeners by
        // declared ordering and reloads in async stages.
        listeners.values().forEach(listener -> listener.reload(manager));
    }
}
