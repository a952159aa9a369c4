// Stand-in for Minecraft's StringSplitter: measures text at a fixed 6 px per code point.
package net.minecraft.client;

import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    private final int charWidth;

    public StringSplitter(int charWidth) {
        this.charWidth = charWidth;
    }

    public float stringWidth(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * charWidth;
    }
}
