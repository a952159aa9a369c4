// Stand-in for the game's recipe classes: a recipe read from a data pack's JSON, as the server keeps it.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

public record DataPackRecipe(RecipeSerializer<?> serializer, List<RecipeDisplay> display, PlacementInfo placementInfo)
        implements Recipe<Object> {

    /** Reads a recipe of the given type; a type a mod registered itself has no display and no ingredients. */
    public static DataPackRecipe read(Identifier type, RecipeSerializer<?> serializer, JsonObject json) {
        List<Ingredient> ingredients = new ArrayList<>();
        RecipeDisplay display = switch (type.toString()) {
            case "minecraft:crafting_shaped" -> shaped(json, ingredients);
            case "minecraft:crafting_shapeless" -> {
                // Any number of ingredients, even none, is accepted, while Minecraft's shapeless
                // recipes need one to nine.
                json.getAsJsonArray("ingredients").forEach(element -> ingredients.add(ingredient(element)));
                yield new ShapelessCraftingRecipeDisplay(ingredients.stream().map(Ingredient::display).toList(), result(json));
            }
            // Cooking time and experience in the JSON are ignored here, though Minecraft reads
            // them.
            case "minecraft:smelting" -> new FurnaceRecipeDisplay(add(ingredients, json, "ingredient"), result(json));
            case "minecraft:stonecutting" -> new StonecutterRecipeDisplay(add(ingredients, json, "ingredient"), result(json));
            case "minecraft:smithing_transform" -> new SmithingRecipeDisplay(add(ingredients, json, "template"),
                    add(ingredients, json, "base"), add(ingredients, json, "addition"), result(json));
            // Blasting, smoking, campfire and other vanilla types also end here with no display,
            // unlike Minecraft.
            default -> null;
        };
        return new DataPackRecipe(serializer, display == null ? List.of() : List.of(display),
                new PlacementInfo(List.copyOf(ingredients)));
    }

    /**
     * Unused key symbols and patterns wider or taller than three pass here, while Minecraft's
     * pattern reader rejects both.
     */
    private static RecipeDisplay shaped(JsonObject json, List<Ingredient> ingredients) {
        JsonObject key = json.getAsJsonObject("key");
        List<SlotDisplay> slots = new ArrayList<>();
        int width = -1;
        for (JsonElement element : json.getAsJsonArray("pattern")) {
            String row = element.getAsString();
            if (width >= 0 && row.length() != width) throw new JsonParseException("Pattern rows differ in width");
            width = row.length();
            for (char symbol : row.toCharArray()) {
                if (symbol == ' ') {
                    slots.add(new SlotDisplay.ItemStacks(List.of(), 1));
                    continue;
                }
                JsonElement item = key.get(String.valueOf(symbol));
                if (item == null) throw new JsonParseException("Pattern symbol '" + symbol + "' is not in the key");
                Ingredient ingredient = ingredient(item);
                ingredients.add(ingredient);
                slots.add(ingredient.display());
            }
        }
        if (width <= 0) throw new JsonParseException("Empty pattern");
        return new ShapedCraftingRecipeDisplay(width, slots, result(json));
    }

    private static SlotDisplay add(List<Ingredient> ingredients, JsonObject json, String name) {
        if (!json.has(name)) throw new JsonParseException("Missing " + name);
        Ingredient ingredient = ingredient(json.get(name));
        ingredients.add(ingredient);
        return ingredient.display();
    }

    /** An item id or a list of them. */
    private static Ingredient ingredient(JsonElement json) {
        List<Item> items = new ArrayList<>();
        if (json.isJsonArray()) json.getAsJsonArray().forEach(element -> items.add(item(element.getAsString())));
        else items.add(item(json.getAsString()));
        if (items.isEmpty()) throw new JsonParseException("Empty ingredient");
        return new Ingredient(List.copyOf(items));
    }

    /** {"id": .., "count": n}; the count defaults to 1. */
    private static SlotDisplay result(JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        if (result == null) throw new JsonParseException("Missing result");
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new SlotDisplay.ItemStacks(List.of(item(result.get("id").getAsString())), count);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id))
                .orElseThrow(() -> new JsonParseException("Unknown item " + id));
    }
}
