package de.calriro.artemiscore.book;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * What draws the book/category/entry icon. Either an item ({@code icon:} is an item id)
 * or a custom texture ({@code icon:} is {@code "texture:<id>"}).
 */
public record BookIcon(ItemStack item, Identifier texture) {

    /**
     * An empty stack and a null texture, so isTexture() is false.
     */
    public static final BookIcon EMPTY = new BookIcon(ItemStack.EMPTY, null);

    private static final String TEXTURE_PREFIX = "texture:";

    /**
     * Identifier.parse throws on a malformed id, and the caller's failure handling applies.
     */
    public static BookIcon parse(String raw) {
        if (raw.startsWith(TEXTURE_PREFIX)) {
            // For example, "texture:mymod:textures/icon.png" gives the texture
            // mymod:textures/icon.png and an empty item.
            return new BookIcon(ItemStack.EMPTY, Identifier.parse(raw.substring(TEXTURE_PREFIX.length())));
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(raw));
        return new BookIcon(new ItemStack(item), null);
    }

    public boolean isTexture() {
        return texture != null;
    }
}
