// Stand-in for Minecraft's FormattedText: text made of styled runs.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {

    /** Walks the runs with their full styles (inheriting from parentStyle); stops at the first present result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle);

    default String getString() {
        StringBuilder builder = new StringBuilder();
        visit((style, text) -> {
            builder.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return builder.toString();
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
