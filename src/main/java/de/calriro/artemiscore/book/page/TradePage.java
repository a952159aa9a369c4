/*
 * Reads a trade page from JSON: offers must be an array of one to MAX_OFFERS objects, each with a
 * cost stack, a result stack and an optional second_cost stack. Each stack's item is looked up in
 * the item registry, and its count is checked against that item's stack limit. Any bad offer fails
 * the whole page with an IllegalArgumentException; the offer is not skipped.
 */
package de.calriro.artemiscore.book.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.calriro.artemiscore.book.BookText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Builtin `artemiscore:trade`: one to five trades, each with cost, optional second cost and result. */
public record TradePage(Optional<Component> title, List<TradePage.Offer> offers,
                        Optional<Component> text) implements BookPage {

    /**
     * This is the upper bound checked in parse; raising it lets a page accept more offers.
     */
    public static final int MAX_OFFERS = 5;

    /** A single trade with its resolved item stacks. */
    public record Offer(ItemStack cost, Optional<ItemStack> secondCost, ItemStack result) {}

    public static TradePage parse(JsonObject json) {
        JsonArray definitions = GsonHelper.getAsJsonArray(json, "offers");
        // Example: an array of 0 offers or of 6 offers is rejected before any item is resolved.
        if (definitions.isEmpty() || definitions.size() > MAX_OFFERS) {
            throw new IllegalArgumentException("A trade page requires one to 5 offers");
        }
        List<Offer> offers = new ArrayList<>();
        for (JsonElement definition : definitions) {
            JsonObject offer = definition.getAsJsonObject();
            // second_cost is parsed only when the key is present, and when present it must be an
            // object.
            Optional<ItemStack> secondCost = offer.has("second_cost")
                    ? Optional.of(parseStack(GsonHelper.getAsJsonObject(offer, "second_cost")))
                    : Optional.empty();
            offers.add(new Offer(
                    parseStack(GsonHelper.getAsJsonObject(offer, "cost")),
                    secondCost,
                    parseStack(GsonHelper.getAsJsonObject(offer, "result"))));
        }
        return new TradePage(
                BookText.resolveOptional(json, "title"),
                List.copyOf(offers),
                BookText.resolveOptional(json, "text"));
    }

    private static ItemStack parseStack(JsonObject json) {
        Identifier id = Identifier.parse(GsonHelper.getAsString(json, "id"));
        Item item = BuiltInRegistries.ITEM.getOptional(id)
                .orElseThrow(() -> new IllegalArgumentException("Unknown trade item: " + id));
        // count defaults to 1 when absent.
        int count = GsonHelper.getAsInt(json, "count", 1);
        ItemStack stack = new ItemStack(item, count);
        // Example: a count of 0 or below gives an empty stack and is rejected. A count of 65 for
        // an item that stacks to 64 exceeds the stack limit and is rejected as well.
        if (stack.isEmpty() || count > stack.getMaxStackSize()) {
            throw new IllegalArgumentException("Invalid count for trade item " + id + ": " + count);
        }
        return stack;
    }
}
