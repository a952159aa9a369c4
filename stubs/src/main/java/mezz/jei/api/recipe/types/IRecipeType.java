// Stand-in for JEI's IRecipeType: names a recipe category and the class of its recipes.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();

    static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) {
        record Type<T>(Identifier getUid) implements IRecipeType<T> {
        }
        // The recipe class is dropped here, while JEI's recipe types keep it.
        return new Type<>(uid);
    }
}
