// Stand-in for Minecraft's client: one instance holding the screen, player, level, window, resources and sounds.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    @Nullable
    private static Minecraft instance;

    public final File gameDirectory;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public final GameRenderer gameRenderer;
    public final Font font;
    private final ResourceManager resourceManager;
    private final Window window = new Window(1920, 1080, 3);
    private final ItemModelResolver itemModelResolver;
    private final SoundManager soundManager = new SoundManager();
    @Nullable
    private MinecraftServer singleplayerServer;

    private Minecraft(Path gameDirectory, @Nullable Path resourcePack) {
        instance = this;
        this.gameDirectory = gameDirectory.toFile();
        this.gameDirectory.mkdirs();
        this.resourceManager = new PackResourceManager(PackType.CLIENT_RESOURCES, resourcePack);
        this.font = new Font();
        this.gameRenderer = new GameRenderer();
        this.itemModelResolver = new ItemModelResolver();
    }

    /** Null until start(). */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Starts the client without loading resources; the caller then calls reloadResources(). */
    public static Minecraft start(Path gameDirectory, @Nullable Path resourcePack) {
        Bootstrap.bootStrap();
        return new Minecraft(gameDirectory, resourcePack);
    }

    public void reloadResources() {
        // Loads at once, on the calling thread; Minecraft reloads asynchronously behind a loading
        // overlay and returns a future.
        Language.load(this.resourceManager);
        ResourceLoader.get(PackType.CLIENT_RESOURCES).reload(this.resourceManager);
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        // A null screen stays null here; Minecraft puts up the title screen when no level is
        // loaded, or the death screen for a dead player.
        this.screen = screen;
        if (screen != null) {
            screen.init(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    /** Extracts the shown screen into a fresh render state, renders it and returns what was drawn. */
    public GuiRenderState renderFrame(int mouseX, int mouseY) {
        GuiRenderState state = new GuiRenderState();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(this, state, mouseX, mouseY);
        if (this.screen != null) {
            this.screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        GuiRenderer renderer = new GuiRenderer(state, this.gameRenderer.featureRenderDispatcher(), List.of());
        renderer.render();
        renderer.close();
        return state;
    }

    public Window getWindow() {
        return this.window;
    }

    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return this.itemModelResolver;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return this.singleplayerServer;
    }

    public void setSingleplayerServer(@Nullable MinecraftServer server) {
        this.singleplayerServer = server;
    }
}
