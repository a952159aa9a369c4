/*
 * Connects JEI to the guidebook's recipe previews. When the JEI runtime appears, a lookup is
 * installed in BookRecipeDisplays that maps a recipe identifier to a drawable JEI layout. When the
 * runtime goes away, a lookup that always answers empty replaces it. The recipe index is built on
 * the first query from every category outside the minecraft and jei namespaces. Each hit is drawn
 * through a JEI layout styled by BookJeiTheme and wrapped in a Display that shrinks it to fit the
 * page but never enlarges it.
 */
package de.calriro.artemiscore.compat.jei;

import com.mojang.logging.LogUtils;

import de.calriro.artemiscore.book.client.BookRecipeDisplays;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

public final class ArtemisCoreJeiPlugin implements IModPlugin {

  private static final Identifier ID = Identifier.fromNamespaceAndPath("artemiscore", "guidebook");

  private static final Logger LOGGER = LogUtils.getLogger();
  // Looked up reflectively because not every JEI version provides it.
  private static final Method SOURCE_RECIPE_IDS = findSourceRecipeIds();

  private static Method findSourceRecipeIds() {
    try {
      return IRecipeCategory.class.getMethod("getSourceRecipeIds", Object.class);
    } catch (NoSuchMethodException ignored) {
      return null;
    }
  }

  /**
   * Without the reflective method this yields an empty list, so recipes are indexed only by their
   * category identifier. An invocation failure becomes an IllegalStateException, which index
   * catches as a RuntimeException and logs for the whole category.
   */
  private static List<?> sourceRecipeIds(final IRecipeCategory<?> category, final Object recipe) {
    if (SOURCE_RECIPE_IDS == null) {
      return List.of();
    }
    try {
      return (List<?>) SOURCE_RECIPE_IDS.invoke(category, recipe);
    } catch (final ReflectiveOperationException e) {
      throw new IllegalStateException("Could not read JEI source recipe IDs", e);
    }
  }

  @Override
  public Identifier getPluginUid() {
    return ID;
  }

  @Override
  public void onRuntimeAvailable(final IJeiRuntime runtime) {
    final RecipeLookup lookup = new RecipeLookup(runtime);
    // Each runtime gets a fresh RecipeLookup with an empty index, so a new runtime never reuses
    // recipes indexed from the previous one.
    BookRecipeDisplays.setLookup((id, atlas) -> lookup.find(id, atlas));
  }

  @Override
  public void onRuntimeUnavailable() {
    BookRecipeDisplays.setLookup((id, atlas) -> Optional.empty());
  }

  private static final class RecipeLookup {

    private final IJeiRuntime runtime;
    /**
     * Stays null until the first find; each key keeps the first recipe stored under it.
     */
    private Map<Identifier, RegisteredRecipe<?>> recipes;

    private RecipeLookup(final IJeiRuntime runtime) {
      this.runtime = runtime;
    }

    private Optional<BookRecipeDisplays.Display> find(Identifier id, final Identifier atlas) {
      if (this.recipes == null) {
        // Built lazily on first lookup, skipping vanilla and JEI's own categories.
        this.recipes = new HashMap<>();
        this.runtime.getRecipeManager().createRecipeCategoryLookup().get()
            .filter(category -> {
              final String namespace = category.getRecipeType().getUid().getNamespace();
              return !namespace.equals("minecraft") && !namespace.equals("jei");
            })
            .forEach(this::index);
      }

      // Identifiers that no indexed category claimed give an empty result rather than an error.
      final RegisteredRecipe<?> registered = this.recipes.get(id);
      if (registered == null) {
        return Optional.empty();
      }
      // A recipe whose layout throws is logged and treated as absent on every lookup, because
      // nothing is cached for failures.
      try {
        return registered.createDisplay(this.runtime, atlas);
      } catch (final RuntimeException e) {
        LOGGER.warn("Could not build JEI preview for guidebook recipe {}", id, e);
        return Optional.empty();
      }
    }

    /**
     * A failure partway through a category stops the rest of that category, but entries already
     * put stay in the index.
     */
    private <T> void index(final IRecipeCategory<T> category) {
      try {
        this.runtime.getRecipeManager().createRecipeLookup(category.getRecipeType()).get()
            .forEach(recipe -> {
              final RegisteredRecipe<T> registered = new RegisteredRecipe<>(category, recipe);
              // Source IDs are stored before the category's own identifier, and putIfAbsent keeps
              // earlier entries. On duplicates, the recipe seen first wins.
              for (final Object sourceId : sourceRecipeIds(category, recipe)) {
                if (sourceId instanceof final Identifier id) {
                  this.recipes.putIfAbsent(id, registered);
                }
              }
              final Identifier id = category.getIdentifier(recipe);
              if (id != null) {
                this.recipes.putIfAbsent(id, registered);
              }
            });
      } catch (final RuntimeException e) {
        LOGGER.warn("Could not index JEI recipe category {} for the guidebook",
            category.getRecipeType().getUid(), e);
      }
    }
  }

  private record RegisteredRecipe<T>(IRecipeCategory<T> category, T recipe) {

    private Optional<BookRecipeDisplays.Display> createDisplay(final IJeiRuntime runtime,
        final Identifier atlas) {
      final BookJeiTheme theme = new BookJeiTheme(runtime.getJeiHelpers().getGuiHelper(), atlas);
      // The layout uses an empty focus group and a background callback that draws nothing. Layouts
      // with zero width or height are dropped so scale never divides by zero.
      return runtime.getRecipeManager()
          .createRecipeLayoutDrawable(theme.style(this.category), this.recipe,
              runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup(),
              (graphics, x, y, width, height) -> { }, 0)
          .filter(layout -> layout.getRect().getWidth() > 0 && layout.getRect().getHeight() > 0)
          .map(layout -> {
            // The title is the hover name of the first item stack in any output slot, falling back
            // to the category title when no output holds items.
            final Component title = layout.getRecipeSlotsView().getSlotViews().stream()
                .filter(slot -> slot.getRole() == RecipeIngredientRole.OUTPUT)
                .flatMap(slot -> slot.getItemStacks())
                .findFirst().map(ItemStack::getHoverName)
                .orElse(this.category.getTitle());
            return new JeiDisplay(layout, title);
          });
    }
  }

  private record JeiDisplay(IRecipeLayoutDrawable<?> layout, Component title)
      implements BookRecipeDisplays.Display {

    /**
     * For example, a 150x60 layout with width 100 and maxHeight 80 gives min(1, min(0.667, 1.333))
     * = 0.667. With width 300 and maxHeight 120 it stays 1, so layouts are never scaled up.
     */
    private float scale(final int width, final int maxHeight) {
      final Rect2i rect = this.layout.getRect();
      return Math.min(1.0f, Math.min(width / (float) rect.getWidth(), maxHeight / (float) rect.getHeight()));
    }

    @Override
    public int height(final int width, final int maxHeight) {
      // Rounded up, so the 150x60 example at scale 0.667 reserves 40 rows.
      return Mth.ceil(this.layout.getRect().getHeight() * scale(width, maxHeight));
    }

    @Override
    public void tick() {
      this.layout.tick();
    }

    @Override
    public void draw(final GuiGraphicsExtractor graphics, final int x, final int y, final int width,
        final int maxHeight, final int mouseX, final int mouseY, final boolean interactive) {
      final float scale = scale(width, maxHeight);
      // Centres the scaled layout horizontally. For example, a 150-wide layout at scale 1 in width
      // 200 starts at x + 25.
      final float left = x + (width - this.layout.getRect().getWidth() * scale) / 2.0f;
      // Mouse coordinates are mapped back into the layout's unscaled space. -1 is used when not
      // interactive, which lies above and left of a layout placed at the origin.
      final int localX = interactive ? Mth.floor((mouseX - left) / scale) : -1;
      final int localY = interactive ? Mth.floor((mouseY - y) / scale) : -1;
      // The layout sits at the origin because position and scale come from the pose matrix
      // instead.
      this.layout.setPosition(0, 0);

      graphics.pose().pushMatrix();
      try {
        graphics.pose().translate(left, y);
        graphics.pose().scale(scale, scale);
        this.layout.drawRecipe(graphics, localX, localY);
      } finally {
        graphics.pose().popMatrix();
      }
      if (interactive) {
        // The tooltip is drawn after the pop, using the real screen mouse position, so it is
        // neither scaled nor offset.
        this.layout.getSlotUnderMouse(localX, localY)
            .ifPresent(hit -> hit.slot().drawTooltip(graphics, mouseX, mouseY));
      }
    }
  }
}
