/*
 * Turns book JSON text fields into components and later turns § codes inside a component into real
 * styles. resolve picks one of three paths: macro expansion of the raw string, macro expansion of
 * a key whose translation holds macros, or a plain translatable component. formatLegacyCodes runs
 * on already resolved text, as the entry list does when it draws names, and plain gives the
 * unstyled string.
 */
package de.calriro.artemiscore.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;

/**
 * Book text fields: plain text or a translation key, either of which may hold {@code $(…)}
 * macros, and the legacy {@code §} formatting codes in them.
 */
public final class BookText {

    private static final char LEGACY_PREFIX = '\u00A7';

    private BookText() {}

    /** The text of a book field; missing or JSON null gives an empty component. */
    public static Component resolve(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return Component.empty();
        }
        // A non-string value throws, and the loader's failure handling applies.
        String raw = json.getAsString();
        // The raw string is checked before any translation lookup, so a string with macros is
        // never treated as a key.
        if (BookMacros.hasMacros(raw)) {
            return BookMacros.expandText(raw);
        }
        // A key whose translation holds macros is expanded once, at load time.
        if (BookMacros.hasMacros(Language.getInstance().getOrDefault(raw))) {
            return BookMacros.expand(raw);
        }
        // Plain text and plain keys stay translatable: an unknown key shows as itself.
        return Component.translatable(raw);
    }

    /** Empty when the key is absent; a present JSON null gives an empty component. */
    public static Optional<Component> resolveOptional(JsonObject json, String key) {
        return json.has(key) ? Optional.of(resolve(json.get(key))) : Optional.empty();
    }

    /** The text without any styling, for sorting, search and emptiness checks. */
    public static String plain(Component text) {
        return text.getString();
    }

    /**
     * Removes the {@code §} codes and applies them to the text after them within their run: a
     * colour resets the formats, k-o add one, r returns to the run's own style.
     */
    public static Component formatLegacyCodes(Component text) {
        // Text without a code is returned unchanged, so translatable parts stay translatable.
        if (plain(text).indexOf(LEGACY_PREFIX) < 0) {
            return text;
        }
        MutableComponent result = Component.empty();
        // visit passes each styled run with its full style; runs are rebuilt as literals, so once
        // a code is present, translatable parts become fixed text.
        text.visit((runStyle, run) -> {
            // style starts from the run's own style, so a code never carries over into the next
            // run.
            Style style = runStyle;
            int last = 0;
            // Stops one short of the end, so a § needs a following character to count. For
            // example, in "a§lb", the § at index 1 with l makes bold: "a" keeps the old style,
            // last becomes 3, and "b" is appended bold.
            for (int i = 0; i + 1 < run.length(); i++) {
                // An unknown code, or a § ending the run, stays as text.
                ChatFormatting formatting = run.charAt(i) == LEGACY_PREFIX
                        ? ChatFormatting.getByCode(run.charAt(i + 1)) : null;
                if (formatting == null) {
                    continue;
                }
                if (i > last) {
                    result.append(Component.literal(run.substring(last, i)).withStyle(style));
                }
                style = applyLegacyCode(style, runStyle, formatting);
                last = i + 2;
                // Skips the code letter so it is not examined as a new prefix.
                i++;
            }
            if (last < run.length()) {
                result.append(Component.literal(run.substring(last)).withStyle(style));
            }
            // Returning empty lets visit continue through every run.
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }

    /**
     * Format codes only add to the current style; only a colour or RESET clears them.
     */
    private static Style applyLegacyCode(Style style, Style runStyle, ChatFormatting formatting) {
        return switch (formatting) {
            case OBFUSCATED -> style.withObfuscated(true);
            case BOLD -> style.withBold(true);
            case STRIKETHROUGH -> style.withStrikethrough(true);
            case UNDERLINE -> style.withUnderlined(true);
            case ITALIC -> style.withItalic(true);
            case RESET -> runStyle;
            // Colours turn every format off; click events and insertions are kept.
            default -> style.withBold(false).withItalic(false).withUnderlined(false)
                    .withStrikethrough(false).withObfuscated(false).withColor(formatting);
        };
    }
}
