// Stand-in for JEI's recipe layout: built by the category, then drawn at a position with its slots.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IScalableDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.ingredient.RecipeSlotUnderMouse;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;

// The layout is also the builder its category fills in.
final class RecipeLayout<T> implements IRecipeLayoutDrawable<T>, IRecipeLayoutBuilder, IRecipeExtrasBuilder {
    private final IRecipeCategory<T> category;
    private final T recipe;
    private final IScalableDrawable background;
    private final int padding;
    private final IGuiHelper guiHelper;
    private final List<RecipeSlot> slots = new ArrayList<>();
    private final List<Placed> extras = new ArrayList<>();
    private int x;
    private int y;

    RecipeLayout(IRecipeCategory<T> category, T recipe, IScalableDrawable background,
            int padding, IGuiHelper guiHelper) {
        this.category = category;
        this.recipe = recipe;
        this.background = background;
        this.padding = padding;
        this.guiHelper = guiHelper;
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        RecipeSlot slot = new RecipeSlot(role, x, y, this.guiHelper);
        this.slots.add(slot);
        return slot;
    }

    @Override
    public void createFocusLink(IIngredientAcceptor<?>... links) {
        // Only checks that each acceptor is a slot of this layout and keeps no link, since slots
        // here never cycle; JEI records the link so that linked slots cycle in step.
        for (IIngredientAcceptor<?> link : links) {
            if (!this.slots.contains(link)) {
                throw new IllegalArgumentException("Not a slot of this recipe layout: " + link);
            }
        }
    }

    @Override
    public IPlaceable<?> addDrawable(IDrawable drawable) {
        Placed placed = new Placed(drawable);
        this.extras.add(placed);
        return placed;
    }

    @Override
    public void addDrawable(IDrawable drawable, int x, int y) {
        addDrawable(drawable).setPosition(x, y);
    }

    @Override
    public IPlaceable<?> addRecipeArrow() {
        return addDrawable(this.guiHelper.getRecipeArrow());
    }

    @Override
    public void addRecipeArrow(int x, int y) {
        addDrawable(this.guiHelper.getRecipeArrow(), x, y);
    }

    @Override
    public Rect2i getRect() {
        return new Rect2i(this.x, this.y, this.category.getWidth() + 2 * this.padding,
                this.category.getHeight() + 2 * this.padding);
    }

    @Override
    public IRecipeSlotsView getRecipeSlotsView() {
        List<IRecipeSlotView> views = List.copyOf(this.slots);
        return () -> views;
    }

    @Override
    public void tick() {
        // Nothing here animates.
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void drawRecipe(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Rect2i rect = getRect();
        this.background.draw(graphics, this.x, this.y, rect.getWidth(), rect.getHeight());
        int left = this.x + this.padding;
        int top = this.y + this.padding;
        graphics.pose().pushMatrix();
        try {
            // The category, extras and slots draw relative to the recipe area, slots on top.
            graphics.pose().translate(left, top);
            this.category.draw(this.recipe, getRecipeSlotsView(), graphics, mouseX - left, mouseY - top);
            for (Placed placed : this.extras) {
                placed.drawable.draw(graphics, placed.x, placed.y);
            }
            for (RecipeSlot slot : this.slots) {
                slot.draw(graphics);
            }
        } finally {
            graphics.pose().popMatrix();
        }
    }

    @Override
    public Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY) {
        double localX = mouseX - this.x - this.padding;
        double localY = mouseY - this.y - this.padding;
        return this.slots.stream()
                .filter(slot -> slot.isMouseOver(localX, localY))
                .findFirst()
                .map(RecipeSlotUnderMouse::new);
    }

    /** An extra drawable at its position in the recipe area. */
    private static final class Placed implements IPlaceable<Placed> {
        private final IDrawable drawable;
        private int x;
        private int y;

        private Placed(IDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Placed setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }
    }
}
