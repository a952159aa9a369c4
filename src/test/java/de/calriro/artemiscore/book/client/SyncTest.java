/*
 * Checks that the server sends each player's book unlocks and advancement titles to the client on
 * join, on reload and per advancement, and that the client state follows resource reloads and the
 * connection. All tests share one running TestGame server and client. A test that swaps receivers,
 * grants test:open_vault or leaves the server restores the default in a finally block: both
 * receivers registered, the advancement revoked and Tester joined, because the next test reads the
 * same state. The first test runs the mod initializer a second time inside its own class loader.
 */
package de.calriro.artemiscore.book.client;

import static de.calriro.artemiscore.TestGame.GUIDE;
import static de.calriro.artemiscore.TestGame.client;
import static de.calriro.artemiscore.TestGame.server;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonPrimitive;

import de.calriro.artemiscore.ArtemisCore;
import de.calriro.artemiscore.TestGame;
import de.calriro.artemiscore.book.BookRegistry;
import de.calriro.artemiscore.book.BookText;
import de.calriro.artemiscore.book.network.AdvancementTitlesPayload;
import de.calriro.artemiscore.book.network.BookNetworking;
import de.calriro.artemiscore.book.network.UnlockChangedPayload;
import de.calriro.artemiscore.book.network.UnlockSnapshotPayload;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.recipe.v1.sync.RecipeSynchronization;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SyncTest {

    @BeforeAll
    static void start() {
        TestGame.start();
    }

    /** The shared game already ran onInitialize, so a fresh class loader gives fresh registries and events. */
    @Test
    void initializerRegistersPayloadsAndSyncsEverySerializer() throws Exception {
        // Every classpath entry becomes a URL so the new loader can find the same classes and
        // resources by itself.
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        // With the platform loader as parent, game and mod classes are not delegated to the
        // application loader but defined again, with fresh static registries; closing the loader
        // at the end drops them.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            ((Runnable) loader.loadClass(Isolated.class.getName()).getConstructor().newInstance()).run();
        }
    }

    /**
     * Public, with the implicit public no-argument constructor, so getConstructor().newInstance()
     * can build it by reflection.
     */
    public static final class Isolated implements Runnable {
        @Override
        public void run() {
            Bootstrap.bootStrap();
            // Registered before onInitialize so the check below also covers a serializer from
            // outside the mod.
            RecipeSerializer<?> own = new RecipeSerializer<>();
            Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.fromNamespaceAndPath("mod", "kind"), own);
            new ArtemisCore().onInitialize();
            // The count includes mod:kind. Each entry's key is the failure message, so a
            // serializer that is not synchronized is named.
            assertEquals(6, BuiltInRegistries.RECIPE_SERIALIZER.entrySet().size());
            BuiltInRegistries.RECIPE_SERIALIZER.entrySet().forEach(e ->
                    assertTrue(RecipeSynchronization.isSynchronized(e.getValue()), e.getKey().toString()));
            PayloadTypeRegistry<RegistryFriendlyByteBuf> play = PayloadTypeRegistry.clientboundPlay();
            // Registering a payload type a second time throws IllegalArgumentException, so these
            // three calls prove the initializer already registered each clientbound payload.
            assertThrows(IllegalArgumentException.class, () -> play.register(UnlockSnapshotPayload.TYPE, UnlockSnapshotPayload.STREAM_CODEC));
            assertThrows(IllegalArgumentException.class, () -> play.register(UnlockChangedPayload.TYPE, UnlockChangedPayload.STREAM_CODEC));
            assertThrows(IllegalArgumentException.class, () -> play.register(AdvancementTitlesPayload.TYPE, AdvancementTitlesPayload.STREAM_CODEC));
        }
    }

    @Test
    void joinSendsUnlocksAndTitlesOnlyToClientsThatReceiveThem() {
        AdvancementHolder vault = vault();
        assertEquals("Vault Opened", title(vault));
        assertFalse(unlocked(vault));
        // The grant happens on the server only; the client learns of it through what the join
        // sends.
        TestGame.player.getAdvancements().grant(vault);
        try {
            // With only the snapshot receiver, the rejoin brings the unlock but no titles, and
            // titleFor falls back to the advancement id.
            receivers(true, false);
            rejoin();
            assertTrue(unlocked(vault));
            assertEquals("test:open_vault", title(vault));
            // Now only titles arrive: leaving dropped the unlock and no snapshot restores it,
            // while the title comes back.
            receivers(false, true);
            rejoin();
            assertFalse(unlocked(vault));
            assertEquals("Vault Opened", title(vault));
        } finally {
            TestGame.player.getAdvancements().revoke(vault);
            receivers(true, true);
            rejoin();
        }
    }

    @Test
    void reloadResendsWhileJoinSendsOnce() {
        AdvancementHolder vault = vault();
        int[] snapshots = {0};
        // Drops the usual snapshot receiver so that only the counting one below handles snapshots;
        // it still resets the unlocks as the usual one does.
        receivers(false, true);
        ClientPlayNetworking.registerGlobalReceiver(UnlockSnapshotPayload.TYPE, (payload, context) -> {
            snapshots[0]++;
            BookUnlocks.reset(payload.unlocked());
        });
        try {
            rejoin();
            assertEquals(1, snapshots[0]);
            TestGame.player.getAdvancements().grant(vault);
            // Emptying the titles means the title check below passes only if the reload sent them
            // again.
            BookUnlocks.setTitles(Map.of());
            // A reload sends the joined player a fresh snapshot, so the count reaches 2 and the
            // snapshot carries the grant made after the join.
            server.reload();
            assertEquals(2, snapshots[0]);
            assertTrue(unlocked(vault));
            assertEquals("Vault Opened", title(vault));
        } finally {
            TestGame.player.getAdvancements().revoke(vault);
            // This also unregisters the counting receiver; the reload then sends the revoked
            // state.
            receivers(true, true);
            server.reload();
        }
    }

    @Test
    void syncAdvancementSendsGrantAndRevoke() {
        AdvancementHolder vault = vault();
        try {
            TestGame.player.getAdvancements().grant(vault);
            BookNetworking.syncAdvancement(TestGame.player, vault);
            assertTrue(unlocked(vault));
            TestGame.player.getAdvancements().revoke(vault);
            BookNetworking.syncAdvancement(TestGame.player, vault);
            assertFalse(unlocked(vault));
            // Without the change receiver the next sync reaches no handler, so the unlock stays
            // false.
            ClientPlayNetworking.unregisterGlobalReceiver(UnlockChangedPayload.TYPE.id());
            TestGame.player.getAdvancements().grant(vault);
            BookNetworking.syncAdvancement(TestGame.player, vault);
            assertFalse(unlocked(vault));
        } finally {
            TestGame.player.getAdvancements().revoke(vault);
            // Put back so that later tests still receive per-advancement changes.
            ClientPlayNetworking.registerGlobalReceiver(UnlockChangedPayload.TYPE,
                    (payload, context) -> BookUnlocks.set(payload.advancement(), payload.unlocked()));
        }
    }

    @Test
    void clientInitializerFollowsReloadAndConnection() {
        AdvancementHolder vault = vault();
        Identifier sticks = Identifier.parse("test:sticks");
        // $(playername) resolves to the connected player's name, the Tester that rejoin uses.
        assertEquals("Tester", playerName());
        // Clearing first shows that the client resource reload alone fills the registry and the
        // recipe displays again.
        BookRegistry.clear();
        client.reloadResources();
        assertTrue(BookRegistry.get(GUIDE).isPresent());
        assertTrue(BookRecipeDisplays.recipe(sticks).isPresent());
        assertTrue(BookRecipeDisplays.recipe(Identifier.parse("test:cooked")).isPresent());
        TestGame.player.getAdvancements().grant(vault);
        // Unlocked on the client before leaving, so the check after leave shows that leaving
        // clears it.
        BookNetworking.syncAdvancement(TestGame.player, vault);
        // Leaving resets the client: the name falls back to Player, and the guide, recipe
        // displays, unlocks and titles are emptied.
        server.leave(client);
        try {
            assertEquals("Player", playerName());
            assertTrue(BookRegistry.get(GUIDE).isEmpty());
            assertTrue(BookRecipeDisplays.recipe(sticks).isEmpty());
            assertFalse(unlocked(vault));
            assertEquals("test:open_vault", title(vault));
        } finally {
            TestGame.player.getAdvancements().revoke(vault);
            // The rejoin refills the book data and sends titles again, as the checks after the
            // finally show.
            rejoin();
        }
        assertTrue(BookRegistry.get(GUIDE).isPresent());
        assertTrue(BookRecipeDisplays.recipe(sticks).isPresent());
        assertEquals("Vault Opened", title(vault));
    }

    private static AdvancementHolder vault() {
        return server.getAdvancements().get(Identifier.parse("test:open_vault"));
    }

    private static boolean unlocked(AdvancementHolder advancement) {
        return BookUnlocks.isUnlocked(Optional.of(advancement.id()));
    }

    private static String title(AdvancementHolder advancement) {
        // Gives the title the client holds for the id, or the id itself when no title arrived, as
        // the join test shows.
        return BookUnlocks.titleFor(advancement.id()).getString();
    }

    private static String playerName() {
        return BookText.resolve(new JsonPrimitive("$(playername)")).getString();
    }

    private static void rejoin() {
        // Leaves only when a client player exists, so this also works after a test has already
        // left the server.
        if (client.player != null) server.leave(client);
        // TestGame.player is replaced because the join makes a new server player, and later grants
        // must go to that one.
        TestGame.player = server.join(client, "Tester");
    }

    /** Keeps the snapshot and titles receivers that are asked for, registered as ArtemisCoreClient does. */
    private static void receivers(boolean snapshot, boolean titles) {
        // Both are removed first so the result is exactly the set asked for, even when another
        // receiver, such as the snapshot counter, held a type.
        ClientPlayNetworking.unregisterGlobalReceiver(UnlockSnapshotPayload.TYPE.id());
        ClientPlayNetworking.unregisterGlobalReceiver(AdvancementTitlesPayload.TYPE.id());
        if (snapshot) ClientPlayNetworking.registerGlobalReceiver(UnlockSnapshotPayload.TYPE,
                (payload, context) -> BookUnlocks.reset(payload.unlocked()));
        if (titles) ClientPlayNetworking.registerGlobalReceiver(AdvancementTitlesPayload.TYPE,
                (payload, context) -> BookUnlocks.setTitles(payload.titles()));
    }
}
