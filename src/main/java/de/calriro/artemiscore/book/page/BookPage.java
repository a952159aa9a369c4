package de.calriro.artemiscore.book.page;

import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * One page of a guide book. Each type knows how to read itself from its JSON; page types register
 * through {@link PageType#register}.
 */
public sealed interface BookPage permits TextPage, ImagePage, RecipePage, SpotlightPage, LinkPage,
        RelationsPage, EmptyPage, TradePage {

    /**
     * Records with a `title` component override this through their generated accessor; types
     * without one keep the empty default.
     */
    default Optional<Component> title() {
        return Optional.empty();
    }
}
