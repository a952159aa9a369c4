/*
 * Checks three things: bookmarks saved per book under the client's config directory; text links to
 * entries, URLs and commands, with the back history they leave; and locked or secret content that
 * follows advancements as they are granted and revoked. Coordinates and navigation helpers come
 * from GuideBookScreenTest. Bookmark tabs sit at y 40, 24 px apart from x 150, and the page's
 * bookmark toggle sits at y 70. Each test closes the screen and deletes the bookmark file, so no
 * bookmark leaks into the next test.
 */
package de.calriro.artemiscore.book.client;

import static de.calriro.artemiscore.book.client.GuideBookScreenTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calriro.artemiscore.TestGame;
import de.calriro.artemiscore.book.network.BookNetworking;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BookmarksAndLinksTest {
    static Path file() {
        // The file is named after the guide's id, test:guide, as namespace folder and path.
        return TestGame.client.gameDirectory.toPath().resolve("config/artemiscore/bookmarks/test/guide.json");
    }

    static void grant(boolean grant, String... ids) {
        for (String id : ids) {
            AdvancementHolder holder = TestGame.server.getAdvancements().get(Identifier.parse(id));
            if (grant) TestGame.player.getAdvancements().grant(holder);
            else TestGame.player.getAdvancements().revoke(holder);
            // Granting changes only the server's record; syncing sends it to the client, so the
            // open screen reacts without reopening.
            BookNetworking.syncAdvancement(TestGame.player, holder);
        }
    }

    @AfterEach
    void close() throws Exception {
        TestGame.client.setScreen(null);
        Files.deleteIfExists(file());
    }

    @Test
    void pinnedPageGetsASavedTabThatOpensItUntilRightClicked() throws Exception {
        TestGame.open();
        go("Basics");
        go("Intro");
        corner(NEXT);
        assertEquals(List.of("Bookmark page 3"), tips(292, 70));
        click(292, 70);
        assertEquals(List.of("Remove bookmark from page 3"), tips(292, 70));
        assertEquals(List.of("Intro, page 3"), tips(150, 40));
        // The saved page index is zero-based: page 3 is stored as 2.
        assertTrue(Files.readString(file()).matches("(?s).*\"entry\": \"test:intro\",\\s*\"page\": 2.*"));
        click(TAB, HOME);
        // After Home, the tab still jumps straight to the bookmarked spread.
        click(150, 40);
        assertTrue(texts().containsAll(List.of("Third page", "3 / 3")));
        TestGame.open();
        assertEquals(List.of("Intro, page 3"), tips(150, 40));
        // The right button (1) on a tab removes its bookmark, and the reopen shows the removal was
        // saved.
        TestGame.click(150, 40, 1, false);
        assertEquals(List.of(), tips(150, 40));
        TestGame.open();
        assertEquals(List.of(), tips(150, 40));
    }

    @Test
    void bookmarkSlotsKeepHiddenTargetsAndABadFileIsDropped() throws Exception {
        Files.createDirectories(file().getParent());
        // Truncated JSON drops the whole file, so even its valid first bookmark gets no tab.
        Files.writeString(file(), "[{\"entry\": \"test:intro\", \"page\": 0}, {\"entry\"");
        TestGame.open();
        assertEquals(List.of(), tips(150, 40));
        // A bookmark on a locked entry keeps its slot but draws no tab, and a null element is
        // skipped. The next bookmark therefore takes the tab at 174, not 150.
        Files.writeString(file(), "[{\"entry\": \"test:locked\", \"page\": 0}, null]");
        TestGame.open();
        go("Basics");
        go("Intro");
        assertEquals(List.of(), tips(150, 40));
        // 330,70 is the toggle on the right page, which here is page 2.
        click(330, 70);
        assertEquals(List.of("Intro, page 2"), tips(174, 40));
        assertTrue(Files.readString(file()).contains("test:locked"));
        // A failed save is reported in chat and keeps the new bookmark in memory.
        Files.delete(file());
        // A directory standing where the file goes makes the save fail.
        Files.createDirectories(file());
        click(292, 70);
        assertEquals("The bookmarks could not be saved.", TestGame.client.player.messages().getLast().getString());
        // The kept bookmark takes the third slot, at 198, next to the still hidden locked one.
        assertEquals(List.of("Intro, page 1"), tips(198, 40));
    }

    @Test
    void textLinksOpenEntriesUrlsAndCommands() {
        TestGame.open();
        go("Basics");
        go("Intro");
        assertEquals(List.of("Open: Pages"), tips(253, 85));
        int commands = TestGame.server.executedCommands().size();
        // Shift only inserts a style's insertion, which no book text carries, so nothing runs.
        TestGame.click(229, 85, 0, true);
        assertEquals(commands, TestGame.server.executedCommands().size());
        // "run" is a word in the intro's text "Red plain site run pages" that carries a command
        // click event.
        go("run");
        assertEquals("say hi", TestGame.server.executedCommands().getLast());
        go("site");
        // A URL opens a confirmation screen whose title is the URL, not the link itself.
        assertInstanceOf(ConfirmLinkScreen.class, TestGame.client.screen);
        assertEquals("https://example.com", TestGame.client.screen.getTitle().getString());
        TestGame.client.screen.onClose();
        go("pages");
        assertTrue(texts().contains("Shiny"));
        // Back retraces links: Pages returns to Intro's second page, then to the Basics category.
        click(TAB, BACK);
        assertTrue(texts().contains("Second page"));
        click(TAB, BACK);
        assertTrue(texts().contains("Basic things"));
        // Home starts the history afresh, so Intro opened from the landing text goes back to the
        // landing page, not to Basics.
        click(TAB, HOME);
        go("Intro");
        assertTrue(texts().contains("Second page"));
        click(TAB, BACK);
        assertTrue(texts().contains(LANDING));
    }

    @Test
    void lockedAndSecretContentUnlocksLiveAndLocksAgain() {
        TestGame.open();
        // The locked Vault category shows its advancement's title on hover. The secret category,
        // drawn as "???", shows no tooltip.
        assertEquals(List.of("Unlocks after: Vault Opened"), tips(350, 122));
        assertEquals(List.of(), tips(350, 156));
        go("Vault");
        // Clicking a locked category leaves the landing page in place.
        assertTrue(texts().contains(LANDING));
        go("Basics");
        assertEquals(List.of("Unlocks after: Vault Opened"), tips(345, 135));
        go("Locked Entry");
        List<String> shown = texts();
        // A locked entry cannot be opened, and the secret entry is not listed at all.
        assertTrue(shown.containsAll(List.of("Basic things", "???")) && !shown.contains("Secret Entry"));
        try {
            // Revoking in finally leaves the player without these advancements for the other
            // tests, even when an assertion fails.
            grant(true, "test:open_vault", "test:find_hidden");
            click(TAB, BACK);
            shown = texts();
            assertTrue(shown.containsAll(List.of("Vault", "Hidden")) && !shown.contains("???"));
            assertEquals(List.of(), tips(350, 122));
            go("Vault");
            assertTrue(texts().contains("Vault Entry"));
            click(TAB, BACK);
            go("Basics");
            assertTrue(texts().contains("Secret Entry"));
            go("Locked Entry");
            assertTrue(texts().contains("Unlocked now"));
        } finally {
            grant(false, "test:open_vault", "test:find_hidden");
        }
        // Revocation also takes effect live: the contents page goes back to "???" without
        // reopening.
        click(TAB, BACK);
        shown = texts();
        assertTrue(shown.contains("???") && !shown.contains("Secret Entry"));
        assertEquals(List.of("Unlocks after: Vault Opened"), tips(345, 135));
    }
}
