// Stand-in for JEI's runtime: the categories and recipes that callers register, and JEI's helpers.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IScalableDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class JeiRuntime implements IJeiRuntime {
    private static final IFocusGroup EMPTY_FOCUS = new IFocusGroup() {
    };

    private final Map<Identifier, Registered<?>> categories = new LinkedHashMap<>();
    private final IGuiHelper guiHelper = new GuiHelper(new Box(18, 18), new Box(26, 26), new Box(24, 17));
    private final IJeiHelpers helpers = new Helpers(this.guiHelper, () -> EMPTY_FOCUS);
    private final IRecipeManager recipeManager = new RecipeManager();

    /** Registers a category with its recipes, as a mod's JEI plugin would; each recipe type once. */
    public <T> void register(IRecipeCategory<T> category, List<T> recipes) {
        Identifier uid = category.getRecipeType().getUid();
        if (this.categories.putIfAbsent(uid, new Registered<>(category, List.copyOf(recipes))) != null) {
            throw new IllegalArgumentException("Recipe category already registered: " + uid);
        }
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this.recipeManager;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this.helpers;
    }

    private record Registered<T>(IRecipeCategory<T> category, List<T> recipes) {
    }

    private final class RecipeManager implements IRecipeManager {
        @Override
        public IRecipeCategoriesLookup createRecipeCategoryLookup() {
            List<IRecipeCategory<?>> all = new ArrayList<>();
            JeiRuntime.this.categories.values().forEach(registered -> all.add(registered.category()));
            return all::stream;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> IRecipeLookup<T> createRecipeLookup(IRecipeType<T> recipeType) {
            Registered<T> registered = (Registered<T>) JeiRuntime.this.categories.get(recipeType.getUid());
            return registered == null ? Stream::empty : registered.recipes()::stream;
        }

        @Override
        public <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(IRecipeCategory<T> category,
                T recipe, IFocusGroup focusGroup, IScalableDrawable background, int borderPadding) {
            if (category.getWidth() <= 0 || category.getHeight() <= 0) {
                return Optional.empty();
            }
            RecipeLayout<T> layout = new RecipeLayout<>(category, recipe, background, borderPadding,
                    JeiRuntime.this.guiHelper);
            // An exception thrown by setRecipe or createRecipeExtras reaches the caller here,
            // while JEI itself catches a failing category, logs the error and returns an empty
            // result.
            category.setRecipe(layout, recipe, focusGroup);
            category.createRecipeExtras(layout, recipe, focusGroup);
            return Optional.of(layout);
        }
    }

    private record Helpers(IGuiHelper getGuiHelper, IFocusFactory getFocusFactory) implements IJeiHelpers {
    }

    private record GuiHelper(IDrawable getSlotDrawable, IDrawable getOutputSlot, IDrawable getRecipeArrow)
            implements IGuiHelper {
    }

    /** JEI's stock art, drawn as a plain slot-grey box. */
    private record Box(int getWidth, int getHeight) implements IDrawable {
        @Override
        public void draw(GuiGraphicsExtractor graphics, int x, int y) {
            graphics.fill(x, y, x + this.getWidth, y + this.getHeight, 0xFF8B8B8B);
        }
    }
}
