/*
 * Boots the game's registries, runs every mod entrypoint listed in fabric.mod.json resources,
 * starts a client and a server over one resource pack, opens the requested guide book, then drives
 * the open screen from text commands read line by line on standard input. The constructor's steps
 * depend on their order: registries before any mod, the book request before the client's resource
 * reload, the join before JEI plugins run, and the book lookup only after the reload. The instance
 * keeps the client, the server, the current player and the last pointer position, which click and
 * scroll update and frame renders with.
 */
package de.calriro.artemiscore.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calriro.artemiscore.book.BookRegistry;
import de.calriro.artemiscore.book.client.GuideBookScreen;
import de.calriro.artemiscore.book.network.BookNetworking;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.library.runtime.JeiRuntime;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts the mod as Fabric Loader, JEI and the game would (here their stand-ins), opens a guide book and
 * answers commands read from standard input, one a line.
 * Usage: GuideBookExample GAME_DIR RESOURCE_PACK BOOK_ID
 */
public final class GuideBookExample {

    /**
     * Names accepted by the key command; any name missing here makes that command throw.
     */
    private static final Map<String, Integer> KEYS = Map.of("backspace", KeyEvent.KEY_BACKSPACE,
            "delete", KeyEvent.KEY_DELETE, "left", KeyEvent.KEY_LEFT, "right", KeyEvent.KEY_RIGHT,
            "home", KeyEvent.KEY_HOME, "end", KeyEvent.KEY_END, "enter", KeyEvent.KEY_ENTER,
            "escape", KeyEvent.KEY_ESCAPE);

    private final Minecraft client;
    private final MinecraftServer server;
    /**
     * Replaced on every join command, so grant and revoke act on the player from the latest join.
     */
    private ServerPlayer player;
    /**
     * Last position given to click or scroll, starting at 0, 0; frame renders with it, so hover
     * effects follow the last pointer command.
     */
    private int mouseX;
    private int mouseY;

    /**
     * Any failing step throws out of the constructor, including an entrypoint class that cannot be
     * loaded or built and a book missing after the reload; nothing is retried.
     */
    private GuideBookExample(Path gameDirectory, Path pack, Identifier bookId) throws Exception {
        // As the game: the registries are filled before any mod starts.
        Bootstrap.bootStrap();
        // As Fabric Loader: every main entrypoint, then every client entrypoint.
        for (ModInitializer init : entrypoints("main", ModInitializer.class)) init.onInitialize();
        // Every main entrypoint has finished before the first client entrypoint runs, and both run
        // before the client instance exists.
        for (ClientModInitializer init : entrypoints("client", ClientModInitializer.class)) init.onInitializeClient();
        // As the game: the client with its resources, then the server over the pack's data, then the join.
        this.client = Minecraft.start(gameDirectory, pack);
        // As a mod that ships a book: request it before the reload.
        BookRegistry.request(bookId);
        // Runs after the request; if the book is still absent afterwards, the lookup below throws
        // IllegalStateException.
        this.client.reloadResources();
        this.server = new MinecraftServer(pack);
        this.player = this.server.join(this.client, "Dev");
        // As JEI: the runtime is handed to every JEI plugin once the game is running.
        JeiRuntime jei = new JeiRuntime();
        // Every plugin receives the same runtime instance.
        for (IModPlugin plugin : entrypoints("jei_mod_plugin", IModPlugin.class)) plugin.onRuntimeAvailable(jei);
        // As a mod that ships a book: open it.
        this.client.setScreen(new GuideBookScreen(BookRegistry.get(bookId).orElseThrow(
                () -> new IllegalStateException("Book " + bookId + " did not load"))));
    }

    /**
     * A wrong argument count exits with status 2. Commands run until end of input or quit; a
     * RuntimeException from one command becomes an error line and the loop goes on, while
     * exceptions during setup end the program.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: GuideBookExample GAME_DIR RESOURCE_PACK BOOK_ID");
            System.exit(2);
        }
        // Setup finishes, with the book screen open, before the first input line is read.
        GuideBookExample example = new GuideBookExample(Path.of(args[0]), Path.of(args[1]), Identifier.parse(args[2]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // Surrounding whitespace is dropped, so padded lines work and blank lines are skipped.
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                example.run(line);
            } catch (RuntimeException e) {
                // For example, "click 10" prints "error: click 10: " followed by the
                // ArrayIndexOutOfBoundsException, because words[2] is missing.
                System.out.println("error: " + line + ": " + e);
            }
        }
    }

    /** Reads the named entrypoints of every fabric.mod.json on the classpath. */
    public static <T> List<T> entrypoints(String key, Class<T> type) throws Exception {
        // Each fabric.mod.json on the class path is parsed and the array under key is read in file
        // order; each name is loaded, built with its public no-argument constructor and cast to
        // type. A file without entrypoints or without this key adds nothing, while a bad class
        // name, constructor or cast throws and ends the whole scan.
        List<T> found = new ArrayList<>();
        for (URL url : Collections.list(GuideBookExample.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(key)) continue;
                for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                    found.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
                }
            }
        }
        return found;
    }

    /**
     * Splits on single spaces, so two spaces in a row give an empty word and a parse error. screen
     * is read once here; type and tick read the current screen at each step instead, so a change
     * made midway is seen.
     */
    private void run(String line) {
        String[] words = line.split(" ");
        Screen screen = this.client.screen;
        switch (words[0]) {
            case "frame" -> {
                // Prints each drawn item, then the open screen's class and title, or none.
                this.client.renderFrame(this.mouseX, this.mouseY).drawn().forEach(System.out::println);
                System.out.println("screen: " + (this.client.screen == null ? "none"
                        : this.client.screen.getClass().getSimpleName() + " \"" + this.client.screen.getTitle().getString() + "\""));
            }
            case "click" -> {
                this.mouseX = Integer.parseInt(words[1]);
                this.mouseY = Integer.parseInt(words[2]);
                // The button defaults to 0; a fifth word of shift gives modifier 1, any other word
                // gives 0.
                int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                int modifiers = words.length > 4 && words[4].equals("shift") ? 1 : 0;
                MouseButtonEvent event = new MouseButtonEvent(this.mouseX, this.mouseY, new MouseButtonInfo(button, modifiers));
                if (screen != null) {
                    // A click is a press followed by a release at the same point; with no screen
                    // open, only the position is recorded.
                    screen.mouseClicked(event, false);
                    screen.mouseReleased(event);
                }
            }
            case "scroll" -> {
                this.mouseX = Integer.parseInt(words[1]);
                this.mouseY = Integer.parseInt(words[2]);
                // The fourth word is the vertical amount, with no horizontal part; positive values
                // are wheel-up.
                if (screen != null) screen.mouseScrolled(this.mouseX, this.mouseY, 0, Double.parseDouble(words[3]));
            }
            // Everything after "type " is sent, spaces included, one code point at a time with no
            // modifiers; for example, "type a b" sends a, a space, then b.
            case "type" -> line.substring(5).codePoints().forEach(c -> {
                if (this.client.screen != null) this.client.screen.charTyped(new CharacterEvent(c, 0));
            });
            case "key" -> {
                Integer key = KEYS.get(words[1]);
                // An unknown name throws even when no screen is open.
                if (key == null) throw new IllegalArgumentException("unknown key " + words[1]);
                if (screen != null) screen.keyPressed(new KeyEvent(key, 0, 0));
            }
            case "tick" -> {
                // The count defaults to 1, and the loop stops early once the screen is closed.
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count && this.client.screen != null; i++) this.client.screen.tick();
            }
            case "wait" -> {
                try {
                    // An interrupt ends the sleep early and sets the interrupt flag again.
                    Thread.sleep(Long.parseLong(words[1]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "grant", "revoke" -> {
                AdvancementHolder advancement = this.server.getAdvancements().get(Identifier.parse(words[1]));
                // An id the server does not know throws before any progress changes.
                if (advancement == null) throw new IllegalArgumentException("unknown advancement " + words[1]);
                // As a mod that grants it: change the progress, then sync the change.
                if (words[0].equals("grant")) this.player.getAdvancements().grant(advancement);
                else this.player.getAdvancements().revoke(advancement);
                // Runs for grant and revoke alike, whether or not the progress actually changed.
                BookNetworking.syncAdvancement(this.player, advancement);
            }
            case "reload" -> this.server.reload();
            case "leave" -> this.server.leave(this.client);
            // The new player replaces the old one; the open screen is left as it is.
            case "join" -> this.player = this.server.join(this.client, "Dev");
            // Any other first word throws, and main reports it as an error line.
            default -> throw new IllegalArgumentException("unknown command");
        }
    }
}
