// Stand-in for JEI's IFocusGroup: the ingredients a recipe view focuses on (only empty groups here).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
