// Stand-in for Minecraft's ServerAdvancementManager: the advancements the server read from the data packs.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements;

    /**
     * Takes a ready map and reads nothing, while Minecraft's manager fills its map on data-pack
     * reload.
     */
    ServerAdvancementManager(Map<Identifier, AdvancementHolder> advancements) {
        this.advancements = advancements;
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(this.advancements.values());
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return this.advancements.get(id);
    }
}
