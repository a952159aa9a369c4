// Stand-in for JEI's IRecipeLookup: a query over one category's recipes.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<T> {
    Stream<T> get();
}
