// Stand-in for Minecraft's GsonHelper: typed JSON member access that throws JsonSyntaxException on bad input.
package net.minecraft.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Strictness;

import java.io.Reader;

public final class GsonHelper {

    private static final Gson GSON = new GsonBuilder().setStrictness(Strictness.LEGACY_STRICT).create();

    private GsonHelper() {}

    public static String getAsString(JsonObject json, String name) {
        JsonElement element = member(json, name, "a string");
        // Only a JSON string passes here, while Minecraft's getAsString takes any primitive, such
        // as a number.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw wrongType(name, "a string", element);
        }
        return element.getAsString();
    }

    public static boolean getAsBoolean(JsonObject json, String name, boolean fallback) {
        if (!json.has(name)) {
            return fallback;
        }
        JsonElement element = json.get(name);
        // A string such as "true" throws here, while Minecraft's helper reads a boolean from any
        // primitive.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw wrongType(name, "a boolean", element);
        }
        return element.getAsBoolean();
    }

    public static int getAsInt(JsonObject json, String name, int fallback) {
        if (!json.has(name)) {
            return fallback;
        }
        JsonElement element = json.get(name);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw wrongType(name, "an int", element);
        }
        return element.getAsInt();
    }

    public static JsonArray getAsJsonArray(JsonObject json, String name) {
        JsonElement element = member(json, name, "a JsonArray");
        if (!element.isJsonArray()) {
            throw wrongType(name, "a JsonArray", element);
        }
        return element.getAsJsonArray();
    }

    public static JsonObject getAsJsonObject(JsonObject json, String name) {
        JsonElement element = member(json, name, "a JsonObject");
        if (!element.isJsonObject()) {
            throw wrongType(name, "a JsonObject", element);
        }
        return element.getAsJsonObject();
    }

    // Reads one whole JSON object; malformed text, trailing data or another kind of value throws.
    public static JsonObject parse(Reader reader) {
        JsonElement element = GSON.fromJson(reader, JsonElement.class);
        if (element == null || !element.isJsonObject()) {
            throw new JsonSyntaxException("Expected a JSON object, was " + element);
        }
        return element.getAsJsonObject();
    }

    private static JsonElement member(JsonObject json, String name, String expected) {
        JsonElement element = json.get(name);
        if (element == null) {
            throw new JsonSyntaxException("Missing " + name + ", expected to find " + expected);
        }
        return element;
    }

    private static JsonSyntaxException wrongType(String name, String expected, JsonElement element) {
        return new JsonSyntaxException("Expected " + name + " to be " + expected + ", was " + element);
    }
}
