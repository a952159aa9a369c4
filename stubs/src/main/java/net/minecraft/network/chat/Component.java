// Stand-in for Minecraft's Component: styled text (literal or translated) with child components.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {

    Style getStyle();

    List<Component> getSiblings();

    /** A new component with the same content, style and (copied list of) siblings. */
    MutableComponent copy();

    /** The runs as a styled character sequence, translated when it is walked. */
    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit((style, text) -> FormattedCharSequence.forward(text, style).accept(sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return translatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return translatableWithFallback(key, fallback, new Object[0]);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }
}
