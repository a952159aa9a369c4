/*
 * Drives the guide screen with clicks and typed keys, then reads back rendered frames. It covers
 * contents, categories, entries, page spreads, the side tabs, page-turn handling, search and every
 * built-in page type. The helpers texts, tips, drawn, click, corner, go and search are shared with
 * BookmarksAndLinksTest. Every click that may turn a page is followed by turned, so the next frame
 * shows the settled page. All positions are screen pixels of the book at its fixed place.
 */
package de.calriro.artemiscore.book.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calriro.artemiscore.TestGame;

import java.util.List;

import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.state.gui.GuiRenderState.Drawn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GuideBookScreenTest {
    /**
     * NEXT and PREV are the x of the corner arrows, drawn at y 264 as 20-pixel squares. TAB is the
     * x of the tab column, whose rows sit at the y values CLOSE, HOME and BACK.
     */
    static final int NEXT = 480, PREV = 124, TAB = 515, CLOSE = 80, HOME = 102, BACK = 124;
    static final String LANDING = "Hello Tester. Read Intro";

    static List<String> texts() {
        return TestGame.texts();
    }

    static List<String> tips(int x, int y) {
        return TestGame.frame(x, y).stream().filter(d -> d.kind().equals("tooltip")).map(Drawn::text).toList();
    }

    /**
     * Size is compared as x1 - x0 and y1 - y0 against w and h.
     */
    static boolean drawn(String kind, int x, int y, int w, int h) {
        return TestGame.frame(0, 0).stream().anyMatch(d -> d.kind().equals(kind) && d.x0() == x && d.y0() == y
                && d.x1() - d.x0() == w && d.y1() - d.y0() == h);
    }

    /** Lets a page turn run to its end. */
    static void turned() {
        // The first frame lets the turn begin, the sleep outlasts it, and the second frame draws
        // its end state.
        TestGame.frame(0, 0);
        TestGame.settle();
        TestGame.frame(0, 0);
    }

    static void click(int x, int y) {
        TestGame.click(x, y, 0, false);
        turned();
    }

    static void corner(int x) {
        // x + 5 and y 269 fall inside the 20-pixel arrow drawn at y 264.
        click(x + 5, 269);
    }

    /** Clicks the first text that is the word, else the word in the first text holding it (6 px a character). */
    static void go(String word) {
        go(word, 0);
    }

    static void go(String word, int button) {
        List<Drawn> all = TestGame.frame(0, 0).stream().filter(t -> t.kind().equals("text")).toList();
        // An exact match is preferred, so a heading "Intro" is clicked rather than the landing
        // text that contains "Intro".
        Drawn d = all.stream().filter(t -> t.text().equals(word)).findFirst()
                .or(() -> all.stream().filter(t -> t.text().contains(word)).findFirst())
                .orElseThrow(() -> new AssertionError(word + " not drawn"));
        // Example: a text drawn from x 136 with the word at index 4 is clicked at 136 + 24 + 1 =
        // 161, one pixel inside the word's first character.
        TestGame.click(d.x0() + 6 * d.text().indexOf(word) + 1, d.y0() + 1, button, false);
        turned();
    }

    static void search(String query) {
        TestGame.click(290, 88, 0, false);
        // Twenty backspaces clear up to twenty characters of an earlier query.
        for (int i = 0; i < 20; i++) TestGame.client.screen.keyPressed(new KeyEvent(KeyEvent.KEY_BACKSPACE, 0, 0));
        query.chars().forEach(c -> TestGame.client.screen.charTyped(new CharacterEvent(c, 0)));
    }

    @AfterEach
    void close() {
        TestGame.client.setScreen(null);
    }

    @Test
    void navigatesContentsCategoriesEntriesAndPages() {
        TestGame.open();
        assertTrue(texts().containsAll(List.of("Test Guide", LANDING, "Basics", "Vault", "???", "1 / 3", "2 / 3")));
        // The first spread draws no PREV arrow, and the last spread draws no NEXT arrow.
        assertFalse(drawn("blit", PREV, 264, 20, 20));
        corner(NEXT);
        assertTrue(texts().containsAll(List.of("All Entries", "Intro", "Pages", "Recipes", "Locked Entry", "3 / 3")));
        assertFalse(drawn("blit", NEXT, 264, 20, 20));
        corner(PREV);
        // Rows open on the left button only.
        go("Basics", 1);
        assertTrue(texts().contains(LANDING));
        go("Basics");
        assertTrue(texts().containsAll(List.of("Basics", "Basic things", "Intro", "Recipes")));
        assertFalse(drawn("blit", NEXT, 264, 20, 20));
        go("Intro");
        assertTrue(texts().containsAll(List.of("Red plain site run pages", "Second page", "1 / 3", "2 / 3")));
        corner(NEXT);
        List<String> last = texts();
        assertTrue(last.containsAll(List.of("Third page", "3 / 3")) && !last.contains("Second page"));
        assertFalse(drawn("blit", NEXT, 264, 20, 20));
        corner(PREV);
        assertTrue(texts().contains("Second page"));
        click(TAB, BACK);
        assertTrue(texts().contains("Basic things"));
        click(TAB, BACK);
        assertTrue(texts().contains(LANDING));
        // An entry opened from the index goes back to the index; Home and Close.
        corner(NEXT);
        go("Intro");
        click(TAB, BACK);
        assertTrue(texts().contains("All Entries"));
        go("Pages");
        click(TAB, HOME);
        assertTrue(texts().contains(LANDING));
        click(TAB, CLOSE);
        assertNull(TestGame.client.screen);
    }

    @Test
    void turnDropsClicksButReplaysHome() {
        TestGame.open();
        go("Basics");
        go("Pages");
        int sounds = TestGame.client.getSoundManager().played().size();
        // The second click lands during the turn and is dropped: only one turn plays, the spread
        // shows pages 3 and 4 of 6, and one sound is played.
        TestGame.click(NEXT + 5, 269, 0, false);
        TestGame.click(NEXT + 5, 269, 0, false);
        turned();
        assertTrue(texts().contains("3 / 6"));
        assertEquals(sounds + 1, TestGame.client.getSoundManager().played().size());
        TestGame.click(NEXT + 5, 269, 0, false);
        // Home clicked during a turn is kept and carried out once the turn ends, so two turned
        // calls let both finish.
        TestGame.click(TAB, HOME, 0, false);
        turned();
        turned();
        assertTrue(texts().contains(LANDING));
    }

    @Test
    void searchFiltersUnlockedEntriesByNameAndText() {
        TestGame.open();
        // "diamond" matches text on the Pages entry but nothing in Intro.
        search("diamond");
        List<String> found = texts();
        assertTrue(found.containsAll(List.of("Search Results", "Pages")) && !found.contains("Intro"));
        search("third");
        found = texts();
        assertTrue(found.contains("Intro") && !found.contains("Pages"));
        // An entry found by search opens on its spread with the match: page 3 for "third", page 2
        // once "second" also matches.
        go("Intro");
        assertTrue(texts().containsAll(List.of("Third page", "3 / 3")));
        click(TAB, BACK);
        assertTrue(texts().containsAll(List.of("Search Results", "third", "Intro")));
        search("second third");
        go("Intro");
        assertTrue(texts().contains("Second page"));
        click(TAB, HOME);
        found = texts();
        assertTrue(found.containsAll(List.of("Contents", "Search", "Vault")) && !found.contains("Search Results"));
        // "unlocked" occurs only in the locked entry's text, so locked entries are not searched.
        search("unlocked");
        assertTrue(String.join(" ", texts()).contains("No entries match your search."));
        // An empty query returns to the contents page.
        search("");
        assertTrue(texts().containsAll(List.of("Contents", "Basics")));
    }

    @Test
    void pagesEntryDrawsEveryPageType() {
        TestGame.open();
        go("Basics");
        go("Pages");
        assertTrue(texts().containsAll(List.of("Diamond", "Shiny")));
        // The spotlight page draws its item at double size, 32x32, at 202,87.
        assertTrue(drawn("pip", 202, 87, 32, 32));
        // The image page blits picture.png over 164x82 from 324,102.
        assertTrue(TestGame.frame(0, 0).stream().anyMatch(d -> d.kind().equals("blit") && d.texture() != null
                && d.texture().toString().equals("test:textures/gui/picture.png") && d.x0() == 324 && d.y0() == 102
                && d.x1() == 488 && d.y1() == 184));
        corner(NEXT);
        // The trade page shows each offered item's name when hovered at y 90; the "3" is a stack
        // count.
        assertEquals(List.of("Emerald"), tips(160, 90));
        assertEquals(List.of("Book"), tips(214, 90));
        assertEquals(List.of("Book and Quill"), tips(273, 90));
        assertTrue(texts().contains("3"));
        go("Wiki");
        assertInstanceOf(ConfirmLinkScreen.class, TestGame.client.screen);
        assertEquals("https://example.com/wiki", TestGame.client.screen.getTitle().getString());
        TestGame.client.screen.onClose();
        corner(NEXT);
        assertTrue(texts().containsAll(List.of("Intro", "Recipes", "6 / 6")));
        // The empty page draws nothing inside the right page's area from x 324 to 488 and y 83 to
        // 260.
        assertTrue(TestGame.frame(0, 0).stream().noneMatch(d -> d.x0() >= 324 && d.x0() < 488 && d.y0() >= 83 && d.y0() < 260));
        // The relations page lists its entries as links that open them.
        go("Intro");
        assertTrue(texts().contains("Second page"));
    }
}
