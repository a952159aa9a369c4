// Stand-in for Minecraft's FormattedCharSequence: styled code points fed to a sink in order.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {

    /** Feeds each code point to the sink; false when the sink stopped the walk. */
    boolean accept(FormattedCharSink sink);

    /** The string's code points in one style; the index is the char offset in the string. */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // A lone surrogate reaches the sink as it is, while Minecraft's decomposer swaps
                // it for U+FFFD.
                int codePoint = text.codePointAt(i);
                if (!sink.accept(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    static FormattedCharSequence codepoint(int codePoint, Style style) {
        return sink -> sink.accept(0, style, codePoint);
    }
}
