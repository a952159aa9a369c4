/*
 * Boots one game shared by every test class. It runs the example's main and client entrypoints,
 * then starts a client over a temporary game directory and src/test/pack. The guide is requested
 * before the first resource reload, so that reload loads it. After that it starts a server, joins
 * a player and hands the JEI runtime to the JEI plugins. The static fields hold this shared state.
 * start must have run before frame, texts or click, and open calls it itself. frame, texts, click
 * and settle then drive and read whatever screen is shown.
 */
package de.calriro.artemiscore;

import de.calriro.artemiscore.book.BookRegistry;
import de.calriro.artemiscore.book.client.GuideBookScreen;
import de.calriro.artemiscore.example.GuideBookExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.library.runtime.JeiRuntime;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The mod started once per test run as the example starts it: loader entrypoints, client, server and join over src/test/pack. */
public final class TestGame {

    public static final Path PACK = Path.of("src/test/pack");
    public static final Identifier GUIDE = Identifier.fromNamespaceAndPath("test", "guide");

    public static Minecraft client;
    public static MinecraftServer server;
    public static ServerPlayer player;
    public static final JeiRuntime JEI = new JeiRuntime();

    private TestGame() {}

    /** Starts the game the first time; later calls only return. */
    public static synchronized void start() {
        // client is assigned only after all entrypoints have run, so a failure before that leaves
        // it null and a later call boots again. The method is synchronized, so two first calls
        // cannot both boot.
        if (client != null) return;
        try {
            Bootstrap.bootStrap();
            // Main initialisers run before client initialisers, so client setup can use what the
            // main ones registered.
            for (ModInitializer init : GuideBookExample.entrypoints("main", ModInitializer.class)) init.onInitialize();
            for (ClientModInitializer init : GuideBookExample.entrypoints("client", ClientModInitializer.class)) {
                init.onInitializeClient();
            }
            client = Minecraft.start(Files.createTempDirectory("artemiscore-test"), PACK);
            // A book appears in BookRegistry only after a reload that sees its request, so the
            // request must come before reloadResources.
            BookRegistry.request(GUIDE);
            client.reloadResources();
            server = new MinecraftServer(PACK);
            player = server.join(client, "Tester");
            // The plugins get the runtime last, once the world, server and player exist.
            for (IModPlugin plugin : GuideBookExample.entrypoints("jei_mod_plugin", IModPlugin.class)) {
                plugin.onRuntimeAvailable(JEI);
            }
        } catch (Exception e) {
            // Checked failures, such as creating the temporary directory, are wrapped so that
            // start needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the test guide on a fresh screen. */
    public static GuideBookScreen open() {
        start();
        // A new screen each call means no page, history or search text carries over from an
        // earlier open.
        GuideBookScreen screen = new GuideBookScreen(BookRegistry.get(GUIDE).orElseThrow());
        client.setScreen(screen);
        return screen;
    }

    /** Renders one frame with the mouse at (x, y) and returns what was drawn. */
    public static List<GuiRenderState.Drawn> frame(int mouseX, int mouseY) {
        return client.renderFrame(mouseX, mouseY).drawn();
    }

    /** The texts of one frame, in drawing order. */
    public static List<String> texts() {
        // The mouse at 0,0 lies outside the book, which is drawn from 112,50, so no hover changes
        // what is drawn.
        return frame(0, 0).stream().filter(d -> d.kind().equals("text")).map(GuiRenderState.Drawn::text).toList();
    }

    /** Clicks and releases the given button on the shown screen. */
    public static boolean click(double x, double y, int button, boolean shift) {
        Screen screen = client.screen;
        // The second MouseButtonInfo argument holds the modifier bits; 1 is the shift bit and 0
        // means none.
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(button, shift ? 1 : 0));
        // Both press and release are sent, but only the press decides the returned handled flag.
        boolean handled = screen.mouseClicked(event, false);
        screen.mouseReleased(event);
        return handled;
    }

    /** Lets a page turn finish. */
    public static void settle() {
        try {
            // The page turn runs on wall-clock time, so extra frames alone would not finish it;
            // callers render frames around this sleep.
            Thread.sleep(450);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
