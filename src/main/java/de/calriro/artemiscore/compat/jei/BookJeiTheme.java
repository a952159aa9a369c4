/*
 * Restyles a JEI recipe category for the guidebook by wrapping it and its builders in dynamic
 * proxies that forward every call and alter only a few. setRecipe receives a layout builder whose
 * slot builders are also proxied, so JEI's standard and output slot backgrounds become atlas-drawn
 * slots. createRecipeExtras receives an extras builder that swaps JEI's recipe arrow for the book
 * arrow. draw receives a graphics object that repaints fills of one colour as ink. Proxied slot
 * builders are unwrapped again before createFocusLink reaches JEI.
 */
package de.calriro.artemiscore.compat.jei;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import de.calriro.artemiscore.book.client.BookRecipeArt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

final class BookJeiTheme {

  private final IGuiHelper gui;
  private final Identifier atlas;
  private final IDrawable slot;
  private final IDrawable outputSlot;
  private final IDrawable arrow;

  BookJeiTheme(final IGuiHelper gui, final Identifier atlas) {
    this.gui = gui;
    this.atlas = atlas;
    // Sizes come from JEI's own drawables, so themed slots occupy the same square area and layouts
    // keep their dimensions.
    this.slot = slot(atlas, gui.getSlotDrawable().getWidth());
    this.outputSlot = slot(atlas, gui.getOutputSlot().getWidth());
    final int width = gui.getRecipeArrow().getWidth();
    final int height = gui.getRecipeArrow().getHeight();
    // The book arrow is centred inside JEI's arrow box, with offsets of (width - ARROW_WIDTH) / 2
    // truncated by integer division.
    this.arrow = new Art(width, height,
        (graphics, x, y) -> BookRecipeArt.arrow(graphics, atlas,
            x + (width - BookRecipeArt.ARROW_WIDTH) / 2, y + (height - BookRecipeArt.ARROW_HEIGHT) / 2));
  }

  <T> IRecipeCategory<T> style(final IRecipeCategory<T> category) {
    // Arguments are replaced in place in the args array before the real category is called, so JEI
    // sees the wrapped builders and graphics.
    return proxy(IRecipeCategory.class, (proxy, method, args) -> {
      switch (method.getName()) {
        case "setRecipe" -> args[0] = styleBuilder((IRecipeLayoutBuilder) args[0]);
        case "createRecipeExtras" -> args[0] = styleExtras((IRecipeExtrasBuilder) args[0]);
        case "draw" -> args[2] = new RecipeInkGraphics((GuiGraphicsExtractor) args[2], this.atlas);
        default -> {
        }
      }
      return invoke(category, method, args);
    });
  }

  private IRecipeLayoutBuilder styleBuilder(final IRecipeLayoutBuilder builder) {
    return proxy(IRecipeLayoutBuilder.class,
        (proxy, method, args) -> {
          if (method.getName().equals("createFocusLink")) {
            // JEI expects its own slot builders here, so unwrap our proxies.
            final IIngredientAcceptor<?>[] slots = ((IIngredientAcceptor<?>[]) args[0]).clone();
            for (int i = 0; i < slots.length; i++) {
              if (slots[i] == null || !Proxy.isProxyClass(slots[i].getClass())) {
                continue;
              }
              // Only proxies created with a SlotHandler are unwrapped; any other proxy or builder
              // is passed on unchanged.
              if (Proxy.getInvocationHandler(slots[i]) instanceof SlotHandler handler) {
                slots[i] = handler.builder;
              }
            }
            builder.createFocusLink(slots);
            return null;
          }

          final Object result = invoke(builder, method, args);
          // Every slot builder the layout builder returns is wrapped, so later background calls on
          // it are intercepted.
          return result instanceof IRecipeSlotBuilder slotBuilder
              ? proxy(IRecipeSlotBuilder.class, new SlotHandler(slotBuilder)) : result;
        });
  }

  private IRecipeExtrasBuilder styleExtras(final IRecipeExtrasBuilder extras) {
    return proxy(IRecipeExtrasBuilder.class,
        (proxy, method, args) -> {
          if (method.getName().equals("addRecipeArrow")) {
            // The no-argument overload returns what addDrawable returns, while the positioned
            // overload returns null.
            if (method.getParameterCount() == 0) {
              return extras.addDrawable(this.arrow);
            }
            extras.addDrawable(this.arrow, (int) args[0], (int) args[1]);
            return null;
          }
          return invoke(extras, method, args);
        });
  }

  private final class SlotHandler implements InvocationHandler {

    private final IRecipeSlotBuilder builder;

    private SlotHandler(final IRecipeSlotBuilder builder) {
      this.builder = builder;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
      if (method.getName().equals("setStandardSlotBackground")) {
        this.builder.setBackground(BookJeiTheme.this.slot, -1, -1);
        return proxy;
      }
      if (method.getName().equals("setOutputSlotBackground")) {
        this.builder.setBackground(BookJeiTheme.this.outputSlot, -5, -5);
        return proxy;
      }
      if (method.getName().equals("setBackground")) {
        // Swap JEI's default slot drawables for the book-styled ones.
        final Object background = args[0];
        // Matched by reference against what the helper returns now; other backgrounds pass through
        // untouched.
        if (background == BookJeiTheme.this.gui.getSlotDrawable()) {
          args[0] = BookJeiTheme.this.slot;
        } else if (background == BookJeiTheme.this.gui.getOutputSlot()) {
          args[0] = BookJeiTheme.this.outputSlot;
        }
      }

      final Object result = BookJeiTheme.invoke(this.builder, method, args);
      return result == this.builder ? proxy : result;
    }
  }

  @FunctionalInterface
  private interface Painter {

    void draw(GuiGraphicsExtractor graphics, int x, int y);
  }

  /**
   * Components named getWidth and getHeight make the record accessors implement IDrawable's size
   * methods.
   */
  private record Art(int getWidth, int getHeight, Painter painter) implements IDrawable {

    @Override
    public void draw(final GuiGraphicsExtractor graphics, final int x, final int y) {
      this.painter.draw(graphics, x, y);
    }
  }

  private static IDrawable slot(final Identifier atlas, final int size) {
    return new Art(size, size, (graphics, x, y) -> BookRecipeArt.slot(graphics, atlas, x, y, size));
  }

  private static <T> T proxy(final Class<T> type, final InvocationHandler handler) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
  }

  /**
   * Unwrapping InvocationTargetException lets the proxies throw the target's own exception instead
   * of the reflection wrapper.
   */
  private static Object invoke(final Object target, final Method method, final Object[] args)
      throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (final InvocationTargetException e) {
      throw e.getCause();
    }
  }

  /**
   * Shares the original's pose, render state, mouse position and scissor stack, so its drawing
   * lands in the same frame with the same clipping; only fill behaves differently.
   */
  private static final class RecipeInkGraphics extends GuiGraphicsExtractor {

    private final Identifier atlas;

    private RecipeInkGraphics(final GuiGraphicsExtractor original, final Identifier atlas) {
      super(Minecraft.getInstance(), original.pose(), original.guiRenderState,
          original.mouseX, original.mouseY);
      this.scissorStack = original.scissorStack;
      this.atlas = atlas;
    }

    @Override
    public void fill(final RenderPipeline type, final int x1, final int y1, final int x2,
        final int y2, final int color) {
      // Plain fills in this specific colour are redrawn as ink from the book atlas.
      if (type == RenderPipelines.GUI && color == -7631989) {
        BookRecipeArt.processInk(this, this.atlas, x1, y1, x2, y2);
      } else {
        super.fill(type, x1, y1, x2, y2, color);
      }
    }
  }
}
