// Stand-in for the vanilla sound events the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BOOK_PAGE_TURN =
            new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "item.book.page_turn"));

    private SoundEvents() {
    }
}
