// Stand-in for Minecraft's Items: a handful of vanilla items with their real stack sizes.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only sixteen vanilla items, unlike Minecraft's Items, which registers every vanilla
 * item; stone and oak planks are block items here with no block attached.
 */
public final class Items {

    public static final Item AIR = register("air", new Item(64));
    public static final Item PAPER = register("paper", new Item(64));
    public static final Item BOOK = register("book", new Item(64));
    public static final Item STICK = register("stick", new Item(64));
    public static final Item DIAMOND = register("diamond", new Item(64));
    public static final Item EMERALD = register("emerald", new Item(64));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(64));
    public static final Item STONE = register("stone", new BlockItem(64));
    public static final Item OAK_PLANKS = register("oak_planks", new BlockItem(64));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(16));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(1));
    public static final Item WHEAT = register("wheat", new Item(64));
    public static final Item BREAD = register("bread", new Item(64));
    public static final Item COAL = register("coal", new Item(64));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(64));
    public static final Item BEEF = register("beef", new Item(64));

    private Items() {}

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("minecraft", path), item);
    }
}
