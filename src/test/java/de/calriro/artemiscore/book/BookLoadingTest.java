/*
 * Checks how books are read from the test pack. It covers the guide's categories, entries and page
 * classes, and whole books being dropped when one part is broken. It also checks that a page type
 * registered again replaces the earlier one, and how BookMacros and BookText turn markup and
 * legacy § codes into styled components. Styled text is compared as Run(text, style) pieces,
 * collected by visiting a component, so every style change has to be spelt out. load requests
 * extra books for one reload only and then withdraws them, so the shared registry stays as the
 * other tests expect.
 */
package de.calriro.artemiscore.book;

import static de.calriro.artemiscore.TestGame.GUIDE;
import static de.calriro.artemiscore.TestGame.client;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import de.calriro.artemiscore.TestGame;
import de.calriro.artemiscore.book.page.EmptyPage;
import de.calriro.artemiscore.book.page.ImagePage;
import de.calriro.artemiscore.book.page.LinkPage;
import de.calriro.artemiscore.book.page.PageType;
import de.calriro.artemiscore.book.page.RelationsPage;
import de.calriro.artemiscore.book.page.SpotlightPage;
import de.calriro.artemiscore.book.page.TextPage;
import de.calriro.artemiscore.book.page.TradePage;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BookLoadingTest {

    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    void guideLoadsWithItsCategoriesAndEntries() {
        Book book = BookRegistry.get(GUIDE).orElseThrow();
        assertEquals("Test Guide", book.name().getString());
        // sortedCategories includes the secret category too; it fixes the order the contents page
        // lists them in.
        assertEquals(List.of("test:basics", "test:vault", "test:hidden"),
                book.sortedCategories().stream().map(c -> c.id().toString()).toList());
        assertEquals(List.of("test:intro", "test:pages", "test:recipes", "test:locked", "test:secret"),
                book.entriesIn(id("test:basics")).stream().map(e -> e.id().toString()).toList());
        // Basics holds five entries, so the sixth sits in another category.
        assertEquals(6, book.entries().size());
        BookCategory hidden = book.categories().get(id("test:hidden"));
        // The hidden category has both an unlocking advancement and the secret flag, which the
        // locked and secret screen test relies on.
        assertEquals(Optional.of(id("test:find_hidden")), hidden.advancement());
        assertTrue(hidden.secret());
        assertSame(Items.STICK, hidden.icon().item().getItem());
        BookEntry pages = book.entries().get(id("test:pages"));
        assertEquals(List.of(SpotlightPage.class, ImagePage.class, TradePage.class, LinkPage.class, RelationsPage.class,
                EmptyPage.class), pages.pages().stream().map(Object::getClass).toList());
        assertEquals(Optional.of(id("test:open_vault")), book.entries().get(id("test:locked")).advancement());
    }

    @Test
    void brokenPartsDropTheirBook() {
        // Each path names a book with exactly one kind of broken part; the whole book is missing,
        // not loaded without that part.
        Map<String, Optional<Book>> books = load("bl_nobook", "bl_category", "bl_entry", "bl_page", "bl_trade");
        books.forEach((path, book) -> assertTrue(book.isEmpty(), path));
    }

    @Test
    void customPageTypeLoads() {
        // Registering the same id twice keeps only the second factory: if the first one were used
        // it would throw "replaced" and the load would fail.
        PageType.register("test:shout", json -> { throw new IllegalStateException("replaced"); });
        PageType.register("test:shout", json -> new TextPage(Optional.empty(),
                Component.literal(GsonHelper.getAsString(json, "word").toUpperCase())));
        List<?> pages = load("bl_custom").get("bl_custom").orElseThrow().entries().get(id("test:e")).pages();
        assertEquals(new TextPage(Optional.empty(), Component.literal("HI")), pages.get(0));
        // The second page is a built-in trade page, read next to the custom one; its result stack
        // keeps the count of 16.
        assertEquals(16, ((TradePage) pages.get(1)).offers().get(0).result().getCount());
    }

    @Test
    void macrosStyleLinkAndInsert() {
        // link keeps the bold started before $(br) and $(p): those macros yield unstyled newline
        // runs, but the current style carries on after them.
        Style b = Style.EMPTY.withBold(true);
        Style i = Style.EMPTY.withItalic(true);
        Style link = b.withUnderlined(true).withClickEvent(new ClickEvent.OpenUrl(URI.create("https://x.org/P")));
        Style entry = Style.EMPTY.withUnderlined(true).withColor(ChatFormatting.DARK_AQUA).withClickEvent(
                new ClickEvent.Custom(BookMacros.ENTRY_LINK, Optional.of(StringTag.valueOf("test:intro"))));
        // Traces from the input below: $(I) adds italic to bold, and $(reset), $(clear) and $()
        // each drop all styling. $(dark red) names a colour with a space. $(entry: test:intro )
        // trims its id, and $(cmd:/time set day) loses the leading slash. $(item:…) shows the
        // item's name, or the raw text when no such item exists. $(bogus), $(#GGGGGG) and
        // $(#12345) vanish without changing the style. $(l:a b) underlines without a click event,
        // and an unclosed "$(b" stays literal text.
        assertEquals(List.of(run("A", Style.EMPTY), run("B", b), run("C", b.withItalic(true)),
                        run("D", Style.EMPTY.withColor(0xFF8000)), run("E", Style.EMPTY.withColor(ChatFormatting.DARK_RED)),
                        run("F", Style.EMPTY.withUnderlined(true).withStrikethrough(true).withObfuscated(true)),
                        run("G", b), run("\n", Style.EMPTY), run("H", b), run("\n\n", Style.EMPTY), run("J", link),
                        run("K", entry), run("L", Style.EMPTY.withClickEvent(new ClickEvent.RunCommand("say hi"))),
                        run("M", Style.EMPTY.withClickEvent(new ClickEvent.RunCommand("time set day"))),
                        run("Diamond", i), run("Bad!", i), run("Tester", i), run("O", i),
                        run("Q$(b", i.withUnderlined(true))),
                runs(BookMacros.expandText("A$(b)B$(I)C$(reset)$(#FF8000)D$(dark red)E$(clear)$(u)$(st)$(o)F$()$(b)G$(br)H"
                        + "$(p)$(l:https://x.org/P)J$(clear)$(entry: test:intro )K$()$(cmd:say hi)L$(cmd:/time set day)M"
                        + "$()$(i)$(item:minecraft:diamond)$(item:Bad!)$(playername)$(bogus)$(#GGGGGG)$(#12345)O$(l:a b)Q$(b")));
    }

    @Test
    void textResolvesAndFormatsLegacyCodes() {
        // Both Java null and JSON null give an empty component. Other strings become translatables
        // keyed by the string, so a string without a language entry shows as itself.
        assertEquals(Component.empty(), BookText.resolve(null));
        assertEquals(Component.empty(), BookText.resolve(JsonNull.INSTANCE));
        assertEquals(Component.translatable("Just text"), BookText.resolve(new JsonPrimitive("Just text")));
        Component plainKey = BookText.resolve(new JsonPrimitive("bltest.plain"));
        assertEquals(Component.translatable("bltest.plain"), plainKey);
        assertEquals("Plain words", plainKey.getString());
        // A language value may hold macros, which are expanded after translation: bltest.macro
        // gives "Hi " plain, then the player name in bold.
        assertEquals(List.of(run("Hi ", Style.EMPTY), run("Tester", Style.EMPTY.withBold(true))),
                runs(BookText.resolve(new JsonPrimitive("bltest.macro"))));
        assertEquals(List.of(run("x", Style.EMPTY.withBold(true))), runs(BookText.resolve(new JsonPrimitive("$(b)x"))));

        // Text without any § comes back as the same instance, not a copy.
        assertSame(plainKey, BookText.formatLegacyCodes(plainKey));
        Style own = Style.EMPTY.withItalic(true).withClickEvent(new ClickEvent.RunCommand("c"));
        // After a legacy code, the five format flags are set to false explicitly rather than left
        // unset, while the component's own click event stays.
        Style off = own.withBold(false).withItalic(false).withUnderlined(false).withStrikethrough(false).withObfuscated(false);
        // Trace: §c turns "y" red, and §l adds bold to red for "z". §r returns "w" to the
        // component's own style. The unknown §q and the lone trailing § stay as text. The appended
        // sibling inherits own, and its §9 gives blue over the cleared flags.
        Component legacy = Component.literal("x§cy§lz§rw§q§").withStyle(own).append("§9v");
        assertEquals(List.of(run("x", own), run("y", off.withColor(ChatFormatting.RED)),
                        run("z", off.withColor(ChatFormatting.RED).withBold(true)), run("w§q§", own),
                        run("v", off.withColor(ChatFormatting.BLUE))),
                runs(BookText.formatLegacyCodes(legacy)));
    }

    private static Identifier id(String id) {
        return Identifier.parse(id);
    }

    private record Run(String text, Style style) {}

    private static Run run(String text, Style style) {
        return new Run(text, style);
    }

    private static List<Run> runs(Component text) {
        List<Run> runs = new ArrayList<>();
        // visit hands each piece its style merged from the parents, starting at Style.EMPTY;
        // returning empty keeps the walk going to the last piece.
        text.visit((style, run) -> {
            runs.add(new Run(run, style));
            return Optional.empty();
        }, Style.EMPTY);
        return runs;
    }

    /** Requests the books under the given paths, reloads, and returns them; the requests are taken back after. */
    private static Map<String, Optional<Book>> load(String... paths) {
        List<Identifier> ids = Arrays.stream(paths).map(p -> Identifier.fromNamespaceAndPath("test", p)).toList();
        ids.forEach(BookRegistry::request);
        try {
            client.reloadResources();
            // The guide must survive a reload even when extra broken books fail, so one bad book
            // never takes down the others.
            assertTrue(BookRegistry.get(GUIDE).isPresent());
            return Arrays.stream(paths).collect(Collectors.toMap(p -> p,
                    p -> BookRegistry.get(Identifier.fromNamespaceAndPath("test", p))));
        } finally {
            // Withdrawing the ids and reloading again restores the registry to its earlier books
            // for later tests, even when an assertion above fails.
            BookRegistry.requestedBookIds().removeAll(ids);
            client.reloadResources();
        }
    }
}
