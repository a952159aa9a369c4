// Stand-in for JEI's recipe slot: its role, item stacks and background, built then drawn.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

final class RecipeSlot implements IRecipeSlotBuilder, IRecipeSlotDrawable {
    private final RecipeIngredientRole role;
    private final int x;
    private final int y;
    private final IGuiHelper guiHelper;
    private final List<ItemStack> stacks = new ArrayList<>();
    private @Nullable IDrawable background;
    private int backgroundX;
    private int backgroundY;

    RecipeSlot(RecipeIngredientRole role, int x, int y, IGuiHelper guiHelper) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.guiHelper = guiHelper;
    }

    @Override
    public IRecipeSlotBuilder addItemStack(ItemStack stack) {
        this.stacks.add(stack);
        return this;
    }

    @Override
    public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
        this.stacks.addAll(stacks);
        return this;
    }

    @Override
    public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
        this.background = background;
        this.backgroundX = xOffset;
        this.backgroundY = yOffset;
        return this;
    }

    @Override
    public IRecipeSlotBuilder setStandardSlotBackground() {
        return setBackground(this.guiHelper.getSlotDrawable(), -1, -1);
    }

    @Override
    public IRecipeSlotBuilder setOutputSlotBackground() {
        return setBackground(this.guiHelper.getOutputSlot(), -5, -5);
    }

    @Override
    public RecipeIngredientRole getRole() {
        return this.role;
    }

    @Override
    public Stream<ItemStack> getItemStacks() {
        return this.stacks.stream();
    }

    /** The 18x18 box one pixel around the 16x16 item, in recipe-area coordinates. */
    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x - 1 && mouseX < this.x + 17 && mouseY >= this.y - 1 && mouseY < this.y + 17;
    }

    /** The stack shown: the first one (nothing cycles here). */
    private @Nullable ItemStack shown() {
        return this.stacks.stream().filter(stack -> !stack.isEmpty()).findFirst().orElse(null);
    }

    /**
     * No hover highlight is drawn, unlike JEI, which shades the slot under the mouse.
     */
    void draw(GuiGraphicsExtractor graphics) {
        if (this.background != null) {
            this.background.draw(graphics, this.x + this.backgroundX, this.y + this.backgroundY);
        }
        ItemStack stack = shown();
        if (stack != null) {
            graphics.renderItem(stack, this.x, this.y);
            graphics.itemDecorations(Minecraft.getInstance().font, stack, this.x, this.y);
        }
    }

    @Override
    public void drawTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ItemStack stack = shown();
        if (stack != null) {
            graphics.setTooltipForNextFrame(Minecraft.getInstance().font, stack, mouseX, mouseY);
        }
    }
}
