// Stand-in for Minecraft's server: data packs' advancements and recipes, one player, and the join, /reload and leave.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.recipe.v1.sync.ClientRecipeSynchronizedEvent;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.recipe.v1.sync.RecipeSynchronization;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.crafting.DataPackRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final PacketSender SENDER = new PacketSender() {};

    private final @Nullable Path packFolder;
    private final ServerLevel level = new ServerLevel(this);
    private final Map<String, PlayerAdvancements> progress = new HashMap<>();
    private final List<String> commands = new ArrayList<>();
    private ServerAdvancementManager advancements;
    private Map<Identifier, RecipeHolder<DataPackRecipe>> recipes;
    private @Nullable ServerPlayer player;
    private @Nullable Minecraft client;
    private @Nullable ClientPacketListener listener;

    /** Reads the classpath's data and the pack folder's (null: the classpath only). */
    public MinecraftServer(@Nullable Path packFolder) {
        this.packFolder = packFolder;
        load();
    }

    public ServerAdvancementManager getAdvancements() {
        return this.advancements;
    }

    /** Joins the client as the named player: server JOIN, the data pack sync, the recipe sync, then client JOIN. */
    public ServerPlayer join(Minecraft client, String name) {
        // Only one player can be joined at a time here, while a real server takes many.
        if (this.player != null) throw new IllegalStateException("A player has already joined");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        client.player = new LocalPlayer(new GameProfile(id, name));
        client.level = new ClientLevel();
        client.setSingleplayerServer(this);
        ServerPlayer joined = new ServerPlayer(this.level, this.progress.computeIfAbsent(name, n -> new PlayerAdvancements()));
        joined.connection = new ServerGamePacketListenerImpl(joined);
        this.player = joined;
        this.client = client;
        this.listener = new ClientPacketListener();
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.connection, SENDER, this);
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(joined, true);
        syncRecipes(client);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this.listener, SENDER, client);
        return joined;
    }

    /** The /reload: reads the data again, then syncs it to the joined player. */
    public void reload() {
        load();
        if (this.player != null) {
            ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(this.player, false);
            syncRecipes(this.client);
        }
    }

    /** The client leaves: client DISCONNECT, then the client's world and player and the connection are dropped. */
    public void leave(Minecraft client) {
        if (this.player == null) throw new IllegalStateException("No player has joined");
        // Only the client DISCONNECT event fires here. On a real server, Fabric's
        // ServerPlayConnectionEvents.DISCONNECT would also fire for the leaving player.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this.listener, client);
        client.level = null;
        client.player = null;
        this.player.connection = null;
        this.player = null;
        this.client = null;
        this.listener = null;
    }

    /** Records the command; nothing runs it. */
    public void runCommand(String command) {
        this.commands.add(command);
    }

    public List<String> executedCommands() {
        return Collections.unmodifiableList(this.commands);
    }

    private void syncRecipes(Minecraft client) {
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> synced = new HashMap<>();
        this.recipes.values().forEach(holder -> {
            if (RecipeSynchronization.isSynchronized(holder.value().serializer())) synced.put(holder.id(), holder);
        });
        ClientRecipeSynchronizedEvent.EVENT.invoker().onRecipesSynchronized(client, synced::get);
    }

    private void load() {
        ResourceManager manager = new PackResourceManager(PackType.SERVER_DATA, this.packFolder);
        Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();
        read(manager, "advancement", (id, json) ->
                advancements.put(id, new AdvancementHolder(id, new Advancement(display(json)))));
        Map<Identifier, RecipeHolder<DataPackRecipe>> recipes = new LinkedHashMap<>();
        read(manager, "recipe", (id, json) -> {
            Identifier type = Identifier.parse(json.get("type").getAsString());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                    .orElseThrow(() -> new JsonParseException("Unknown recipe type " + type));
            recipes.put(id, new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id),
                    DataPackRecipe.read(type, serializer, json)));
        });
        this.advancements = new ServerAdvancementManager(advancements);
        this.recipes = recipes;
    }

    /** Reads every `<ns>:<folder>/<path>.json` as the id `<ns>:<path>`; a broken file is logged and left out. */
    private static void read(ResourceManager manager, String folder, BiConsumer<Identifier, JsonObject> reader) {
        manager.listResources(folder, file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
            try (Reader in = resource.openAsReader()) {
                reader.accept(id, JsonParser.parseReader(in).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read {} {}", folder, id, e);
            }
        });
    }

    private static Optional<DisplayInfo> display(JsonObject json) {
        JsonObject display = json.getAsJsonObject("display");
        // Only the title is read. A display without a title becomes no display in this stub,
        // whereas Minecraft requires a title, a description and an icon and rejects the
        // advancement without them.
        if (display == null || !display.has("title")) return Optional.empty();
        return Optional.of(new DisplayInfo(text(display.get("title"))));
    }

    /** A string is a translation key; an object has "translate" or "text". */
    private static Component text(JsonElement json) {
        // A plain string becomes a translation key here, but in Minecraft's component format it is
        // literal text. Styles, arguments, fallbacks and extra components are also not read in
        // this stub.
        if (json.isJsonPrimitive()) return Component.translatable(json.getAsString());
        JsonObject object = json.getAsJsonObject();
        if (object.has("translate")) return Component.translatable(object.get("translate").getAsString());
        if (object.has("text")) return Component.literal(object.get("text").getAsString());
        throw new JsonParseException("Unsupported title " + json);
    }
}
