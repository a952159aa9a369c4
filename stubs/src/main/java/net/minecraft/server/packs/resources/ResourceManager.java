// Stand-in for Minecraft's ResourceManager: looks up and lists the resources of one pack type.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

/**
 * Has none of Minecraft's namespace or pack listing methods.
 */
public interface ResourceManager {

    // The top resource for the id: the pack's when it has one.
    Optional<Resource> getResource(Identifier id);

    // Every resource under `path` in every namespace, recursively, whose id passes the filter; sorted by id.
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    // Every copy of the id: the classpath's first, the pack's last.
    List<Resource> getResourceStack(Identifier id);
}
