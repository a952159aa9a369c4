/*
 * Checks how the book shows recipes from other mods' JEI categories. A test category is registered
 * several times on the shared TestGame.JEI runtime, the plugin builds its index from it, and the
 * tests open the Press entry of shelf:manual and compare drawn frames using BookRenderingTest.has.
 * The categories cover each case the index must handle: a normal recipe, a recipe known only by a
 * source id, a vanilla-namespace category, a category whose getIdentifier throws, and one too wide
 * for the page. Each test closes the screen afterwards so the next one opens the book afresh.
 */
package de.calriro.artemiscore.compat.jei;

import static de.calriro.artemiscore.book.client.BookRenderingTest.go;
import static de.calriro.artemiscore.book.client.BookRenderingTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calriro.artemiscore.TestGame;
import de.calriro.artemiscore.book.client.BookRenderingTest;

import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState.Drawn;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JeiPluginTest {

    private static final String ATLAS = "blit shelf:textures/gui/book/book.png at ";

    /**
     * A minimal recipe whose id may be null, in which case only its sources name it.
     */
    record Press(Item in, Item out, Identifier id, List<Identifier> sources) {
    }

    /** Another mod's category, 30 high: linked input and output slots, an arrow, a grey rule and a dark corner. */
    static class Category implements IRecipeCategory<Press> {
        private final IRecipeType<Press> type;
        private final int width;

        Category(String uid, int width) {
            this.type = IRecipeType.create(Identifier.parse(uid), Press.class);
            this.width = width;
        }

        public IRecipeType<Press> getRecipeType() {
            return type;
        }

        public Component getTitle() {
            return Component.literal("Press");
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return 30;
        }

        public void setRecipe(IRecipeLayoutBuilder builder, Press recipe, IFocusGroup focuses) {
            // Input at 4,7 and output at 40,7, linked to each other; the output stack of two is
            // what puts a 2 count on the page.
            var in = builder.addSlot(RecipeIngredientRole.INPUT, 4, 7).setStandardSlotBackground().addItemStack(new ItemStack(recipe.in()));
            builder.createFocusLink(in, builder.addSlot(RecipeIngredientRole.OUTPUT, 40, 7).setOutputSlotBackground()
                    .addItemStack(new ItemStack(recipe.out(), 2)));
        }

        public void createRecipeExtras(IRecipeExtrasBuilder builder, Press recipe, IFocusGroup focuses) {
            builder.addRecipeArrow(20, 7);
        }

        public void draw(Press recipe, IRecipeSlotsView slots, GuiGraphicsExtractor g, double mx, double my) {
            // The grey rule across the bottom two rows is the colour the book swaps for its own
            // art; the 0xFF123456 corner is not swapped and stays a fill.
            g.fill(0, 28, 60, 30, 0xFF8B8B8B);
            g.fill(0, 0, 2, 2, 0xFF123456);
        }

        public Identifier getIdentifier(Press recipe) {
            return recipe.id();
        }

        public List<Identifier> getSourceRecipeIds(Press recipe) {
            return recipe.sources();
        }
    }

    /** Registers the categories on the shared runtime and hands it to the plugin again, whose index is built once per runtime. */
    @BeforeAll
    static void register() {
        TestGame.start();
        // getIdentifier throws here, so building the index must skip this category rather than
        // fail; shelf:b then shows as unknown.
        TestGame.JEI.register(new Category("shelf:broken", 60) {
            public Identifier getIdentifier(Press recipe) {
                throw new IllegalStateException("broken category");
            }
        }, List.of(new Press(Items.COAL, Items.EMERALD, Identifier.parse("shelf:b"), List.of())));
        // The minecraft namespace is skipped, so shelf:v shows as unknown.
        TestGame.JEI.register(new Category("minecraft:vanilla", 60),
                List.of(new Press(Items.COAL, Items.EMERALD, Identifier.parse("shelf:v"), List.of())));
        // At 328 wide it does not fit on a page, so it is drawn at half size.
        TestGame.JEI.register(new Category("shelf:wide", 328),
                List.of(new Press(Items.WHEAT, Items.BREAD, Identifier.parse("shelf:w"), List.of())));
        TestGame.JEI.register(new Category("shelf:press", 60), List.of(
                new Press(Items.COAL, Items.DIAMOND, Identifier.parse("shelf:press"), List.of()),
                new Press(Items.BEEF, Items.EMERALD, null, List.of(Identifier.parse("shelf:alias")))));
        // A new plugin instance is given the runtime after the categories exist, so the index
        // includes them.
        new ArtemisCoreJeiPlugin().onRuntimeAvailable(TestGame.JEI);
    }

    /** shelf:manual's Press entry: shelf:press, shelf:alias, shelf:v and shelf:b packed in one column, shelf:w in the next. */
    private static List<Drawn> press(int mx, int my) {
        BookRenderingTest.openShelf();
        go(332, 95, 0, 0);
        // The returned frame is the second one, drawn with the mouse at mx,my.
        return go(332, 105, mx, my);
    }

    private static String texts() {
        // Joins every text drawn in a new frame, so contains can look for a phrase anywhere on the
        // page.
        return TestGame.frame(0, 0).stream().filter(d -> d.kind().equals("text")).map(Drawn::text).collect(Collectors.joining(" "));
    }

    @AfterEach
    void close() {
        TestGame.client.setScreen(null);
    }

    @Test
    void aJeiRecipeIsDrawnWithTheBookArt() {
        // The 60x30 layout is centred at 188,101 under the output's name; slot backgrounds, the arrow and the
        // 0xFF8B8B8B rule come from the book atlas, other fills stay.
        List<Drawn> frame = press(195, 112);
        // Worked: adding slot 4,7 to the origin 188,101 puts Coal at 192,108, with its 18x18
        // background one pixel further out. Output 40,7 puts Diamond at 228,108, and the rule at y
        // 28 lands at 188,129. The mouse at 195,112 is inside the Coal item, hence its tooltip.
        has(frame, "text \"Diamond\" at 197,87", ATLAS + "191,107 18x18", ATLAS + "223,103 26x26",
                ATLAS + "214,113 11x7", ATLAS + "188,129 60x2", "fill at 188,101 2x2 #FF123456",
                "item \"Coal\" at 192,108 16x16", "item \"Diamond\" at 228,108 16x16", "text \"2\" at 239,117",
                "tooltip \"Coal\" at 195,112 24x9");
        // No draw keeps the rule's colour, so the rule was replaced, not drawn beneath the atlas.
        assertFalse(frame.stream().anyMatch(d -> d.color() == 0xFF8B8B8B), frame::toString);
    }

    @Test
    void theIndexTakesSourceIdsSkipsVanillaAndBrokenCategoriesAndFollowsTheRuntime() {
        // shelf:alias is a source id; shelf:w's 328-wide layout is halved to fit the page, the mouse mapped to match.
        has(press(330, 108), "text \"Emerald\" at 197,141", "text \"Unknown recipe: shelf:v\" at 136,195",
                "text \"Unknown recipe: shelf:b\" at 136,232", "text \"Bread\" at 391,87", ATLAS + "326,104 9x9",
                ATLAS + "324,115 30x1", "tooltip \"Wheat\" at 330,108 30x9");
        ArtemisCoreJeiPlugin plugin = new ArtemisCoreJeiPlugin();
        try {
            // A fresh instance dropping the runtime is enough for the open screen to lose
            // shelf:press after a tick.
            plugin.onRuntimeUnavailable();
            TestGame.client.screen.tick();
            assertTrue(texts().contains("Unknown recipe: shelf:press"));
        } finally {
            // Handing the runtime back in finally keeps recipes resolvable for later tests; the
            // tick below shows Diamond again.
            plugin.onRuntimeAvailable(TestGame.JEI);
        }
        TestGame.client.screen.tick();
        assertTrue(texts().contains("Diamond"));
    }
}
