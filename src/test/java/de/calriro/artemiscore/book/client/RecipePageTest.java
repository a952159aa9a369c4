/*
 * Checks recipe pages in four cases: paired recipes drawn as synced grids with tooltips, a notice
 * while no world is loaded, a grid replaced by a display registered for a recipe class, and
 * textless recipe pages packed into columns of one spread. recipes reaches the guide's Recipes
 * entry by fixed clicks through BookRenderingTest.go, and checks use has to match drawn lines.
 * Tests that change client.level or the display registry restore them in finally, because the game
 * is shared.
 */
package de.calriro.artemiscore.book.client;

import static de.calriro.artemiscore.book.client.BookRenderingTest.go;
import static de.calriro.artemiscore.book.client.BookRenderingTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calriro.artemiscore.TestGame;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.gui.GuiRenderState.Drawn;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.DataPackRecipe;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RecipePageTest {

    /**
     * Slot frames and arrows are blits from the default atlas; the expectations add the position
     * and size.
     */
    private static final String SLOT = "blit artemiscore:textures/gui/book/book.png at ";

    /** The test guide's Recipes entry after `turns` page turns, with the mouse at (mx, my). */
    private static List<Drawn> recipes(int turns, int mx, int my) {
        TestGame.open();
        // The first click opens Basics from the contents list, and the second opens the Recipes
        // row; 490,274 is the NEXT arrow.
        go(332, 95, 0, 0);
        List<Drawn> frame = go(332, 120, mx, my);
        for (int i = 0; i < turns; i++) frame = go(490, 274, mx, my);
        return frame;
    }

    private static String texts(List<Drawn> frame) {
        return frame.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).collect(Collectors.joining(" "));
    }

    private static String tooltip(int mx, int my) {
        // Yields the first tooltip, or "" when nothing is hovered.
        return TestGame.frame(mx, my).stream().filter(d -> d.kind().equals("tooltip")).map(Drawn::text).findFirst().orElse("");
    }

    @AfterEach
    void close() {
        TestGame.client.setScreen(null);
    }

    @Test
    void pairedRecipesDrawTheirSyncedGridsAndAnUnknownIdSaysSo() {
        // Spread 1: sticks (a 1x2 shaped grid, 4 sticks) on the left, cooked (smelting) on the right, the text
        // under the first recipe.
        has(recipes(0, 0, 0), "text \"Stick\" at 203,87", SLOT + "186,101 20x20", SLOT + "186,121 20x20",
                SLOT + "212,117 11x7", SLOT + "229,111 20x20", "pip \"State\" at 188,103 16x16",
                "pip \"State\" at 188,123 16x16", "pip \"State\" at 231,113 16x16", "text \"4\" at 242,122",
                "text \"Steak\" at 391,87", SLOT + "374,101 20x20", SLOT + "400,107 11x7", SLOT + "417,101 20x20",
                "text \"Two recipes\" at 136,151");
        assertEquals("Oak Planks", tooltip(195, 125));
        assertEquals("Stick", tooltip(239, 120));
        assertEquals("Raw Beef", tooltip(383, 110));
        // The next spread holds an id with no recipe, which is named in the text instead of a
        // grid.
        assertTrue(texts(go(490, 274, 0, 0)).contains("Unknown recipe: test:missing"));
    }

    @Test
    void withoutAWorldTheRecipesWaitForOne() {
        ClientLevel level = TestGame.client.level;
        // A null level stands for having no world joined; the value is put back in finally.
        TestGame.client.level = null;
        try {
            List<Drawn> frame = recipes(0, 0, 0);
            has(frame, "text \"Recipes show once a world\" at 136,87", "text \"Recipes show once a world\" at 324,87",
                    "text \"Two recipes\" at 136,124");
            // No item icons are drawn while the notice is shown.
            assertFalse(frame.stream().anyMatch(d -> d.kind().equals("pip")));
        } finally {
            TestGame.client.level = level;
        }
    }

    @Test
    void aRendererRegisteredForTheRecipeClassReplacesTheGridWhileAWorldIsLoaded() throws Exception {
        // The title counts placement ingredients: 2 for the two-plank stick grid, 1 for smelting.
        // The height of 20 moves the text under the recipes up from 151 to 131.
        BookRecipeDisplays.register(DataPackRecipe.class, (recipe, atlas) -> new BookRecipeDisplays.Display() {
            public Component title() {
                return Component.literal("Custom " + recipe.placementInfo().ingredients().size());
            }

            public int height(int width, int perRow) {
                return 20;
            }

            public void draw(GuiGraphicsExtractor g, int x, int y, int w, int perRow, int mx, int my, boolean tips) {
                g.fill(x, y, x + w, y + 20, 0xFF00FF00);
            }
        });
        ClientLevel level = TestGame.client.level;
        try {
            List<Drawn> frame = recipes(0, 0, 0);
            has(frame, "text \"Custom 2\" at 194,87", "fill at 136,101 164x20 #FF00FF00", "text \"Custom 1\" at 382,87",
                    "fill at 324,101 164x20 #FF00FF00", "text \"Two recipes\" at 136,131");
            assertFalse(texts(frame).contains("Stick"));
            assertTrue(texts(go(490, 274, 0, 0)).contains("Unknown recipe: test:missing"));
            TestGame.client.level = null;
            // Without a world, the registered display is skipped as well and the notice is shown.
            assertTrue(texts(recipes(0, 0, 0)).contains("Recipes show once a world"));
        } finally {
            TestGame.client.level = level;
            // Removing the entry from the NATIVE map by reflection brings the built-in grid back
            // for later tests.
            var registered = BookRecipeDisplays.class.getDeclaredField("NATIVE");
            registered.setAccessible(true);
            ((Map<?, ?>) registered.get(null)).remove(DataPackRecipe.class);
        }
    }

    @Test
    void textlessRecipePagesArePackedIntoColumns() {
        // shelf:manual's Packed entry: a pair titled Pair (54 + 34 high), cooked and sticks titled Solo, a text
        // page, then an untitled cooked. Recipes stack 10 apart; a new title adds a 14-high heading; sticks at
        // 180 + 10 no longer fit and open the right column, whose first recipe names the page.
        BookRenderingTest.openShelf();
        go(332, 95, 0, 0);
        // 332,90 opens the Packed row on shelf:manual's category.
        List<Drawn> frame = go(332, 90, 0, 0);
        has(frame, "text \"Pair\" at 136,66", "text \"Stick\" at 203,87", "text \"Steak\" at 203,151",
                "text \"Solo\" at 136,195", "text \"Steak\" at 203,209", "text \"Solo\" at 464,66",
                "text \"Stick\" at 391,87", "text \"1 / 4\" at 203,270");
        // In drawing order, the right column repeats the "Solo" heading for its first recipe.
        assertEquals(List.of("Pair", "Solo", "Solo"), frame.stream().map(Drawn::text).filter(t -> t.matches("Pair|Solo")).toList());
        // The text page takes the next left page. The untitled cooked recipe opens the right
        // column, headed by the entry's name.
        has(go(490, 274, 0, 0), "text \"Between\" at 136,83", "text \"Packed\" at 452,66", "text \"Steak\" at 391,87");
    }
}
