// Stand-in for Minecraft's PlayerAdvancements: the advancements one player has completed.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Set<Identifier> done = new HashSet<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        // A new progress holding only a done flag, while Minecraft tracks each criterion.
        return new AdvancementProgress(this.done.contains(advancement.id()));
    }

    public void grant(AdvancementHolder advancement) {
        this.done.add(advancement.id());
    }

    public void revoke(AdvancementHolder advancement) {
        this.done.remove(advancement.id());
    }
}
