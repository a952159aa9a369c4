// Stand-in for JEI's IFocusFactory: makes focus groups.
package mezz.jei.api.recipe;

public interface IFocusFactory {
    IFocusGroup getEmptyFocusGroup();
}
