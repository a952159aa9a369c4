// Stand-in for Minecraft's Language: the en_us translations of every namespace.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public final class Language {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Language instance;

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    /** The loaded translations; before any load, those on the classpath. */
    public static Language getInstance() {
        if (instance == null) {
            load(new PackResourceManager(PackType.CLIENT_RESOURCES, null));
        }
        return instance;
    }

    /** Reads every assets/<ns>/lang/en_us.json the manager holds; later ones (the pack) win. */
    public static void load(ResourceManager manager) {
        Map<String, String> translations = new HashMap<>();
        for (Identifier id : manager.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).keySet()) {
            for (Resource resource : manager.getResourceStack(id)) {
                try (Reader reader = resource.openAsReader()) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        // Values are kept exactly as written, whereas the game's loader also
                        // rewrites %d and %f style placeholders to %s.
                        translations.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (IOException | RuntimeException e) {
                    LOGGER.warn("Could not read translations {}", id, e);
                }
            }
        }
        instance = new Language(translations);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }
}
