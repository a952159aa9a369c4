// Stand-in for Minecraft's Font: a fixed-width font, 6 px per code point and 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(CHAR_WIDTH);

    public int width(String text) {
        // Counts every code point, § codes included; Minecraft skips formatting codes and uses
        // each glyph's own advance.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        // Style is ignored, so bold text measures as plain; Minecraft adds a pixel per bold glyph.
        return (int) splitter.stringWidth(text);
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int count = Math.min(Math.max(0, maxWidth / CHAR_WIDTH), text.codePointCount(0, text.length()));
        return text.substring(0, text.offsetByCodePoints(0, count));
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    // Wraps at '\n' and after the last space that fits (the space is dropped), mid-word for a word too long; no lines for empty text.
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Integer> codePoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((style, run) -> {
            run.codePoints().forEach(codePoint -> {
                codePoints.add(codePoint);
                styles.add(style);
            });
            return Optional.empty();
        }, Style.EMPTY);
        List<FormattedCharSequence> lines = new ArrayList<>();
        if (codePoints.isEmpty()) return lines;
        int fit = Math.max(1, maxWidth / CHAR_WIDTH);
        int start = 0;
        while (start <= codePoints.size()) {
            int newline = codePoints.subList(start, codePoints.size()).indexOf((int) '\n');
            int end = newline < 0 ? codePoints.size() : start + newline;
            // Wraps the paragraph [start, end); an empty paragraph is one empty line.
            do {
                int lineEnd = end;
                int next = end;
                if (end - start > fit) {
                    int space = codePoints.subList(start + 1, start + fit + 1).lastIndexOf((int) ' ');
                    lineEnd = space < 0 ? start + fit : start + 1 + space;
                    next = space < 0 ? lineEnd : lineEnd + 1;
                }
                lines.add(line(codePoints.subList(start, lineEnd), styles.subList(start, lineEnd)));
                start = next;
            } while (start < end);
            start = end + 1;
        }
        return lines;
    }

    private static FormattedCharSequence line(List<Integer> codePoints, List<Style> styles) {
        int[] points = codePoints.stream().mapToInt(Integer::intValue).toArray();
        Style[] runStyles = styles.toArray(new Style[0]);
        return sink -> {
            for (int i = 0; i < points.length; i++) {
                if (!sink.accept(i, runStyles[i], points[i])) return false;
            }
            return true;
        };
    }
}
