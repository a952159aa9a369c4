// Stand-in for Minecraft's Style: immutable text formatting; unset (null) fields inherit from the parent.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's Style, this stub has no hover event, font or shadow colour. Those never take
 * part in inheritance, equality, printing or the stream codec.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    final @Nullable Boolean bold;
    final @Nullable Boolean italic;
    final @Nullable Boolean underlined;
    final @Nullable Boolean strikethrough;
    final @Nullable Boolean obfuscated;
    final @Nullable TextColor color;
    final @Nullable ClickEvent clickEvent;
    final @Nullable String insertion;

    Style(@Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
            @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable TextColor color,
            @Nullable ClickEvent clickEvent, @Nullable String insertion) {
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.color = color;
        this.clickEvent = clickEvent;
        this.insertion = insertion;
    }

    public @Nullable TextColor getColor() {
        return color;
    }

    public @Nullable ClickEvent getClickEvent() {
        return clickEvent;
    }

    public @Nullable String getInsertion() {
        return insertion;
    }

    public Style withColor(@Nullable TextColor color) {
        return new Style(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withColor(ChatFormatting formatting) {
        return withColor(TextColor.fromLegacyFormat(formatting));
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    public Style withItalic(@Nullable Boolean italic) {
        return new Style(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    public Style withUnderlined(@Nullable Boolean underlined) {
        return new Style(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    public Style withStrikethrough(@Nullable Boolean strikethrough) {
        return new Style(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    public Style withObfuscated(@Nullable Boolean obfuscated) {
        return new Style(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    /** This style with its unset fields taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, color != null ? color : parent.color,
                clickEvent != null ? clickEvent : parent.clickEvent, insertion != null ? insertion : parent.insertion);
    }

    private List<Object> fields() {
        return Arrays.asList(bold, italic, underlined, strikethrough, obfuscated, color, clickEvent, insertion);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && fields().equals(other.fields());
    }

    @Override
    public int hashCode() {
        return fields().hashCode();
    }

    @Override
    public String toString() {
        String[] names = {"bold", "italic", "underlined", "strikethrough", "obfuscated", "color", "clickEvent", "insertion"};
        StringJoiner joiner = new StringJoiner(", ", "Style{", "}");
        List<Object> fields = fields();
        for (int i = 0; i < names.length; i++) {
            if (fields.get(i) != null) joiner.add(names[i] + "=" + fields.get(i));
        }
        return joiner.toString();
    }
}
