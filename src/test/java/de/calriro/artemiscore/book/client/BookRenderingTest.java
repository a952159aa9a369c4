/*
 * Checks where item icons land and which theme colours the book uses, judged from drawn frames. It
 * also holds helpers the recipe and JEI tests share: openShelf opens shelf:manual, go clicks and
 * waits out a turn, and has matches lines. Frames are compared through the Drawn entries' string
 * forms, so an expectation names the kind, text or texture, position and size, and optionally the
 * colour.
 */
package de.calriro.artemiscore.book.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calriro.artemiscore.TestGame;
import de.calriro.artemiscore.book.BookRegistry;

import java.util.List;

import net.minecraft.client.renderer.state.gui.GuiRenderState.Drawn;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Item centring and book themes; also the shelf:manual test book the recipe and JEI tests open. */
public class BookRenderingTest {

    public static final Identifier SHELF = Identifier.fromNamespaceAndPath("shelf", "manual");

    /** Opens shelf:manual (requested and reloaded once) and returns its landing frame. */
    public static List<Drawn> openShelf() {
        TestGame.start();
        // shelf:manual is requested and reloaded only on the first call. Later calls reuse the
        // loaded book and skip a reload per test.
        if (BookRegistry.get(SHELF).isEmpty()) {
            BookRegistry.request(SHELF);
            TestGame.client.reloadResources();
        }
        TestGame.client.setScreen(new GuideBookScreen(BookRegistry.get(SHELF).orElseThrow()));
        return TestGame.frame(0, 0);
    }

    /** Clicks, lets the page turn finish and returns a frame with the mouse at (mx, my). */
    public static List<Drawn> go(int x, int y, int mx, int my) {
        TestGame.click(x, y, 0, false);
        // A frame is rendered before the sleep, as in GuideBookScreenTest's turned, so the turn is
        // under way when the wait starts.
        TestGame.frame(0, 0);
        TestGame.settle();
        return TestGame.frame(mx, my);
    }

    /** Each expected line is a drawn line, or one without its trailing colour. */
    public static void has(List<Drawn> frame, String... expected) {
        List<String> lines = frame.stream().map(Drawn::toString).toList();
        for (String line : expected) {
            // Accepting the prefix followed by " #" lets an expectation leave out the colour. For
            // example, "text \"Welcome\" at 136,111" matches the drawn line that ends in "
            // #FF202F3F".
            assertTrue(lines.stream().anyMatch(l -> l.equals(line) || l.startsWith(line + " #")),
                    () -> line + " not in\n" + String.join("\n", lines));
        }
    }

    @AfterEach
    void close() {
        // The game is shared, so each test closes its screen for the next one.
        TestGame.client.setScreen(null);
    }

    @Test
    void itemIsShiftedToCentreItsVisibleTexels() {
        // bread.png is opaque only in columns 8-15 and rows 0-11: the icon at 326,90 moves 4 left and 2 down
        // (clipped at the list's left edge 324); coal.png has no visible texel and stays centred.
        has(openShelf(), "pip \"State\" at 324,92 14x16", "pip \"State\" at 326,120 16x16");
    }

    @Test
    void themeIsReadFromAMarkedAtlasElseTheBuiltInPalette() {
        // shelf's book.png carries the marker: its swatches (lightened by 247/250) ink the text, and its
        // translucent ITEM_SHADOW swatch adds a shadow copy one pixel down-right of each icon.
        has(openShelf(), "blit shelf:textures/gui/book/book.png at 112,50 400x260",
                "text \"Manual\" at 136,66 #FF6F2010", "text \"Welcome\" at 136,111 #FF202F3F",
                "text \"Main\" at 346,94 #FF2F2010", "pip \"State\" at 327,121 16x16", "pip \"State\" at 326,120 16x16");
        // The default book.png has no marker: black ink, no item shadow, the default atlas.
        TestGame.open();
        List<Drawn> guide = TestGame.frame(0, 0);
        has(guide, "blit artemiscore:textures/gui/book/book.png at 112,50 400x260",
                "text \"Test Guide\" at 136,66 #FF000000", "text \"Basics\" at 346,89 #FF000000");
        // Exactly two pip draws means each of the two icons is drawn once, with no shadow copy.
        assertEquals(2, guide.stream().filter(d -> d.kind().equals("pip")).count());
    }
}
