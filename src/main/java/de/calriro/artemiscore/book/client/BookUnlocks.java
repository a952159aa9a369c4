package de.calriro.artemiscore.book.client;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The client's view of the player's book-relevant advancements, replaced as a whole by
 * {@link #reset} and updated one at a time by {@link #set}.
 */
public final class BookUnlocks {
    /**
     * Both collections are filled by copying, so later changes to the caller's collection or map
     * do not show up here.
     */
    private static final Set<Identifier> UNLOCKED = new HashSet<>();

    private static final Map<Identifier, Component> TITLES = new HashMap<>();

    private BookUnlocks() {}

    public static void reset(Collection<Identifier> unlocked) {
        UNLOCKED.clear();
        UNLOCKED.addAll(unlocked);
    }

    /**
     * Adding or removing an id that is already in that state changes nothing.
     */
    public static void set(Identifier advancement, boolean unlocked) {
        if (unlocked) {
            UNLOCKED.add(advancement);
        } else {
            UNLOCKED.remove(advancement);
        }
    }

    /** The watched advancements' titles, so a lock hint names the unlock instead of its id. */
    public static void setTitles(Map<Identifier, Component> titles) {
        TITLES.clear();
        TITLES.putAll(titles);
    }

    /**
     * An empty advancement means there is no requirement, which always counts as unlocked.
     */
    public static boolean isUnlocked(Optional<Identifier> advancement) {
        return advancement.isEmpty() || UNLOCKED.contains(advancement.get());
    }

    /** The advancement's title for display, falling back to its id while unknown. */
    public static Component titleFor(Identifier advancement) {
        Component title = TITLES.get(advancement);
        return title != null ? title : Component.literal(advancement.toString());
    }

    /** The hint telling which advancement unlocks something, with its title as the argument. */
    public static Component lockHintText(Identifier advancement) {
        return Component.translatableWithFallback(
                "book.artemiscore.locked_hint", "Unlocks after: %s", titleFor(advancement));
    }
}
