package de.calriro.artemiscore.book.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.recipe.v1.sync.SynchronizedRecipes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

import org.jetbrains.annotations.Nullable;

/**
 * Finds how a recipe is drawn in a book: through a renderer registered for its recipe class, or
 * otherwise through a compat lookup.
 */
public final class BookRecipeDisplays {
    /** A recipe as it is drawn: its title, its height on the page and how to paint it. */
    public interface Display {
        Component title();

        /** The height the page reserves for the recipe. */
        int height(int width, int maxHeight);

        /** Advances any animation of the display. */
        default void tick() {
        }

        void draw(
                GuiGraphicsExtractor graphics,
                int x,
                int y,
                int width,
                int maxHeight,
                int mouseX,
                int mouseY,
                boolean tooltipsAllowed);
    }

    /** Built-in recipe -> display, keyed by the recipe class. */
    private static final Map<Class<?>, BiFunction<Recipe<?>, Identifier, Display>> NATIVE = new HashMap<>();

    /** Supplied by compat modules that know how a particular recipe is rendered. */
    private static BiFunction<Identifier, Identifier, Optional<Display>> lookup = (id, atlas) -> Optional.empty();

    private static @Nullable SynchronizedRecipes recipes;
    private static int revision;

    public static void setRecipes(@Nullable SynchronizedRecipes updated) {
        recipes = updated;
        // Bumping the revision lets anything compared against revision() notice new recipes.
        revision++;
    }

    /** Changes whenever the known recipes or the lookup change. */
    static int revision() {
        return revision;
    }

    /** The synchronized recipe with the given id, if any. */
    static Optional<RecipeHolder<?>> recipe(Identifier id) {
        // Empty until recipes have been synchronized.
        return recipes == null ? Optional.empty()
                : Optional.ofNullable(recipes.get(ResourceKey.create(Registries.RECIPE, id)));
    }

    /**
     * A grid recipe with every slot resolved against the current client level, so a tagged slot shows
     * the items from the tag rather than an empty frame.
     */
    record Grid(int columns, List<List<ItemStack>> ingredients, ItemStack result) {
    }

    static Optional<Grid> grid(Recipe<?> recipe) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a client level no slot context exists, so no grid is built.
        if (level == null) return Optional.empty();
        ContextMap context = SlotDisplayContext.fromLevel(level);
        // Only the recipe's first display is used; a recipe with no displays yields an empty
        // result.
        return recipe.display().stream().findFirst().map(display -> {
            List<SlotDisplay> slots = switch (display) {
                case ShapedCraftingRecipeDisplay shaped -> shaped.ingredients();
                case ShapelessCraftingRecipeDisplay shapeless -> shapeless.ingredients();
                case FurnaceRecipeDisplay furnace -> List.of(furnace.ingredient());
                case StonecutterRecipeDisplay stonecutter -> List.of(stonecutter.input());
                case SmithingRecipeDisplay smithing ->
                        List.of(smithing.template(), smithing.base(), smithing.addition());
                // Other recipe types fall back to their placement ingredients.
                default -> recipe.placementInfo().ingredients().stream().map(ingredient -> ingredient.display()).toList();
            };
            // Shaped recipes keep their declared width. Others wrap at up to three columns: 2
            // slots give 2 columns, 5 give 3, and 0 give 1.
            int columns = display instanceof ShapedCraftingRecipeDisplay shaped ? shaped.width() : Math.clamp(slots.size(), 1, 3);
            return new Grid(columns, slots.stream().map(slot -> slot.resolveForStacks(context)).toList(),
                    display.result().resolveForStacks(context).stream().findFirst().orElse(ItemStack.EMPTY));
        });
    }

    private BookRecipeDisplays() {
    }

    /** A compat provider receives the recipe id and the atlas and may answer with a display. */
    public static void setLookup(BiFunction<Identifier, Identifier, Optional<Display>> provider) {
        // Only one provider is kept; setting a new one replaces the old.
        lookup = provider;
        revision++;
    }

    /**
     * Registering the same class again replaces the earlier renderer.
     */
    public static <R extends Recipe<?>> void register(
            Class<R> recipeClass,
            BiFunction<R, Identifier, Display> provider) {
        NATIVE.put(recipeClass, (recipe, atlas) ->
                provider.apply(recipeClass.cast(recipe), atlas));
    }

    /** A known recipe with a registered renderer wins; otherwise the compat lookup may answer. */
    static Optional<Display> find(Identifier id, Identifier atlas) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level the registered renderers are skipped and only the lookup is asked.
        if (level != null) {
            Recipe<?> recipe = recipe(id).map(RecipeHolder::value).orElse(null);
            if (recipe != null) {
                // Matched by exact runtime class, so a subclass of a registered recipe class does
                // not match.
                BiFunction<Recipe<?>, Identifier, Display> provider = NATIVE.get(recipe.getClass());
                if (provider != null) return Optional.of(provider.apply(recipe, atlas));
            }
        }
        return lookup.apply(id, atlas);
    }
}
