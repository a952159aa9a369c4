/*
 * Turns text containing $(…) tokens into one styled chat Component. expandText walks the regex
 * matches left to right, appends the plain text before each token with the current style, and
 * hands the token to applyToken, which returns the style to use from then on and may also append
 * text of its own such as breaks, the player name or an item name. Styles accumulate across tokens
 * until an empty, reset or clear token restores the empty style. The player-name supplier is
 * static mutable state replaced by the client initializer and read on every playername token.
 */
package de.calriro.artemiscore.book;

import java.net.URI;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * {@code $(…)} value macros: {@code $(item:ns:id)} with the item's name, color tags
 * ({@code $(red)}, {@code $(b)}, {@code $(#rrggbb)}), {@code $(br)} / {@code $(p)} for line and
 * paragraph breaks, {@code $(l:url)} links, {@code $(entry:ns:path)} links to a book entry,
 * {@code $(cmd:/it)} run-command links and {@code $(playername)}.
 */
public final class BookMacros {

    /** Custom click id for in-book entry links. */
    public static final Identifier ENTRY_LINK = Identifier.fromNamespaceAndPath("artemiscore", "entry_link");
    /** Macro prefix marking an entry link. */
    public static final String ENTRY_LINK_PREFIX = "entry:";

    /**
     * The group captures everything up to the first closing parenthesis, so a token can never
     * contain one; "$()" matches with an empty group, and a "$(" with no closing parenthesis stays
     * as literal text.
     */
    private static final Pattern TOKEN = Pattern.compile("\\$\\(([^)]*)\\)");
    /**
     * Default used until the client initializer installs a supplier.
     */
    private static Supplier<String> playerNameSupplier = () -> "Player";

    private BookMacros() {}

    public static void setPlayerNameSupplier(Supplier<String> supplier) {
        playerNameSupplier = supplier;
    }

    /** Whether {@code raw} contains any {@code $(…)} macro token. */
    public static boolean hasMacros(String raw) {
        // Looks only for the opening "$(", so true does not guarantee that any complete token is
        // present.
        return raw.indexOf("$(") >= 0;
    }

    /** Expands the macros of the translation {@code key}. */
    public static Component expand(String translationKey) {
        // Language.getOrDefault returns the key itself when no translation exists, so an
        // untranslated key is expanded as literal text.
        return expandText(Language.getInstance().getOrDefault(translationKey));
    }

    /**
     * Expands {@code $(…)} macros in {@code text}. Style tags and links span everything after them
     * until {@code $()}, {@code $(reset)} or {@code $(clear)}.
     */
    static Component expandText(String text) {
        MutableComponent result = Component.empty();
        Style style = Style.EMPTY;
        Matcher matcher = TOKEN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Skipping empty segments avoids empty components between adjacent tokens.
            if (matcher.start() > last) {
                result.append(Component.literal(text.substring(last, matcher.start())).withStyle(style));
            }
            // Example: "a $(b)x$()y" yields "a" unstyled, "x" bold and "y" unstyled again.
            style = applyToken(matcher.group(1), style, result);
            last = matcher.end();
        }
        if (last < text.length()) {
            result.append(Component.literal(text.substring(last)).withStyle(style));
        }
        return result;
    }

    private static Style applyToken(String rawToken, Style style, MutableComponent result) {
        // Matching uses the lower-cased form, but the trimmed original is kept for URLs, commands,
        // entry ids and item ids, whose case is preserved.
        String token = rawToken.trim();
        String lower = token.toLowerCase(Locale.ROOT);
        return switch (lower) {
            case "", "reset", "clear" -> Style.EMPTY;
            case "bold", "b" -> style.withBold(true);
            case "italic", "i" -> style.withItalic(true);
            case "underline", "u" -> style.withUnderlined(true);
            case "strikethrough", "st" -> style.withStrikethrough(true);
            case "obfuscated", "o" -> style.withObfuscated(true);
            // Breaks are appended without style and leave the current style unchanged.
            case "br" -> { result.append("\n"); yield style; }
            case "p", "br2" -> { result.append("\n\n"); yield style; }
            case "playername" -> { result.append(Component.literal(playerNameSupplier.get()).withStyle(style)); yield style; }
            default -> {
                // Length 7 means "#" plus six hex digits; $(#ff8800) sets color 0xFF8800, and a
                // token with invalid hex leaves the style unchanged.
                if (lower.startsWith("#") && token.length() == 7) {
                    try {
                        yield style.withColor(Integer.parseInt(token.substring(1), 16));
                    } catch (NumberFormatException ignored) {
                        yield style;
                    }
                }
                if (lower.startsWith("l:")) {
                    // The link is underlined even when URI.create rejects the address; it then
                    // simply has no click action.
                    Style link = style.withUnderlined(true);
                    try {
                        yield link.withClickEvent(new ClickEvent.OpenUrl(URI.create(token.substring(2))));
                    } catch (IllegalArgumentException ignored) {
                        yield link;
                    }
                }
                // The target is sent as a string tag in a custom click event keyed by ENTRY_LINK;
                // $(entry:mymod:tools/pickaxe) stores "mymod:tools/pickaxe".
                if (lower.startsWith(ENTRY_LINK_PREFIX)) {
                    yield style.withUnderlined(true).withColor(ChatFormatting.DARK_AQUA)
                            .withClickEvent(new ClickEvent.Custom(ENTRY_LINK,
                                    Optional.of(StringTag.valueOf(token.substring(ENTRY_LINK_PREFIX.length()).trim()))));
                }
                // A leading slash is added when missing and then removed, so $(cmd:/time set day)
                // and $(cmd:time set day) both yield "time set day".
                if (lower.startsWith("cmd:")) {
                    String command = token.substring(4);
                    if (!command.startsWith("/")) {
                        command = "/" + command;
                    }
                    yield style.withClickEvent(new ClickEvent.RunCommand(command.substring(1)));
                }
                if (lower.startsWith("item:")) {
                    // The item's name is inserted with the current style, and the style itself is
                    // not changed.
                    result.append(itemName(token.substring(5)).copy().withStyle(style));
                    yield style;
                }
                // Remaining tokens are tried as formatting names; anything unrecognized leaves the
                // style unchanged.
                ChatFormatting formatting = chatFormatting(lower);
                yield formatting != null ? style.withColor(formatting) : style;
            }
        };
    }

    /** Matches token names like {@code darkred} against the formatting names, ignoring non-letters and underscores. */
    private static ChatFormatting chatFormatting(String name) {
        // Example: "dark_red", "dark red" and "darkred" all reduce to "darkred" and match
        // DARK_RED; null means no match.
        String clean = name.replaceAll("[^a-z]", "");
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.name().toLowerCase(Locale.ROOT).replace("_", "").equals(clean)) {
                return formatting;
            }
        }
        return null;
    }

    private static Component itemName(String idString) {
        // tryParse returns null for a malformed id, and the raw text is then shown in place of an
        // item name.
        Identifier id = Identifier.tryParse(idString);
        if (id == null) {
            return Component.literal(idString);
        }
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return new ItemStack(item).getHoverName();
    }

}
