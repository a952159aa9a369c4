/*
 * Draws and drives an interactive guide book on a fixed book backdrop with two text columns per
 * spread, showing contents and search results, a category's entries, or an entry's pages with
 * images, items, recipes, trades and bookmark tabs. Navigation clicks do not change the view
 * directly; they pass a runnable to beginFlip, and the next render captures the old spread, runs
 * that runnable, captures the new spread and animates the turn for FLIP_DURATION_MS while controls
 * are inactive. An entry is laid out once per showPage by layoutEntry into a list of PageColumn,
 * two per spread, and drawing, page numbers, bookmarks and mouse hit-testing all index that list
 * by physical page. Entry links push origins onto a stack so Back can return across entries, and
 * bookmarks are loaded and saved through BookBookmarks as entry id plus physical page.
 */
package de.calriro.artemiscore.book.client;

import de.calriro.artemiscore.book.Book;
import de.calriro.artemiscore.book.BookCategory;
import de.calriro.artemiscore.book.BookEntry;
import de.calriro.artemiscore.book.BookIcon;
import de.calriro.artemiscore.book.BookMacros;
import de.calriro.artemiscore.book.BookText;
import de.calriro.artemiscore.book.page.BookPage;
import de.calriro.artemiscore.book.page.EmptyPage;
import de.calriro.artemiscore.book.page.ImagePage;
import de.calriro.artemiscore.book.page.LinkPage;
import de.calriro.artemiscore.book.page.RecipePage;
import de.calriro.artemiscore.book.page.RelationsPage;
import de.calriro.artemiscore.book.page.SpotlightPage;
import de.calriro.artemiscore.book.page.TextPage;
import de.calriro.artemiscore.book.page.TradePage;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * The guide book screen. The book graphic is a fixed backdrop; navigation,
 * content lists, bookmarks, images, item art, and recipe previews are drawn
 * over it.
 */
public final class GuideBookScreen extends Screen {

    /**
     * Size of the book graphic, taken from the top-left of the 512×512 book texture by
     * drawBookAtlas; left() and top() centre this rectangle, and the side tabs hang off its right
     * edge.
     */
    private static final int BOOK_WIDTH = 400;
    private static final int BOOK_HEIGHT = 260;
    /**
     * Distance from the book's top to the lower edge of the cover; bottom-row bookmark tabs are
     * placed from it, and renderBookmarkTab clips their outside part to the screen area below it.
     */
    private static final int COVER_BOTTOM = 248;

    /**
     * Horizontal split of the spread: clicks and scrolls left of this x address the left column,
     * others the right, and the page-turn animation is drawn from here.
     */
    private static final int SPINE_X = 200;
    /**
     * Inner page margins; the turn corners sit at these edges 20 px above PAGE_BOTTOM, and
     * PAGE_TOP and PAGE_BOTTOM bound the animated page.
     */
    private static final int PAGE_LEFT = 12;
    private static final int PAGE_RIGHT = 388;
    private static final int PAGE_TOP = 11;
    private static final int PAGE_BOTTOM = 234;

    /**
     * Column origins relative to left() and the shared column width; wrapped text, lists, images
     * and recipe grids are all fitted into TEXT_WIDTH.
     */
    private static final int LEFT_TEXT_X = 24;
    private static final int RIGHT_TEXT_X = 212;
    private static final int TEXT_WIDTH = 164;
    private static final int HEAD_Y = 16;
    private static final int HEADER_RULE_TOP = 25;
    private static final int HEADER_RULE_BOTTOM = 30;
    /**
     * Content band of each column: layoutEntry budgets CONTENT_HEIGHT pixels per column and
     * drawWrapped stops drawing at CONTENT_TOP + CONTENT_HEIGHT.
     */
    private static final int CONTENT_TOP = 33;
    private static final int CONTENT_HEIGHT = 180;
    /**
     * Rows per contents column: category and search-result columns hold 6 rows, entry-index
     * columns hold 12.
     */
    private static final int CATEGORIES_PER_PAGE = 6;
    /**
     * Vertical room left for the search box before the landing text starts on the landing spread.
     */
    private static final int BELOW_SEARCH = 28;
    private static final int INDEX_ROWS_PER_PAGE = 12;
    private static final int FOOTER_Y = 220;
    private static final int LINE_HEIGHT = 9;
    /**
     * Reserved image height above a page's text, smaller when the image page also carries text.
     */
    private static final int IMAGE_HEIGHT = 120;
    private static final int IMAGE_HEIGHT_WITH_TEXT = 96;
    private static final int SPOTLIGHT_HEIGHT = 60;
    private static final int RELATIONS_MIN_HEIGHT = 60;

    /**
     * Vertical position and step of the close, home and back tabs down the book's right edge.
     */
    private static final int TAB_FIRST_Y = 26;
    private static final int TAB_SPACING = 22;
    private static final int TAB_ALLOWANCE = 16;

    /**
     * Atlas coordinates: the large spotlight slot frame is read at (SLOT_U, LARGE_SLOT_V);
     * SLOT_SIZE is also the pitch of recipe and trade slots.
     */
    private static final int SLOT_U = 408;
    private static final int SLOT_SIZE = 20;
    private static final int LARGE_SLOT_V = 136;
    private static final int LARGE_SLOT_SIZE = 36;

    /**
     * Recipe layout in pixels: RECIPE_TOP is the gap above a column's first grid,
     * RECIPE_TITLE_HEIGHT the title line above each grid, RECIPE_GAP the space between stacked
     * grids.
     */
    private static final int ARROW_WIDTH = 11;
    private static final int ARROW_HEIGHT = 7;
    private static final int RECIPE_TOP = 4;
    private static final int RECIPE_TITLE_HEIGHT = 14;
    private static final int RECIPE_DISPLAY_HEIGHT = 145;
    private static final int RECIPE_GAP = 10;
    private static final int TRADE_ROW_HEIGHT = 24;
    /**
     * Length of the page-turn animation; controls stay inactive until this much time has passed
     * since the spreads were captured.
     */
    private static final long FLIP_DURATION_MS = 420;

    /**
     * Bookmark slots form two rows of 14, so capacity is 28: slot indices 0 to 13 run along the
     * top edge, 14 to 27 along the bottom.
     */
    private static final int BOOKMARKS_PER_ROW = 14;
    private static final int BOOKMARK_CAPACITY = BOOKMARKS_PER_ROW * 2;
    private static final int BOOKMARK_SPACING = 24;
    /**
     * Number of tab colours; a tab's colour is its entry id's hash reduced modulo this count.
     */
    private static final int BOOKMARK_COLOR_COUNT = 4;

    /**
     * Label shown in place of a secret category or entry whose advancement is not yet unlocked.
     */
    private static final Component SECRET_NAME =
            Component.translatableWithFallback("book.artemiscore.secret", "???");

    private final Book book;

    /** The navigation view currently shown, without interpreting page numbers. */
    private enum View {
        /** The contents page: landing intro, categories, or search results. */
        CATEGORIES,
        /**
         * A category's entry list on the right page with its description on the left.
         */
        ENTRIES,
        /**
         * An entry's laid-out columns, shown two per spread at pageIndex.
         */
        PAGE
    }

    /** A location to return to when navigating backward through entry links. */
    private record LinkOrigin(View view, BookCategory category, BookEntry entry, int page,
            boolean fromContents) {
    }

    /**
     * Stack of return points: an entry-link click pushes one, Back pops one while on a page, and
     * Home or opening a bookmark clears it.
     */
    private final ArrayDeque<LinkOrigin> linkOrigins = new ArrayDeque<>();

    /**
     * Reloaded from the book texture on every init and passed to the lists, pins and search box
     * created there.
     */
    private BookTheme theme;
    private final List<BookCategory> sortedCategories;
    /**
     * Slot-indexed bookmark list; a slot may hold null, which rebuildBookmarkTabs skips, and the
     * slot index fixes a tab's row and position.
     */
    private final List<BookBookmarks.Bookmark> bookmarks;
    /**
     * Live tab widgets by bookmark, inserted in slot order; each is registered as a widget so it
     * receives clicks.
     */
    private final Map<BookBookmarks.Bookmark, BookmarkButton> bookmarkButtons =
            new LinkedHashMap<>();
    /**
     * Tabs already unregistered but still drawn while they slide out; extractRenderState drops
     * each once its slide has finished.
     */
    private final List<BookmarkButton> retiringBookmarkTabs = new ArrayList<>();
    /**
     * Pin toggles for the left and right page of the current spread; updatePin shows them only
     * where currentBookmark finds a bookmarkable side.
     */
    private BookmarkButton leftPin;
    private BookmarkButton rightPin;

    private View view = View.CATEGORIES;
    @Nullable private BookCategory category;
    @Nullable private BookEntry entry;
    /**
     * Current spread of the entry, so columns 2·pageIndex and 2·pageIndex + 1 are on screen.
     */
    private int pageIndex;
    /** Zero-based contents spread: intro/categories, then entry-index pages. */
    private int contentsPageIndex;
    /** Zero-based virtual search-results spread. */
    private int searchPageIndex;
    /**
     * Kept across init so a resize keeps the typed query; a blank query means the contents are not
     * in search mode.
     */
    private String searchQuery = "";
    private List<BookEntryListWidget.Row> searchResults = List.of();
    /**
     * Set when an entry was opened from the contents index or search results, so Back returns to
     * the contents instead of the category list.
     */
    private boolean openedFromContents;
    /**
     * Alphabetical index of entries in unlocked categories; locked entries sort with an empty key
     * and so come before unlocked ones.
     */
    private List<BookEntry> indexEntries = List.of();

    /**
     * Right-page list, reused for the right contents column and for a category's entries; neither
     * list is a registered widget, so mouseClicked and mouseScrolled forward input to them by
     * hand.
     */
    private BookEntryListWidget listWidget;
    /**
     * Left-page list, used only on contents spreads after the landing spread.
     */
    private BookEntryListWidget leftContentsList;
    private BookSearchBox searchBox;
    private BookButton nextCorner;
    private BookButton prevCorner;
    private BookButton closeTab;
    private BookButton backTab;
    private BookButton homeTab;

    /** One column (left/right text area) of a spread, resolved to wrapped lines. */
    private List<PageColumn> columns = List.of();

    /**
     * Per-recipe preview cache that also stores empty results, so a missing preview is looked up
     * once; showPage clears it before each layout.
     */
    private final Map<Identifier, Optional<BookRecipeDisplays.Display>> recipeDisplays = new HashMap<>();
    /**
     * Last seen BookRecipeDisplays revision; tick rebuilds the current view when it changes.
     */
    private int recipeRevision = BookRecipeDisplays.revision();

    /**
     * True from beginFlip until FLIP_DURATION_MS after the capture; while set, new navigation
     * requests are dropped and controls are inactive.
     */
    private boolean flipping;
    /**
     * Set when Home is pressed during a turn; extractRenderState replays goHome once the turn
     * ends.
     */
    private boolean homeRequested;
    /**
     * Set when the two spreads are captured rather than when the turn is requested, so the
     * animation starts from its first frame.
     */
    private long flipStartMs;
    /**
     * +1 turns forward, −1 backward; passed to the page-turn drawing.
     */
    private int flipDirection;
    /**
     * Holds the captured before and after spreads; closed in init and when the screen is removed.
     */
    private final BookPageTurn pageTurn = new BookPageTurn();
    /** Navigation deferred until the current spread has been captured for the page turn. */
    @Nullable
    private Runnable flipDestination;

    /**
     * A column carries its page only when it is the first column of that page (continuation
     * columns hold null), textOffset pixels reserved above the text for the page's graphic, and
     * recipes only when it is a packed run of recipe pages.
     */
    private record PageColumn(@Nullable BookPage page, int textOffset,
            List<FormattedCharSequence> lines, @Nullable BookEntryListWidget relations,
            List<RecipePlacement> recipes) {

        /**
         * Non-recipe columns get an empty placement list, which drawColumn, the search jump and
         * the bookmark check read as not being a packed recipe column.
         */
        private PageColumn(@Nullable BookPage page, int textOffset,
                List<FormattedCharSequence> lines, @Nullable BookEntryListWidget relations) {
            this(page, textOffset, lines, relations, List.of());
        }

        @Nullable
        public BookPage page() {
            return this.page;
        }

        @Nullable
        public BookEntryListWidget relations() {
            return this.relations;
        }
    }

    /** A fixed region of one vertically packed recipe column. */
    private record RecipePlacement(RecipePage source, Identifier id, int y, Optional<Component> heading) {
    }

    /**
     * Categories are sorted and bookmarks loaded once per screen; init, which runs again on
     * resize, only rebuilds widgets.
     */
    public GuideBookScreen(Book book) {
        super(Component.empty());
        this.book = book;
        this.sortedCategories = book.sortedCategories();
        this.bookmarks = BookBookmarks.load(book.id());
    }

    /**
     * The extra 16 px leaves room for the side tabs on the right; a screen width of 480 gives (480
     * − 400 − 16) / 2 = 32.
     */
    private int left() {
        return (this.width - BOOK_WIDTH - 16) / 2;
    }

    private int top() {
        return (this.height - BOOK_HEIGHT) / 2;
    }

    /**
     * Runs on open and on every resize, recreating all widgets at the new positions. A turn that
     * was requested but not yet captured is taken out first and run at the end without animation,
     * since the page-turn captures are closed here.
     */
    @Override
    protected void init() {
        Runnable pendingTurn = this.flipDestination;
        this.flipDestination = null;
        this.flipping = false;
        this.pageTurn.close();
        this.retiringBookmarkTabs.clear();
        int left = left();
        int top = top();
        Identifier atlas = this.book.texture();

        this.theme = BookTheme.load(atlas);

        this.listWidget = new BookEntryListWidget(left + RIGHT_TEXT_X, top + CONTENT_TOP,
                TEXT_WIDTH, CONTENT_HEIGHT, this.theme);
        this.leftContentsList = new BookEntryListWidget(left + LEFT_TEXT_X, top + CONTENT_TOP,
                TEXT_WIDTH, CONTENT_HEIGHT, this.theme);

        Component searchLabel = Component.translatable("book.artemiscore.search");
        this.searchBox = addWidget(new BookSearchBox(this.font, left + LEFT_TEXT_X, top + CONTENT_TOP,
                TEXT_WIDTH, searchLabel, this.theme));
        // The stored query is restored before the responder is attached, so restoring it does not
        // reach the responder.
        this.searchBox.setValue(this.searchQuery);
        // Each edit jumps back to the first search spread and refreshes the contents directly,
        // without a page turn.
        this.searchBox.setResponder(query -> {
            this.searchQuery = query;
            this.searchPageIndex = 0;
            showCategories();
        });

        int cornerY = top + PAGE_BOTTOM - 20;
        this.prevCorner = addWidget(BookButton.pageCorner(atlas,
                left + PAGE_LEFT, cornerY, false,
                Component.translatable("spectatorMenu.previous_page"), this::pageBack));
        this.nextCorner = addWidget(BookButton.pageCorner(atlas,
                left + PAGE_RIGHT - 20, cornerY, true,
                Component.translatable("spectatorMenu.next_page"), this::pageForward));

        // The three side tabs stack down the book's right edge, TAB_SPACING apart.
        int tabX = left + BOOK_WIDTH;
        this.closeTab = addWidget(BookButton.tab(atlas, tabX, top + TAB_FIRST_Y,
                BookButton.Tab.CLOSE, CommonComponents.GUI_DONE, this::onClose));
        this.homeTab = addWidget(BookButton.tab(atlas, tabX, top + TAB_FIRST_Y + TAB_SPACING,
                BookButton.Tab.HOME,
                Component.translatableWithFallback("book.artemiscore.contents", "Contents"),
                this::goHome));
        this.backTab = addWidget(BookButton.tab(atlas, tabX, top + TAB_FIRST_Y + TAB_SPACING * 2,
                BookButton.Tab.BACK, CommonComponents.GUI_BACK, this::navigateUp));
        // The left pin sits at the right end of the left heading and the right pin at the start of
        // the right heading; drawLeftHead and drawRightHead shorten headings while a pin is
        // visible.
        this.leftPin = addWidget(new BookmarkButton(left + LEFT_TEXT_X + TEXT_WIDTH
                - BookmarkButton.PIN_SIZE, top + HEAD_Y - 2, this.theme, () -> toggleBookmark(0)));
        this.rightPin = addWidget(new BookmarkButton(left + RIGHT_TEXT_X, top + HEAD_Y - 2, this.theme, () -> toggleBookmark(1)));
        rebuildBookmarkTabs();

        // Re-shows the remembered view so the new lists and controls get their rows and
        // visibility.
        switch (this.view) {
            case CATEGORIES -> showCategories();
            case ENTRIES -> showEntries(this.category);
            case PAGE -> showPage(this.entry, this.pageIndex);
        }
        // Runs after the view is restored, so the pending navigation applies on top of the current
        // state.
        if (pendingTurn != null) {
            pendingTurn.run();
        }
    }

    /** Shows the contents view and refreshes its category, index or search rows. */
    private void showCategories() {
        this.view = View.CATEGORIES;
        this.category = null;
        this.entry = null;
        // Search mode recomputes results and clamps searchPageIndex into the new spread range;
        // with 3 results there are 1 + 1 = 2 columns, so one spread, and any index drops to 0.
        if (isSearching()) {
            this.searchResults = findSearchResults();
            this.searchPageIndex = Math.min(
                    this.searchPageIndex, Math.max(0, contentsPageCount() - 1));
        } else {
            // Locked categories contribute nothing; every entry of an unlocked category is listed,
            // ordered by its plain name, case-insensitively.
            this.indexEntries = this.sortedCategories.stream()
                    .filter(c -> BookUnlocks.isUnlocked(c.advancement()))
                    .flatMap(c -> this.book.entriesIn(c.id()).stream())
                    .sorted(Comparator.comparing(
                            e -> BookUnlocks.isUnlocked(e.advancement())
                                    ? BookText.plain(e.name()) : "",
                            String.CASE_INSENSITIVE_ORDER))
                    .toList();
            this.contentsPageIndex = Math.min(
                    this.contentsPageIndex, Math.max(0, contentsPageCount() - 1));
        }
        showContentsRows();
    }

    /** Places the current contents column pair in the two physical entry lists. */
    private void showContentsRows() {
        // Contents spread n shows virtual columns 2n and 2n + 1.
        int leftPage = contentsIndex() * 2;
        showContentsColumn(this.leftContentsList, leftPage);
        showContentsColumn(this.listWidget, leftPage + 1);
        updateControlVisibility();
    }

    /** Virtual column zero is the landing page; later columns use two areas. */
    private void showContentsColumn(BookEntryListWidget list, int page) {
        // Virtual column p maps to content page p − 1, category pages first, then index pages;
        // with 8 categories there are 2 category pages, so column 3 is index page 0 and lists
        // indexEntries 0 to 11. Column 0 (landing) and columns past the end get no rows.
        int contentPage = page - 1;
        if (page == 0 || page >= contentsColumnCount()) {
            list.setRows(List.of());
        } else if (isSearching()) {
            int first = contentPage * CATEGORIES_PER_PAGE;
            int end = Math.min(first + CATEGORIES_PER_PAGE, this.searchResults.size());
            list.setRows(this.searchResults.subList(first, end));
        } else if (contentPage < categoryPageCount()) {
            int first = contentPage * CATEGORIES_PER_PAGE;
            int end = Math.min(first + CATEGORIES_PER_PAGE,
                    this.sortedCategories.size());
            list.setRows(this.sortedCategories.subList(first, end).stream()
                    .map(this::categoryRow).toList());
        } else {
            int first = (contentPage - categoryPageCount()) * INDEX_ROWS_PER_PAGE;
            int end = Math.min(first + INDEX_ROWS_PER_PAGE, this.indexEntries.size());
            list.setRows(this.indexEntries.subList(first, end).stream()
                    .map(this::indexEntryRow).toList(), true);
        }
    }

    /**
     * Whitespace-only queries count as not searching.
     */
    private boolean isSearching() {
        return !this.searchQuery.isBlank();
    }

    /** Returns the relevant contents-spread counter. */
    private int contentsIndex() {
        return isSearching() ? this.searchPageIndex : this.contentsPageIndex;
    }

    /** Whether the contents spread is the decorative landing page. */
    private boolean isContentsIntro() {
        return contentsIndex() == 0;
    }

    /**
     * Spreads needed for the virtual columns, rounded up: 5 columns give 3 spreads.
     */
    private int contentsPageCount() {
        return Mth.positiveCeilDiv(contentsColumnCount(), 2);
    }

    private int categoryPageCount() {
        return Mth.positiveCeilDiv(this.sortedCategories.size(), CATEGORIES_PER_PAGE);
    }

    /**
     * One landing column plus the content columns. Search mode has at least one results column
     * even with no results; otherwise 8 categories and 30 index entries give 1 + 2 + 3 = 6
     * columns.
     */
    private int contentsColumnCount() {
        return 1 + (isSearching()
                ? Math.max(1, Mth.positiveCeilDiv(
                        this.searchResults.size(), CATEGORIES_PER_PAGE))
                : categoryPageCount()
                        + Mth.positiveCeilDiv(this.indexEntries.size(), INDEX_ROWS_PER_PAGE));
    }

    /**
     * Page numbers are the 1-based virtual columns; the right number is drawn only if that column
     * exists, so spread 1 of 6 columns shows 3 and 4 of 6.
     */
    private void drawContentsPageNumbers(GuiGraphicsExtractor graphics, int left, int top) {
        int first = contentsIndex() * 2 + 1;
        int count = contentsColumnCount();
        drawPageIndicator(graphics, first, count, left + LEFT_TEXT_X, top);
        if (first < count) {
            drawPageIndicator(graphics, first + 1, count, left + RIGHT_TEXT_X, top);
        }
    }

    /**
     * Takes a virtual column: columns up to categoryPageCount, the landing column included, are
     * headed as contents, later ones as the entry index.
     */
    private String contentsHeading(int page) {
        if (isSearching()) return "book.artemiscore.search_results";
        return page <= categoryPageCount()
                ? "book.artemiscore.contents"
                : "book.artemiscore.all_entries";
    }

    /**
     * Goes through showEntryById so the category becomes the entry's own, and marks the entry as
     * opened from contents so Back returns there.
     */
    private BookEntryListWidget.Row indexEntryRow(BookEntry result) {
        return entryRow(result, () -> beginFlip(() -> {
            this.openedFromContents = true;
            showEntryById(result.id());
        }));
    }

    /** Every whitespace-separated term must appear in a title or in the page text. */
    private List<BookEntryListWidget.Row> findSearchResults() {
        // Terms are lowercased with Locale.ROOT to match matchesSearch. A category row is added
        // when its name plus description hold every term; locked categories are skipped together
        // with all their entries, and locked entries are skipped too.
        String[] terms = this.searchQuery.strip().toLowerCase(Locale.ROOT).split("\\s+");
        List<BookEntryListWidget.Row> results = new ArrayList<>();
        for (BookCategory candidate : this.sortedCategories) {
            if (!BookUnlocks.isUnlocked(candidate.advancement())) continue;
            if (matchesSearch(BookText.plain(candidate.name()) + " "
                    + BookText.plain(candidate.description()), terms)) {
                results.add(categoryRow(candidate));
            }
            for (BookEntry candidateEntry : this.book.entriesIn(candidate.id())) {
                if (!BookUnlocks.isUnlocked(candidateEntry.advancement())) continue;
                String title = BookText.plain(candidateEntry.name());
                // A title match needs no page target, so the row opens the entry at its first
                // spread.
                if (matchesSearch(title, terms)) {
                    results.add(searchEntryRow(candidateEntry, candidate, null));
                    continue;
                }
                // Gathers the title and each page's text in turn; the first page whose own text,
                // with the title, holds every term becomes the jump target, and the full gathered
                // text catches terms spread across pages, in which case no page is targeted.
                StringJoiner text = new StringJoiner(" ").add(title);
                BookPage matchedPage = null;
                for (BookPage page : candidateEntry.pages()) {
                    String pageContents = searchText(page);
                    text.add(pageContents);
                    if (matchesSearch(title + " " + pageContents, terms)) {
                        matchedPage = page;
                        break;
                    }
                }
                if (matchedPage != null || matchesSearch(text.toString(), terms)) {
                    results.add(searchEntryRow(candidateEntry, candidate, matchedPage));
                }
            }
        }
        return results;
    }

    /**
     * Rows show the category name as subtitle and open the entry at its first spread, then move to
     * the spread of the first column that starts the matched page or holds a grid placed from it;
     * column i is on spread i / 2.
     */
    private BookEntryListWidget.Row searchEntryRow(BookEntry result,
            BookCategory resultCategory, @Nullable BookPage matchedPage) {
        return new BookEntryListWidget.Row(result.icon(), result.name(),
                Optional.of(resultCategory.name()), () -> beginFlip(() -> {
                    this.openedFromContents = true;
                    this.category = resultCategory;
                    showPage(result, 0);
                    if (matchedPage != null) {
                        for (int i = 0; i < this.columns.size(); i++) {
                            PageColumn column = this.columns.get(i);
                            if (column != null && (column.page() == matchedPage
                                    || column.recipes().stream()
                                            .anyMatch(recipe -> recipe.source() == matchedPage))) {
                                this.pageIndex = i / 2;
                                updateControlVisibility();
                                break;
                            }
                        }
                    }
                }));
    }

    /**
     * True when every term occurs as a substring of the lowercased text.
     */
    private static boolean matchesSearch(String text, String[] terms) {
        String normalized = text.toLowerCase(Locale.ROOT);
        for (String term : terms) {
            if (!normalized.contains(term)) return false;
        }
        return true;
    }

    /** Collects the visible text of a page and the names of the items it shows. */
    private String searchText(BookPage page) {
        StringJoiner text = new StringJoiner(" ");
        page.title().ifPresent(title -> text.add(BookText.plain(title)));
        text.add(BookText.plain(pageText(page)));
        if (page instanceof SpotlightPage spotlight && !spotlight.item().item().isEmpty()) {
            text.add(BookText.plain(spotlight.item().item().getHoverName()));
        } else if (page instanceof RecipePage recipe) {
            addRecipeSearchText(text, recipe.recipe());
            recipe.recipe2().ifPresent(id -> addRecipeSearchText(text, id));
        } else if (page instanceof TradePage trade) {
            for (TradePage.Offer offer : trade.offers()) {
                text.add(BookText.plain(offer.cost().getHoverName()));
                offer.secondCost().ifPresent(stack -> text.add(BookText.plain(stack.getHoverName())));
                text.add(BookText.plain(offer.result().getHoverName()));
            }
        }
        return text.toString();
    }

    /**
     * The recipe path becomes words, so "tools/iron_pick" adds "tools iron pick". Result and
     * ingredient names are added only while a world is loaded.
     */
    private void addRecipeSearchText(StringJoiner text, Identifier id) {
        text.add(id.getPath().replace('_', ' ').replace('/', ' '));
        if (this.minecraft == null || this.minecraft.level == null) return;
        BookRecipeDisplays.recipe(id).map(RecipeHolder::value)
                .flatMap(BookRecipeDisplays::grid).ifPresent(grid -> {
                    text.add(BookText.plain(grid.result().getHoverName()));
                    for (List<ItemStack> options : grid.ingredients()) {
                        for (ItemStack item : options) text.add(BookText.plain(item.getHoverName()));
                    }
                });
    }

    /**
     * A locked secret category becomes a nameless, inert placeholder; a locked non-secret one
     * keeps its name and description and is passed with the locked flag and its advancement.
     */
    private BookEntryListWidget.Row categoryRow(BookCategory c) {
        boolean locked = !BookUnlocks.isUnlocked(c.advancement());
        if (locked && c.secret()) {
            return new BookEntryListWidget.Row(BookIcon.EMPTY, SECRET_NAME,
                    Optional.empty(), true, true, Optional.empty(), () -> {});
        }
        Runnable onClick = () -> beginFlip(() -> showEntries(c));
        return new BookEntryListWidget.Row(c.icon(), c.name(), textOrEmpty(c.description()),
                locked, false, c.advancement(), onClick);
    }

    /**
     * Clears openedFromContents so Back from an entry chosen here returns to this list. The
     * entries fill the right list while the left page shows the description.
     */
    private void showEntries(BookCategory selected) {
        this.view = View.ENTRIES;
        this.openedFromContents = false;
        this.category = selected;
        this.entry = null;
        this.listWidget.setRows(this.book.entriesIn(selected.id()).stream()
                .map(this::entryRow).toList(), true);
        updateControlVisibility();
    }

    /**
     * Opens the first spread without changing category, which is already the listed one.
     */
    private BookEntryListWidget.Row entryRow(BookEntry e) {
        return entryRow(e, () -> beginFlip(() -> showPage(e, 0)));
    }

    /**
     * Applies the same secret and locked rules as categoryRow.
     */
    private BookEntryListWidget.Row entryRow(BookEntry e, Runnable onClick) {
        boolean locked = !BookUnlocks.isUnlocked(e.advancement());
        if (locked && e.secret()) {
            return new BookEntryListWidget.Row(BookIcon.EMPTY, SECRET_NAME,
                    Optional.empty(), true, true, Optional.empty(), () -> {});
        }
        return new BookEntryListWidget.Row(e.icon(), e.name(), Optional.empty(),
                locked, false, e.advancement(), onClick);
    }

    /**
     * Treats null, and text that is empty once plain, as no description.
     */
    private static Optional<Component> textOrEmpty(@Nullable Component component) {
        return component == null || BookText.plain(component).isEmpty()
                ? Optional.empty() : Optional.of(component);
    }

    /**
     * The cache is cleared first because layoutEntry's recipeHeight refills it. The requested
     * spread is clamped, so with 5 columns (3 spreads) index 7 becomes 2.
     */
    private void showPage(BookEntry selected, int index) {
        this.view = View.PAGE;
        this.entry = selected;
        this.recipeDisplays.clear();
        this.columns = layoutEntry(selected);
        this.pageIndex = Mth.clamp(index, 0, spreadCount() - 1);
        updateControlVisibility();
    }

    /** Opens an entry through a link while preserving the current history. */
    private void showEntryById(Identifier entryId) {
        // An unknown id does nothing; if the entry's category is not found, the previous category
        // is kept.
        BookEntry target = this.book.entries().get(entryId);
        if (target == null) return;
        BookCategory targetCategory = this.book.categories().get(target.category());
        if (targetCategory != null) this.category = targetCategory;
        showPage(target, 0);
    }

    private void pageForward() {
        turnPage(1);
    }

    private void pageBack() {
        turnPage(-1);
    }

    /**
     * Bounds are checked before the turn starts, while the index change itself is deferred into
     * the flip destination. A category's entry list has a single spread, so turning there does
     * nothing.
     */
    private void turnPage(int direction) {
        if (this.flipping) return;
        if (this.view == View.CATEGORIES) {
            int next = contentsIndex() + direction;
            if (next < 0 || next >= contentsPageCount()) return;
            beginFlip(direction, () -> {
                if (isSearching()) this.searchPageIndex = next;
                else this.contentsPageIndex = next;
                showContentsRows();
            });
        } else if (this.view == View.PAGE) {
            if (this.pageIndex + direction < 0
                    || this.pageIndex + direction >= spreadCount()) return;
            beginFlip(direction, () -> this.pageIndex += direction);
        }
    }

    /**
     * Link and row clicks animate as a forward turn.
     */
    private void beginFlip(Runnable destination) {
        beginFlip(1, destination);
    }

    /**
     * A request made during a turn is dropped, so at most one destination is pending. The
     * destination runs later in extractRenderState, between capturing the old and the new spread.
     */
    private void beginFlip(int direction, Runnable destination) {
        if (this.flipping) return;
        this.flipping = true;
        this.flipDirection = direction;
        this.flipDestination = destination;
        setFocused(null);
        updateControlVisibility();
        playPageTurnSound();
    }

    /** Uses the usual book page-turn sound for navigation and entry links. */
    private void playPageTurnSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.BOOK_PAGE_TURN, 1.0F));
        }
    }

    /**
     * On a page, link history comes first: the stored view, category, entry, spread and contents
     * flag are restored. A stored contents origin shows the current contents spread, since no
     * contents index is stored.
     */
    private void navigateUp() {
        if (this.view == View.PAGE && !this.linkOrigins.isEmpty()) {
            beginFlip(-1, () -> {
                LinkOrigin origin = this.linkOrigins.pop();
                switch (origin.view()) {
                    case CATEGORIES -> showCategories();
                    case ENTRIES -> showEntries(origin.category());
                    case PAGE -> {
                        this.category = origin.category();
                        this.openedFromContents = origin.fromContents();
                        showPage(origin.entry(), origin.page());
                    }
                }
            });
            return;
        }
        // Without history: contents closes the screen, a category list returns to contents, and a
        // page returns to contents when it was opened from there or has no category, else to its
        // category list.
        switch (this.view) {
            case CATEGORIES -> onClose();
            case ENTRIES -> beginFlip(-1, this::showCategories);
            case PAGE -> {
                if (this.category == null || this.openedFromContents) {
                    beginFlip(-1, this::showCategories);
                } else {
                    // Return to the category that contains this Entry.
                    beginFlip(-1, () -> showEntries(this.category));
                }
            }
        }
    }

    /** The Home tab returns to the start and clears cross-entry history. */
    private void goHome() {
        // A press during a turn is remembered and replayed after it. On the landing spread with an
        // empty query only focus is cleared. Otherwise the turn resets both contents indices and
        // either shows the contents or, for a non-empty query, clears the search box.
        if (this.flipping) {
            this.homeRequested = true;
            return;
        }
        if (this.view == View.CATEGORIES
                && this.contentsPageIndex == 0 && this.searchQuery.isEmpty()) {
            setFocused(null);
            return;
        }
        beginFlip(-1, () -> {
            this.linkOrigins.clear();
            this.contentsPageIndex = 0;
            this.searchPageIndex = 0;
            if (this.searchQuery.isEmpty()) showCategories();
            else this.searchBox.setValue("");
        });
    }

    /**
     * The page count is 0 for a category list, which hides both corners; on a page with 3 spreads
     * at index 2, next is hidden and previous shown. The search box shows only on the landing
     * spread and loses focus when hidden.
     */
    private void updateControlVisibility() {
        boolean onPage = this.view == View.PAGE;
        int index = onPage ? this.pageIndex : contentsIndex();
        int pageCount = switch (this.view) {
            case CATEGORIES -> contentsPageCount();
            case ENTRIES -> 0;
            case PAGE -> spreadCount();
        };
        this.nextCorner.visible = (index + 1) < pageCount;
        this.prevCorner.visible = pageCount > 0 && index > 0;

        // Every control is locked while a turn animation is playing.
        this.nextCorner.active = !this.flipping;
        this.prevCorner.active = !this.flipping;
        this.backTab.visible = this.view != View.CATEGORIES;
        this.backTab.active = !this.flipping;
        boolean showSearch = this.view == View.CATEGORIES && isContentsIntro();
        this.searchBox.active = showSearch && !this.flipping;
        this.searchBox.setVisible(showSearch);
        if (!showSearch && getFocused() == this.searchBox) {
            // A hidden search box keeps no focus.
            setFocused(null);
        }
        updatePin(this.leftPin, 0);
        updatePin(this.rightPin, 1);
        this.bookmarkButtons.values().forEach(tab -> tab.active = !this.flipping);
    }

    /** The bookmark for one side of the current spread, keyed by physical page. */
    @Nullable
    private BookBookmarks.Bookmark currentBookmark(int side) {
        // Physical page is 2·pageIndex + side. A blank or missing column is not bookmarkable
        // unless it is the right half of a paired recipe spread, whose second grid is drawn there.
        if (this.view != View.PAGE || this.entry == null) return null;
        int physicalPage = this.pageIndex * 2 + side;
        if (columnAt(physicalPage) == null) {
            PageColumn facing = side == 1 ? columnAt(physicalPage - 1) : null;
            if (facing == null || !facing.recipes().isEmpty() || !(facing.page() instanceof RecipePage recipe)
                    || recipe.recipe2().isEmpty()) return null;
        }
        return new BookBookmarks.Bookmark(this.entry.id().toString(), physicalPage);
    }

    private void updatePin(BookmarkButton button, int side) {
        // A pin is hidden when every slot is full, unless this page is already pinned, so a pinned
        // page still shows its pin. Its label shows the 1-based page.
        BookBookmarks.Bookmark bookmark = currentBookmark(side);
        boolean pinned = bookmark != null && this.bookmarks.contains(bookmark);
        boolean available = BookBookmarks.firstEmptySlot(
                this.bookmarks, BOOKMARK_CAPACITY) >= 0;
        button.visible = bookmark != null && (pinned || available);
        button.active = button.visible && !this.flipping;
        if (button.visible) {
            button.setPinned(pinned, Component.translatable(
                    pinned ? "book.artemiscore.unpin_page" : "book.artemiscore.pin_page",
                    bookmark.page() + 1));
        }
    }

    /**
     * A new bookmark takes the first free slot; with all 28 slots full nothing changes. Tabs are
     * rebuilt so the new one exists, then only that tab slides in.
     */
    private void toggleBookmark(int side) {
        BookBookmarks.Bookmark bookmark = currentBookmark(side);
        if (bookmark == null) return;
        if (this.bookmarks.contains(bookmark)) {
            removeBookmark(bookmark);
            return;
        }
        if (!BookBookmarks.addToFirstEmptySlot(this.bookmarks, bookmark, BOOKMARK_CAPACITY)) return;
        saveBookmarks();
        rebuildBookmarkTabs();
        BookmarkButton added = this.bookmarkButtons.get(bookmark);
        if (added != null) added.slideIn();
        updateControlVisibility();
    }

    /**
     * If the bookmark holds no slot nothing changes. Otherwise its tab stops taking clicks at once
     * but stays in retiringBookmarkTabs so its slide-out is still drawn.
     */
    private void removeBookmark(BookBookmarks.Bookmark bookmark) {
        if (BookBookmarks.clearSlot(this.bookmarks, bookmark)) {
            BookmarkButton removed = this.bookmarkButtons.remove(bookmark);
            if (removed != null) {
                removeWidget(removed);
                removed.slideOut();
                this.retiringBookmarkTabs.add(removed);
            }
            saveBookmarks();
            updateControlVisibility();
        }
    }

    /**
     * A failed save is reported in chat when a player exists; the in-memory bookmarks keep the
     * change either way.
     */
    private void saveBookmarks() {
        if (!BookBookmarks.save(this.book.id(), this.bookmarks)
                && this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(
                    Component.translatable("book.artemiscore.bookmarks_save_failed"));
        }
    }

    /** Resolves a saved bookmark and suppresses targets the player cannot open. */
    @Nullable
    private BookEntry bookmarkEntry(BookBookmarks.Bookmark bookmark) {
        // Unparsable ids, missing entries and locked targets yield null, so they get no tab and
        // cannot be opened.
        return unlockedEntry(Identifier.tryParse(bookmark.entryId()));
    }

    /** Resolves a link target and applies the same unlock rules as regular rows. */
    @Nullable
    private BookEntry unlockedEntry(@Nullable Identifier id) {
        // Both the entry and its category must be unlocked; an entry whose category is not found
        // is allowed.
        BookEntry target = id == null ? null : this.book.entries().get(id);
        if (target == null || !BookUnlocks.isUnlocked(target.advancement())) return null;
        BookCategory targetCategory = this.book.categories().get(target.category());
        return targetCategory == null || BookUnlocks.isUnlocked(targetCategory.advancement())
                ? target : null;
    }

    private void rebuildBookmarkTabs() {
        // Old tabs are unregistered but kept in a copy so a new tab for the same bookmark
        // continues their slide.
        this.bookmarkButtons.values().forEach(this::removeWidget);
        Map<BookBookmarks.Bookmark, BookmarkButton> previousButtons = new HashMap<>(this.bookmarkButtons);
        this.bookmarkButtons.clear();
        int firstX = left() + 32;
        // Tab height shrinks when the book sits near the screen top so top-row tabs still fit
        // above it, clamped between the button's minimum and full height.
        int tabHeight = Mth.clamp(top() + HEAD_Y - 1, BookmarkButton.MIN_TAB_HEIGHT, BookmarkButton.TAB_HEIGHT);
        // Top-row tabs start tabHeight − 5 above the book; bottom-row tabs start 5 above the
        // cover's lower edge, but never so low that they leave the screen.
        int topY = Math.max(0, top() - tabHeight + 5);
        int bottomY = Math.min(this.height - tabHeight, top() + COVER_BOTTOM - 5);
        // Slots past capacity are ignored; slot i goes to the bottom row when i ≥ 14, at x =
        // firstX + (i mod 14)·24, so slot 15 is the second tab of the bottom row.
        for (int i = 0; i < Math.min(BOOKMARK_CAPACITY, this.bookmarks.size()); i++) {
            BookBookmarks.Bookmark bookmark = this.bookmarks.get(i);
            if (bookmark == null) continue;
            BookEntry target = bookmarkEntry(bookmark);
            if (target == null) continue;
            boolean bottom = i >= BOOKMARKS_PER_ROW;
            int x = firstX + (i % BOOKMARKS_PER_ROW) * BOOKMARK_SPACING;
            Component label = Component.translatable("book.artemiscore.bookmark_tab",
                    target.name(), bookmark.page() + 1);
            // Colour and seed depend only on the entry id's hash and the page, so a tab keeps the
            // same look across rebuilds.
            int color = Math.floorMod(target.id().hashCode(), BOOKMARK_COLOR_COUNT);
            long seed = ((long) target.id().hashCode() << 32)
                    ^ (bookmark.page() * -7046029254386353131L);
            BookmarkButton button = addWidget(new BookmarkButton(x, bottom ? bottomY : topY, tabHeight,
                    this.theme, target.icon(), color, bottom,
                    seed, label, () -> openBookmark(bookmark), () -> removeBookmark(bookmark)));
            BookmarkButton previous = previousButtons.get(bookmark);
            if (previous != null) button.continueSlideFrom(previous);
            this.bookmarkButtons.put(bookmark, button);
        }
    }

    private void openBookmark(BookBookmarks.Bookmark bookmark) {
        // Nothing happens if that spread is already shown, and the turn runs backward only toward
        // an earlier spread of the same entry. Opening clears link history and selects the entry's
        // category; page p is on spread p / 2, so page 5 is on spread 2.
        BookEntry target = bookmarkEntry(bookmark);
        if (target == null) return;
        if (this.view == View.PAGE && this.entry == target
                && this.pageIndex == bookmark.page() / 2) return;
        int direction = this.view == View.PAGE && this.entry == target
                && (bookmark.page() / 2) < this.pageIndex ? -1 : 1;
        beginFlip(direction, () -> {
            this.linkOrigins.clear();
            this.openedFromContents = false;
            this.category = this.book.categories().get(target.category());
            showPage(target, bookmark.page() / 2);
        });
    }

    /** Draws the side tabs, the bookmark tabs and the book backdrop behind the page content. */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick) {
        // The order matters: side tabs and outside-hanging bookmark tabs are drawn first so the
        // book covers their inner ends, then tabs lying over the cover are drawn on top.
        extractTransparentBackground(graphics);
        this.closeTab.extractRenderState(graphics, mouseX, mouseY, partialTick);
        this.backTab.extractRenderState(graphics, mouseX, mouseY, partialTick);
        this.homeTab.extractRenderState(graphics, mouseX, mouseY, partialTick);
        renderBookmarkTabs(graphics, mouseX, mouseY, partialTick, true);
        drawBookAtlas(graphics, left(), top());
        renderBookmarkTabs(graphics, mouseX, mouseY, partialTick, false);
    }

    /**
     * Draws either the bookmark tabs that hang outside the cover (behind it,
     * clipped to the area outside the cover) or the ones that lie over it.
     */
    private void renderBookmarkTabs(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick, boolean behindCover) {
        // Retiring tabs get an off-screen mouse so they never show hover.
        for (BookmarkButton tab : this.retiringBookmarkTabs) {
            renderBookmarkTab(graphics, tab, -1, -1, partialTick, behindCover);
        }
        for (BookmarkButton tab : this.bookmarkButtons.values()) {
            renderBookmarkTab(graphics, tab, mouseX, mouseY, partialTick, behindCover);
        }
    }

    private void renderBookmarkTab(GuiGraphicsExtractor graphics, BookmarkButton tab,
            int mouseX, int mouseY, float partialTick, boolean behindCover) {
        // A tab counts as bottom row when it starts at or below 5 px above the cover's lower edge,
        // and hangs outside when it is bottom row or ends within 5 px below the cover top. Each
        // tab is drawn in exactly one pass, and the behind pass clips to the screen strip above or
        // below the cover.
        int coverTop = top();
        int coverBottom = coverTop + COVER_BOTTOM;
        boolean bottom = tab.getY() >= coverBottom - 5;
        boolean canHangOutside = tab.getY() + tab.getHeight() <= coverTop + 5 || bottom;
        if (behindCover != canHangOutside) return;
        if (behindCover) {
            graphics.enableScissor(0, bottom ? coverBottom : 0,
                    this.width, bottom ? this.height : coverTop);
        }
        // The finally block keeps the scissor stack balanced if drawing throws.
        try {
            tab.extractRenderState(graphics, mouseX, mouseY, partialTick);
        } finally {
            if (behindCover) graphics.disableScissor();
        }
    }

    /**
     * Draws the book's region of its 512×512 texture; also used when capturing spreads for a turn.
     */
    private void drawBookAtlas(GuiGraphicsExtractor graphics, int left, int top) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, this.book.texture(),
                left, top, 0, 0, BOOK_WIDTH, BOOK_HEIGHT, 512, 512);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick) {
        // Home pressed during a turn is replayed here once the turn is over.
        if (this.homeRequested && !this.flipping) {
            this.homeRequested = false;
            goHome();
        }
        this.retiringBookmarkTabs.removeIf(BookmarkButton::finishedSlidingOut);
        int left = left();
        int top = top();

        // For a pending navigation the current spread is captured, then the destination runs,
        // controls update and the new spread is captured; both captures are drawn non-interactive
        // with an off-screen mouse, and the timer starts only afterwards.
        if (this.flipDestination != null) {
            Runnable destination = this.flipDestination;
            this.flipDestination = null;
            Consumer<GuiGraphicsExtractor> drawSpread = capture -> {
                drawBookAtlas(capture, left, top);
                drawBookContent(capture, left, top, -1, -1, partialTick, false);
            };
            this.pageTurn.capture(drawSpread, capture -> {
                destination.run();
                updateControlVisibility();
                drawSpread.accept(capture);
            });
            this.flipStartMs = Util.getMillis();
        }

        // Progress runs from 0 to 1 over 420 ms; once it reaches the end the turn finishes and
        // controls become active again.
        long elapsed = Util.getMillis() - this.flipStartMs;
        if (this.flipping && elapsed >= FLIP_DURATION_MS) {
            this.flipping = false;
            updateControlVisibility();
        }
        // Widgets added with addWidget are not rendered by the base screen, so pins, corners and
        // the search box are drawn in drawBookContent, which also puts them into the captured
        // spreads.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        if (this.flipping) {
            // The captured spreads are animated instead of the live page content.
            this.pageTurn.draw(graphics, left + SPINE_X, top + PAGE_TOP, top + PAGE_BOTTOM,
                    188, this.flipDirection, elapsed / (float) FLIP_DURATION_MS);
        } else {
            drawBookContent(graphics, left, top, mouseX, mouseY, partialTick, true);
        }
    }

    private void drawBookContent(GuiGraphicsExtractor graphics, int left, int top, int mouseX,
            int mouseY, float partialTick, boolean interactive) {
        // Shared by live drawing and capture; with interactive false no text hover tooltips are
        // drawn.
        switch (this.view) {
            case CATEGORIES -> {
                boolean intro = isContentsIntro();
                int leftPage = contentsIndex() * 2;
                if (intro && (this.book.centeredTitle()
                        || this.book.centerTitleOnFirstPage())) {
                    drawCenteredPageTitle(graphics, this.book.name(),
                            left + LEFT_TEXT_X, top + HEAD_Y);
                } else {
                    drawLeftHead(graphics, intro ? this.book.name()
                            : Component.translatable(contentsHeading(leftPage)), left, top);
                }
                int rightPage = leftPage + 1;
                // The right heading is drawn on the landing spread or when it differs from the
                // left; otherwise page background is painted over the header rule so both columns
                // read as one section, as with two index columns.
                if (rightPage < contentsColumnCount()
                        && (intro || !contentsHeading(leftPage).equals(
                        contentsHeading(rightPage)))) {
                    drawRightHead(graphics,
                            Component.translatable(contentsHeading(rightPage)), left, top,
                            this.theme.color(BookTheme.Ink.HEADING));
                } else coverHeaderRule(graphics, left + RIGHT_TEXT_X, top);
                if (intro) {
                    this.searchBox.extractRenderState(graphics, mouseX, mouseY, partialTick);
                    drawWrappedWithLinks(graphics, this.book.landingText(),
                            left + LEFT_TEXT_X, top + CONTENT_TOP + BELOW_SEARCH,
                            mouseX, mouseY, interactive);
                } else {
                    this.leftContentsList.render(graphics, this.font, mouseX, mouseY);
                }
                this.listWidget.render(graphics, this.font, mouseX, mouseY);
                if (isSearching() && this.searchResults.isEmpty()) {
                    drawWrapped(graphics, Component.translatable("book.artemiscore.search_empty"),
                            left + RIGHT_TEXT_X, top + CONTENT_TOP, this.theme.color(BookTheme.Ink.BODY));
                }
                drawContentsPageNumbers(graphics, left, top);
            }
            case ENTRIES -> {
                // Set by showEntries before this view is shown.
                if (this.category.centeredTitle()) {
                    drawCenteredPageTitle(graphics, this.category.name(), left + LEFT_TEXT_X,
                            top + HEAD_Y);
                } else drawLeftHead(graphics, this.category.name(), left, top);
                drawRightHead(graphics, this.book.name(), left, top,
                        this.theme.color(BookTheme.Ink.MUTED));
                drawWrappedWithLinks(graphics, this.category.description(), left + LEFT_TEXT_X,
                        top + CONTENT_TOP, mouseX, mouseY, interactive);
                this.listWidget.render(graphics, this.font, mouseX, mouseY);
            }
            case PAGE -> {
                drawPageContent(graphics, left, top, mouseX, mouseY, this.pageIndex, interactive);
                this.leftPin.extractRenderState(graphics, mouseX, mouseY, partialTick);
                this.rightPin.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }
        }
        this.prevCorner.extractRenderState(graphics, mouseX, mouseY, partialTick);
        this.nextCorner.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawLeftHead(GuiGraphicsExtractor graphics, Component text, int left, int top) {
        // With a visible pin on a page view the heading is shortened by the arrow width plus 6 px,
        // from 164 to 147.
        int width = this.view == View.PAGE && this.leftPin.visible
                ? TEXT_WIDTH - ARROW_WIDTH - 6 : TEXT_WIDTH;
        BookTheme.drawText(graphics, this.font,
                BookEntryListWidget.fit(this.font, text, width),
                        left + LEFT_TEXT_X, top + HEAD_Y, this.theme.color(BookTheme.Ink.HEADING));
    }

    private void drawPageIndicator(GuiGraphicsExtractor graphics, int page, int count,
            int pageX, int top) {
        Component text = Component.translatable("book.artemiscore.page_count", page, count);
        // Centred in the column's width on the footer line.
        int x = pageX + (TEXT_WIDTH - this.font.width(text)) / 2;
        BookTheme.drawText(graphics, this.font, text, x, top + FOOTER_Y,
                this.theme.color(BookTheme.Ink.MUTED));
    }

    private void coverHeaderRule(GuiGraphicsExtractor graphics, int pageX, int top) {
        // Paints page background over the header rule band, used where a column has no heading of
        // its own.
        graphics.fill(pageX, top + HEADER_RULE_TOP,
                pageX + TEXT_WIDTH, top + HEADER_RULE_BOTTOM, this.theme.color(BookTheme.Ink.PAGE_BG));
    }

    private void drawRightHead(GuiGraphicsExtractor graphics, Component text, int left, int top, int color) {
        // Right-aligned to the column's right edge and shortened like drawLeftHead while the right
        // pin shows.
        int width = this.view == View.PAGE && this.rightPin.visible
                ? TEXT_WIDTH - ARROW_WIDTH - 6 : TEXT_WIDTH;
        Component fitted = BookEntryListWidget.fit(this.font, text, width);
        BookTheme.drawText(graphics, this.font, fitted,
                left + RIGHT_TEXT_X + TEXT_WIDTH - this.font.width(fitted), top + HEAD_Y, color);
    }

    /**
     * Lines past the content bottom are not drawn; returns the y below the last drawn line, or y
     * unchanged for null. Starting 28 px into the content band leaves room for (180 − 28) / 9 = 16
     * lines.
     */
    private int drawWrapped(GuiGraphicsExtractor graphics, @Nullable Component text, int x, int y, int color) {
        if (text == null) return y;
        int bottom = top() + CONTENT_TOP + CONTENT_HEIGHT;
        for (FormattedCharSequence line : this.font.split(BookText.formatLegacyCodes(text), TEXT_WIDTH)) {
            if (y + LINE_HEIGHT > bottom) break;
            BookTheme.drawText(graphics, this.font, line, x, y, color);
            y += LINE_HEIGHT;
        }
        return y;
    }

    private void drawWrappedWithLinks(GuiGraphicsExtractor graphics, Component text, int x, int y, int mouseX, int mouseY, boolean interactive) {
        drawWrapped(graphics, text, x, y, this.theme.color(BookTheme.Ink.BODY));
        if (interactive) {
            renderTextHover(graphics, wrappedStyleAtMouse(text, x, y, mouseX, mouseY), mouseX, mouseY);
        }
    }

    @Nullable
    private Style wrappedStyleAtMouse(Component text, int x, int y, double mouseX, double mouseY) {
        // Only rows drawWrapped actually drew are hit-tested: the mouse must be inside the column,
        // at or below y, and on a row whose bottom is within the content band. The text is split
        // the same way so the rows match.
        if (mouseX < x || mouseX >= x + TEXT_WIDTH || mouseY < y
                || y + (Mth.floor((mouseY - y) / LINE_HEIGHT) + 1) * LINE_HEIGHT
                > top() + CONTENT_TOP + CONTENT_HEIGHT) return null;
        return styleAtMouse(this.font.split(BookText.formatLegacyCodes(text), TEXT_WIDTH), 1.0F, x, y, mouseX, mouseY);
    }

    private int spreadCount() {
        // At least one spread even when no columns were laid out.
        return Math.max(1, Mth.positiveCeilDiv(this.columns.size(), 2));
    }

    /**
     * Splits an entry into fixed-size columns. Null columns are blank pages that
     * keep the following content on the intended side of the spread.
     */
    private List<PageColumn> layoutEntry(BookEntry selected) {
        // Consecutive recipe pages without visible text are gathered and packed together, and any
        // other page first flushes the gathered run. Recipe pages with text go through the normal
        // layout below.
        List<PageColumn> result = new ArrayList<>();
        List<RecipePage> recipeRun = new ArrayList<>();
        float scale = selected.textScale();
        // Text wraps at TEXT_WIDTH in unscaled units, so at scale 0.5 it wraps at 328 and the
        // drawn lines still span 164 px.
        int wrapWidth = Math.max(1, Mth.floor(TEXT_WIDTH / scale));
        for (BookPage page : selected.pages()) {
            if (page instanceof RecipePage recipe && recipe.text()
                    .filter(textValue -> !BookText.plain(textValue).isBlank()).isEmpty()) {
                recipeRun.add(recipe);
                continue;
            }
            packRecipes(result, recipeRun);
            recipeRun.clear();
            // An empty page without filler becomes a null column, keeping later pages on their
            // side of the spread.
            if (page instanceof EmptyPage empty && !empty.drawFiller()) {
                // Keep following imagery/summaries on the correct text side.
                result.add(null);
                continue;
            }
            // A paired recipe page with text starts on a left column, padding with a null column
            // when the count is odd, and takes the whole spread: the left column holds the page
            // and the right stays null for drawPageContent to fill with the second grid.
            if (page instanceof RecipePage spread && spread.recipe2().isPresent()) {
                if (result.size() % 2 != 0) result.add(null);
                result.add(new PageColumn(page, 0, List.of(), null));
                result.add(null);
                continue;
            }
            Component text = pageText(page);
            List<FormattedCharSequence> lines =
                    this.font.split(BookText.formatLegacyCodes(text), wrapWidth);
            // Space reserved above the text on the page's first column: 60 for a spotlight, 96 + 8
            // for an image with text, 24 per trade offer. An image page without images reserves
            // none.
            int offset = switch (page) {
                case SpotlightPage ignored -> SPOTLIGHT_HEIGHT;
                case ImagePage image when !image.images().isEmpty() -> imageHeight(image) + 8;
                case RecipePage recipePage -> RECIPE_TOP
                        + recipeHeight(recipePage.recipe()) + 8;
                case TradePage trade -> trade.offers().size() * TRADE_ROW_HEIGHT;
                default -> 0;
            };
            boolean hasRelations = page instanceof RelationsPage;
            int start = 0;
            boolean first = true;
            // Each pass fills one column with at least one line, and only the first carries the
            // page and its offset; at scale 1 a spotlight's first column takes 120 / 9 = 13 lines
            // and later columns 20. The loop runs once even for empty text.
            do {
                int textOffset = first ? offset : 0;
                int available = CONTENT_HEIGHT - textOffset;
                int end = Math.min(lines.size(), start
                        + Math.max(1, Mth.floor(available / (LINE_HEIGHT * scale))));
                BookEntryListWidget relations = null;
                // The related-entries list goes into the first column whose remaining lines fit
                // with 60 px left for the list; until then hasRelations keeps the loop adding
                // columns, possibly one with no text. With 25 lines at scale 1 and no offset, the
                // first column keeps 20 lines and the remaining 5 fit under 120 / 9 = 13, so the
                // list goes into the second.
                if (page instanceof RelationsPage related && hasRelations) {
                    int withList = Math.max(0, Mth.floor(
                            (available - RELATIONS_MIN_HEIGHT) / (LINE_HEIGHT * scale)));
                    if (lines.size() - start <= withList) {
                        // Built at the origin because drawColumn sets its real bounds each frame.
                        // Ids with no entry are dropped.
                        relations = new BookEntryListWidget(0, 0, TEXT_WIDTH,
                                RELATIONS_MIN_HEIGHT, this.theme);
                        relations.setRows(related.entries().stream()
                                .map(this.book.entries()::get)
                                .filter(Objects::nonNull).map(this::relatedEntryRow).toList());
                        hasRelations = false;
                    }
                }
                result.add(new PageColumn(first ? page : null, textOffset,
                        lines.subList(start, end), relations));
                start = end;
                first = false;
            } while (start < lines.size() || hasRelations);
        }
        packRecipes(result, recipeRun);
        return result;
    }

    private void packRecipes(List<PageColumn> result, List<RecipePage> pages) {
        // Stacks grids into columns of CONTENT_HEIGHT. A text-less paired page contributes both
        // ids here, stacked rather than side by side. A heading is kept only when the page title
        // differs from the previous grid's title.
        List<RecipePlacement> recipes = new ArrayList<>();
        Optional<Component> previousHeading = Optional.empty();
        int bottom = 0;
        for (RecipePage page : pages) {
            List<Identifier> ids = page.recipe2()
                    .map(second -> List.of(page.recipe(), second))
                    .orElseGet(() -> List.of(page.recipe()));
            for (Identifier id : ids) {
                int height = recipeHeight(id);
                Optional<Component> heading = page.title().equals(previousHeading)
                        ? Optional.empty() : page.title();
                int y = bottom + RECIPE_GAP + (heading.isPresent() ? RECIPE_TITLE_HEIGHT : 0);
                // A grid that would pass the column bottom flushes the current column first, while
                // the first grid of a column is always placed even if too tall. With 74 px grids
                // and no headings: y = 4 (bottom 78), y = 88 (bottom 162), then 172 + 74 > 180
                // starts a new column.
                if (!recipes.isEmpty() && y + height > CONTENT_HEIGHT) {
                    result.add(recipeColumn(recipes));
                    recipes.clear();
                }
                // A column's first grid sits at RECIPE_TOP and drops its heading.
                if (recipes.isEmpty()) {
                    y = RECIPE_TOP;
                    heading = Optional.empty();
                }
                recipes.add(new RecipePlacement(page, id, y, heading));
                bottom = y + height;
                previousHeading = page.title();
            }
        }
        if (!recipes.isEmpty()) result.add(recipeColumn(recipes));
    }

    /**
     * The list is copied because packRecipes clears and reuses it; the first placement's page
     * gives the column a non-null page, whose title drawPageContent uses as the heading.
     */
    private static PageColumn recipeColumn(List<RecipePlacement> recipes) {
        return new PageColumn(recipes.getFirst().source(), 0, List.of(),
                null, List.copyOf(recipes));
    }

    /**
     * Related-entry rows open the target without pushing link history.
     */
    private BookEntryListWidget.Row relatedEntryRow(BookEntry related) {
        return entryRow(related, () -> beginFlip(() -> showEntryById(related.id())));
    }

    @Nullable
    private PageColumn columnAt(int index) {
        return index < this.columns.size() ? this.columns.get(index) : null;
    }

    private void drawPageContent(GuiGraphicsExtractor graphics, int left, int top, int mouseX,
            int mouseY, int pageIdx, boolean interactive) {
        PageColumn leftColumn = columnAt(pageIdx * 2);
        PageColumn rightColumn = columnAt(pageIdx * 2 + 1);
        int leftX = left + LEFT_TEXT_X;
        int rightX = left + RIGHT_TEXT_X;
        int y = top + CONTENT_TOP;
        int leftPageNumber = pageIdx * 2 + 1;
        // Page numbers count every column, blanks included.
        int pageCount = this.columns.size();
        // A left column holding a paired recipe page draws both grids across the spread and its
        // text under the left grid, then returns; the right page number is drawn even though that
        // column is null.
        boolean pairedRecipe = leftColumn != null
                && leftColumn.recipes().isEmpty()
                && leftColumn.page() instanceof RecipePage pairedCheck
                && pairedCheck.recipe2().isPresent();
        if (leftColumn != null) {
            drawPageIndicator(graphics, leftPageNumber, pageCount, leftX, top);
        } else coverHeaderRule(graphics, leftX, top);
        if (rightColumn == null && !pairedRecipe) {
            coverHeaderRule(graphics, rightX, top);
        } else drawPageIndicator(graphics, leftPageNumber + 1, pageCount, rightX, top);

        if (pairedRecipe) {
            RecipePage recipe = (RecipePage) leftColumn.page();
            drawLeftHead(graphics, recipe.title().orElse(this.entry.name()), left, top);
            drawRightHead(graphics, this.category != null
                    ? this.category.name() : this.book.name(), left, top,
                    this.theme.color(BookTheme.Ink.MUTED));
            renderRecipe(graphics, recipe.recipe(),
                    leftX, y + RECIPE_TOP, mouseX, mouseY, interactive);
            renderRecipe(graphics, recipe.recipe2().get(),
                    rightX, y + RECIPE_TOP, mouseX, mouseY, interactive);
            recipe.text().ifPresent(text -> drawWrappedWithLinks(graphics, text, leftX,
                    pairedRecipeTextY(recipe),
                    mouseX, mouseY, interactive));
            return;
        }

        if (leftColumn != null) {
            // A continuation column takes the entry name as its left heading; on the right it gets
            // no heading.
            Component title = leftColumn.page() == null ? this.entry.name()
                    : leftColumn.page().title().orElse(this.entry.name());
            drawLeftHead(graphics, title, left, top);
            drawColumn(graphics, leftColumn, leftX, y, mouseX, mouseY, interactive);
        }
        if (rightColumn != null) {
            if (rightColumn.page() != null) {
                drawRightHead(graphics, rightColumn.page().title().orElse(this.entry.name()),
                        left, top, this.theme.color(BookTheme.Ink.HEADING));
            }
            drawColumn(graphics, rightColumn, rightX, y, mouseX, mouseY, interactive);
        }
    }

    /**
     * Screen y just below the left grid of a paired recipe, shared by drawing and click
     * hit-testing.
     */
    private int pairedRecipeTextY(RecipePage recipe) {
        return top() + CONTENT_TOP + RECIPE_TOP + recipeHeight(recipe.recipe()) + RECIPE_GAP;
    }

    private Component pageText(BookPage page) {
        return switch (page) {
            case TextPage text -> text.text();
            case ImagePage image -> image.text().orElse(CommonComponents.EMPTY);
            case SpotlightPage spotlight -> spotlight.text().orElse(CommonComponents.EMPTY);
            case RecipePage recipe -> recipe.text().orElse(CommonComponents.EMPTY);
            case TradePage trade -> trade.text().orElse(CommonComponents.EMPTY);
            case RelationsPage relations -> relations.text().orElse(CommonComponents.EMPTY);
            // The optional text, a blank line, then the link text underlined and carrying an
            // OpenUrl click.
            case LinkPage link -> {
                // The optional text, then the underlined link.
                MutableComponent combined = Component.empty();
                link.text().ifPresent(t -> combined.append(t).append("\n\n"));
                yield combined.append(link.linkText().copy().withStyle(
                        Style.EMPTY.withUnderlined(true)
                                .withClickEvent(new ClickEvent.OpenUrl(URI.create(link.url())))));
            }
            // Other page types show no text.
            default -> CommonComponents.EMPTY;
        };
    }

    private void drawColumn(GuiGraphicsExtractor graphics, PageColumn column, int x, int y,
            int mouseX, int mouseY, boolean interactive) {
        // A packed recipe column draws only its grids, each heading one title height above its
        // grid.
        if (!column.recipes().isEmpty()) {
            for (RecipePlacement recipe : column.recipes()) {
                int recipeY = y + recipe.y();
                recipe.heading().ifPresent(heading -> BookTheme.drawText(graphics,
                        this.font, BookEntryListWidget.fit(this.font, heading, TEXT_WIDTH),
                        x, recipeY - RECIPE_TITLE_HEIGHT,
                        this.theme.color(BookTheme.Ink.MUTED)));
                renderRecipe(graphics, recipe.id(), x, recipeY, mouseX, mouseY, interactive);
            }
            return;
        }
        if (column.page() instanceof ImagePage image && !image.images().isEmpty()) {
            renderImagePage(graphics, image, x, y);
        } else if (column.page() instanceof SpotlightPage spotlight) {
            renderSpotlightPage(graphics, spotlight, x, y);
        } else if (column.page() instanceof RecipePage recipe) {
            renderRecipe(graphics, recipe.recipe(), x, y + RECIPE_TOP, mouseX, mouseY, interactive);
        } else if (column.page() instanceof TradePage trade) {
            renderTrades(graphics, trade, x, y, mouseX, mouseY, interactive);
        }
        // Text starts below the reserved graphic and is drawn scaled; the relations list fills
        // what is left below it, so 5 lines at scale 1 take 45 px and leave 180 − 0 − 45 = 135.
        int textY = y + column.textOffset();
        drawLines(graphics, column.lines(), x, textY, this.entry.textScale());
        if (interactive) {
            renderTextHover(graphics, styleAtMouse(column.lines(), this.entry.textScale(), x, textY, mouseX, mouseY),
                    mouseX, mouseY);
        }
        if (column.relations() != null) {
            int textHeight = Mth.ceil(column.lines().size() * LINE_HEIGHT * this.entry.textScale());
            column.relations().setBounds(x, textY + textHeight,
                    TEXT_WIDTH, CONTENT_HEIGHT - column.textOffset() - textHeight);
            column.relations().render(graphics, this.font, mouseX, mouseY);
        }
    }

    private void drawLines(GuiGraphicsExtractor graphics,
            List<FormattedCharSequence> lines, int x, int y, float scale) {
        // Line spacing is 9 in scaled space, so 9·scale on screen.
        if (lines.isEmpty()) return;
        // Apply the entry's text scale.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        for (int line = 0; line < lines.size(); line++) {
            BookTheme.drawText(graphics, this.font, lines.get(line),
                    0, line * LINE_HEIGHT, this.theme.color(BookTheme.Ink.BODY));
        }
        graphics.pose().popMatrix();
    }

    @Nullable
    private Style styleAtMouse(List<FormattedCharSequence> lines, float scale, int x, int y,
            double mouseX, double mouseY) {
        // Undoes drawLines' translate and scale, so at scale 0.5 a mouse 20 px right of x is 40
        // units into the line; rows past the last line give null.
        double relX = (mouseX - x) / scale;
        double relY = (mouseY - y) / scale;
        if (relX < 0.0 || relY < 0.0
                || relX >= TEXT_WIDTH / scale) return null;
        int line = Mth.floor(relY / LINE_HEIGHT);
        return line < lines.size() ? styleAtWidth(lines.get(line), Mth.floor(relX)) : null;
    }

    private static int imageHeight(ImagePage page) {
        return page.text().isPresent() ? IMAGE_HEIGHT_WITH_TEXT : IMAGE_HEIGHT;
    }

    private void renderImagePage(GuiGraphicsExtractor graphics, ImagePage page, int leftX, int y) {
        List<Identifier> images = page.images();
        int gap = 4;
        int imageHeight = imageHeight(page);
        // Images share the width with 4 px gaps, so two images are (164 − 4) / 2 = 80 px wide; the
        // optional frame is 1 px larger on every side.
        int imageWidth = (TEXT_WIDTH - gap * (images.size() - 1)) / images.size();
        for (int i = 0; i < images.size(); i++) {
            int imgX = leftX + i * (imageWidth + gap);
            if (page.border()) {
                this.theme.draw(graphics, BookTheme.Sprite.IMAGE_FRAME,
                        imgX - 1, y - 1, imageWidth + 2, imageHeight + 2);
            }
            BookTextures.blitContained(graphics, images.get(i), imgX, y, imageWidth, imageHeight);
        }
    }

    private void renderSpotlightPage(GuiGraphicsExtractor graphics, SpotlightPage page, int leftX, int y) {
        BookIcon icon = page.item();
        int centerX = leftX + TEXT_WIDTH / 2;
        int slotX = centerX - LARGE_SLOT_SIZE / 2;
        int slotY = y + 2;
        blitAtlas(graphics, slotX, slotY, SLOT_U, LARGE_SLOT_V, LARGE_SLOT_SIZE, LARGE_SLOT_SIZE);
        // Texture icons fill the slot inside a 2 px border with no name; items are drawn at double
        // scale and named below the slot.
        if (icon.isTexture()) {
            BookTextures.blitIcon(graphics, icon.texture(), slotX + 2, slotY + 2, LARGE_SLOT_SIZE - 4);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(slotX + 2, slotY + 2);
        graphics.pose().scale(2.0f, 2.0f);
        BookItemRenderer.render(graphics, icon.item(), 0, 0, this.theme.color(BookTheme.Ink.ITEM_SHADOW));
        graphics.pose().popMatrix();
        Component name = BookEntryListWidget.fit(this.font, icon.item().getHoverName(), TEXT_WIDTH);
        BookTheme.drawText(graphics, this.font, name, centerX - this.font.width(name) / 2,
                slotY + LARGE_SLOT_SIZE + 8, this.theme.color(BookTheme.Ink.HEADING));
    }

    private int recipeHeight(Identifier id) {
        // Height of a preview plus its title line if one exists; otherwise, with a world loaded, a
        // grid's rows times 20 plus the title, so a 3×3 grid gives 14 + 60 = 74; failing both, a
        // fixed 27.
        Optional<BookRecipeDisplays.Display> display = recipeDisplay(id);
        if (display.isPresent()) {
            return RECIPE_TITLE_HEIGHT
                    + display.get().height(TEXT_WIDTH, RECIPE_DISPLAY_HEIGHT);
        }
        if (this.minecraft != null && this.minecraft.level != null) {
            return BookRecipeDisplays.recipe(id).map(RecipeHolder::value)
                    .flatMap(BookRecipeDisplays::grid)
                    .map(grid -> RECIPE_TITLE_HEIGHT + recipeGridRows(grid) * SLOT_SIZE)
                    .orElse(27);
        }
        return 27;
    }

    private Optional<BookRecipeDisplays.Display> recipeDisplay(Identifier id) {
        // Empty results are cached too, so a missing preview is not looked up again until showPage
        // clears the cache.
        return this.recipeDisplays.computeIfAbsent(id,
                key -> BookRecipeDisplays.find(key, this.theme.atlas()));
    }

    @Override
    public void tick() {
        super.tick();
        // When displays change and no turn is running, the current view is rebuilt in place, a
        // page being re-laid out at its current spread; a category's entry list needs nothing.
        if (!this.flipping && this.recipeRevision != BookRecipeDisplays.revision()) {
            this.recipeRevision = BookRecipeDisplays.revision();
            switch (this.view) {
                case CATEGORIES -> showContentsRows();
                case PAGE -> showPage(this.entry, this.pageIndex);
                case ENTRIES -> {
                }
            }
        }
        // Previews are ticked only while a page view is shown and not turning.
        if (this.view == View.PAGE && !this.flipping) {
            this.recipeDisplays.values()
                    .forEach(display -> display.ifPresent(BookRecipeDisplays.Display::tick));
        }
    }

    /** Draws a compact trade exchange with hover/tooltips for each stack. */
    private void renderTrades(GuiGraphicsExtractor graphics, TradePage page, int x, int y,
            int mouseX, int mouseY, boolean interactive) {
        // With one cost, cost and result sit 43 px either side of the centre; with two costs,
        // fixed positions with a plus between the costs. A stack is hovered when the mouse is
        // inside the row and within half the hit width of its centre, and the last hovered stack
        // of the frame gets the tooltip.
        ItemStack hovered = ItemStack.EMPTY;
        int center = x + TEXT_WIDTH / 2;
        for (TradePage.Offer offer : page.offers()) {
            boolean twoCosts = offer.secondCost().isPresent();
            int costCenter = twoCosts ? x + 24 : center - 43;
            int arrowCenter = twoCosts ? x + 108 : center;
            int resultCenter = twoCosts ? x + 137 : center + 43;
            int hitWidth = twoCosts ? 46 : 74;
            renderTradeStack(graphics, offer.cost(), costCenter, y);
            if (twoCosts) {
                renderTradeStack(graphics, offer.secondCost().get(), x + 78, y);
                this.theme.draw(graphics, BookTheme.Sprite.PLUS, x + 49, y + 8);
            }
            BookRecipeArt.arrow(graphics, this.book.texture(), arrowCenter - ARROW_WIDTH / 2, y + 6);
            renderTradeStack(graphics, offer.result(), resultCenter, y);
            if (interactive && mouseY >= y && mouseY < y + TRADE_ROW_HEIGHT - 2) {
                if (Math.abs(mouseX - costCenter) < hitWidth / 2) {
                    hovered = offer.cost();
                } else if (twoCosts && Math.abs(mouseX - (x + 78)) < hitWidth / 2) {
                    hovered = offer.secondCost().get();
                } else if (Math.abs(mouseX - resultCenter) < hitWidth / 2) {
                    hovered = offer.result();
                }
            }
            y += TRADE_ROW_HEIGHT;
        }
        if (!hovered.isEmpty()) {
            graphics.setTooltipForNextFrame(this.font, hovered, mouseX, mouseY);
        }
    }

    private void renderTradeStack(GuiGraphicsExtractor graphics, ItemStack stack, int center, int y) {
        // Slot frame centred on the given x, with the item inset 2 px and its count decorations.
        int slotX = center - SLOT_SIZE / 2;
        BookRecipeArt.slot(graphics, this.book.texture(), slotX, y, SLOT_SIZE);
        BookItemRenderer.render(graphics, stack, slotX + 2, y + 2,
                this.theme.color(BookTheme.Ink.ITEM_SHADOW));
        graphics.itemDecorations(this.font, stack, slotX + 2, y + 2);
    }

    private static int recipeGridRows(BookRecipeDisplays.Grid grid) {
        // Rows rounded up and at least one, so 5 ingredients in 3 columns give 2 rows.
        return Math.max(1, Mth.positiveCeilDiv(grid.ingredients().size(),
                grid.columns()));
    }

    /**
     * Renders a recipe preview. Without one, draws the recipe grid from the
     * loaded world: a centred result title, ingredient slots that cycle through
     * their accepted items, an arrow, and the result slot.
     *
     * @return the y below the rendered recipe
     */
    private int renderRecipe(GuiGraphicsExtractor graphics, Identifier recipeId, int pageX, int y,
            int mouseX, int mouseY, boolean interactive) {
        // A preview draws itself under a centred title. Without one, the fallback needs a loaded
        // world and a known grid recipe; otherwise an error line is drawn instead.
        Optional<BookRecipeDisplays.Display> preview = recipeDisplay(recipeId);
        if (preview.isPresent()) {
            BookRecipeDisplays.Display display = preview.get();
            drawCenteredPageTitle(graphics, display.title(), pageX, y);
            int displayY = y + RECIPE_TITLE_HEIGHT;
            display.draw(graphics, pageX, displayY, TEXT_WIDTH, RECIPE_DISPLAY_HEIGHT,
                    mouseX, mouseY, interactive);
            return displayY + display.height(TEXT_WIDTH, RECIPE_DISPLAY_HEIGHT);
        }
        if (this.minecraft == null || this.minecraft.level == null) {
            return drawWrapped(graphics,
                    Component.translatable("book.artemiscore.no_world"),
                    pageX, y, this.theme.color(BookTheme.Ink.ERROR));
        }
        Optional<BookRecipeDisplays.Grid> grid = BookRecipeDisplays.recipe(recipeId)
                .map(RecipeHolder::value)
                .flatMap(BookRecipeDisplays::grid);
        if (grid.isEmpty()) {
            return drawWrapped(graphics,
                    Component.translatable("book.artemiscore.unknown_recipe", recipeId.toString()),
                    pageX, y, this.theme.color(BookTheme.Ink.ERROR));
        }

        BookRecipeDisplays.Grid crafting = grid.get();
        ItemStack result = crafting.result();

        // Centred title.
        drawCenteredPageTitle(graphics, result.getHoverName(), pageX, y);
        y += RECIPE_TITLE_HEIGHT;

        List<List<ItemStack>> ingredients = crafting.ingredients();
        int columns = crafting.columns();
        int rows = recipeGridRows(crafting);
        int gridWidth = columns * SLOT_SIZE;
        int gridHeight = rows * SLOT_SIZE;
        // Grid, arrow and result are centred as one block; with 3 columns that is 60 + 6 + 11 + 6
        // + 20 = 103 px, so gridX is pageX + 30.
        int totalWidth = gridWidth + 6 + ARROW_WIDTH + 6 + SLOT_SIZE;
        int gridX = pageX + (TEXT_WIDTH - totalWidth) / 2;

        // The shown option advances once per second, wrapping through each slot's options.
        long cycle = Util.getMillis() / 1000L;
        ItemStack hovered = ItemStack.EMPTY;

        // Ingredients: one slot per ingredient slot, cycling through choices.
        for (int i = 0; i < ingredients.size(); i++) {
            int slotX = gridX + (i % columns) * SLOT_SIZE;
            int slotY = y + (i / columns) * SLOT_SIZE;
            BookRecipeArt.slot(graphics, this.book.texture(), slotX, slotY, SLOT_SIZE);
            List<ItemStack> options = ingredients.get(i);
            if (!options.isEmpty()) {
                ItemStack shown = options.get((int) (cycle % options.size()));
                BookItemRenderer.render(graphics, shown, slotX + 2, slotY + 2,
                        this.theme.color(BookTheme.Ink.ITEM_SHADOW));
                if (interactive && isRecipeSlotHovered(slotX, slotY, mouseX, mouseY)) hovered = shown;
            }
        }

        // Arrow + result slot.
        int arrowX = gridX + gridWidth + 6;
        // Arrow and result slot are vertically centred on the grid.
        BookRecipeArt.arrow(graphics, this.book.texture(), arrowX, y + (gridHeight - ARROW_HEIGHT) / 2);

        int resultX = arrowX + ARROW_WIDTH + 6;
        int resultY = y + (gridHeight - SLOT_SIZE) / 2;
        BookRecipeArt.slot(graphics, this.book.texture(), resultX, resultY, SLOT_SIZE);
        BookItemRenderer.render(graphics, result, resultX + 2, resultY + 2,
                this.theme.color(BookTheme.Ink.ITEM_SHADOW));
        graphics.itemDecorations(this.font, result, resultX + 2, resultY + 2);
        if (interactive && isRecipeSlotHovered(resultX, resultY, mouseX, mouseY)) hovered = result;

        if (!hovered.isEmpty()) {
            graphics.setTooltipForNextFrame(this.font, hovered, mouseX, mouseY);
        }
        return y + gridHeight;
    }

    private void drawCenteredPageTitle(GuiGraphicsExtractor graphics, Component title, int x, int y) {
        // Shortened to the column width and centred in it.
        Component fitted = BookEntryListWidget.fit(this.font, title, TEXT_WIDTH);
        BookTheme.drawText(graphics, this.font, fitted,
                x + (TEXT_WIDTH - this.font.width(fitted)) / 2, y,
                this.theme.color(BookTheme.Ink.HEADING));
    }

    private static boolean isRecipeSlotHovered(int x, int y, int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + SLOT_SIZE
                && mouseY >= y && mouseY < y + SLOT_SIZE;
    }

    /** The style under a screen-space x within one wrapped line (mouse hit-testing). */
    private Style styleAtWidth(FormattedCharSequence line, int x) {
        // Sums code point widths and returns the style of the first code point whose right edge
        // passes x, or null when x is past the line's end.
        float[] width = {0.0f};
        Style[] hit = {null};
        line.accept((index, style, codePoint) -> {
            width[0] += this.font.getSplitter().stringWidth(FormattedCharSequence.codepoint(codePoint, style));
            if (width[0] > x) {
                hit[0] = style;
                return false;
            }
            return true;
        });
        return hit[0];
    }

    /** Blits a region of the book atlas. */
    private void blitAtlas(GuiGraphicsExtractor graphics, int x, int y,
            int u, int v, int width, int height) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, this.book.texture(),
                x, y, u, v, width, height, 512, 512);
    }

    @Nullable
    private String entryLink(Style style) {
        // Only custom click events with the entry-link id and a string payload count; the payload
        // string is the link target.
        ClickEvent click = style.getClickEvent();
        return click instanceof ClickEvent.Custom custom
                && custom.id().equals(BookMacros.ENTRY_LINK)
                && custom.payload().orElse(null) instanceof StringTag target
                ? target.value() : null;
    }

    @Nullable
    private Identifier entryLinkId(String target) {
        // A target without a colon is a path in the book's namespace, so "alpha" resolves there;
        // one with a colon is parsed whole.
        return target.contains(":") ? Identifier.tryParse(target)
                : Identifier.tryBuild(this.book.id().getNamespace(), target);
    }

    /**
     * Handles a text click. Book links are intercepted here so the parent entry
     * context survives; ordinary links still use vanilla behaviour.
     */
    private boolean handleComponentClicked(@Nullable Style style, MouseButtonEvent event) {
        // Non-book styles: shift-click inserts the insertion text and returns false, URLs go to
        // the vanilla URL handling, and other click events use vanilla handling and consume the
        // click.
        String link = style == null ? null : entryLink(style);
        if (link == null) {
            if (style == null) return false;
            if (event.hasShiftDown()) {
                if (style.getInsertion() != null) insertText(style.getInsertion(), false);
                return false;
            }
            if (style.getClickEvent() == null) return false;
            if (style.getClickEvent() instanceof ClickEvent.OpenUrl url) {
                return clickUrlAction(this.minecraft, this, url.uri());
            }
            defaultHandleGameClickEvent(style.getClickEvent(), this.minecraft, this);
            return true;
        }

        // Book links consume the click even when the target is locked or a turn is running. A link
        // to the entry already on its first spread does nothing. The origin is captured now and
        // pushed in the deferred step so Back can return to it.
        BookEntry target = unlockedEntry(entryLinkId(link));
        if (this.flipping || target == null) return true;
        if (this.view == View.PAGE && this.entry == target && this.pageIndex == 0) return true;
        LinkOrigin origin = new LinkOrigin(this.view, this.category,
                this.entry, this.pageIndex, this.openedFromContents);
        beginFlip(() -> {
            this.linkOrigins.push(origin);
            showEntryById(target.id());
        });
        return true;
    }

    private void renderTextHover(GuiGraphicsExtractor graphics, @Nullable Style style, int mouseX, int mouseY) {
        // Book links get a tooltip naming the target, or an unavailable message when it is locked
        // or missing; other styles use the vanilla hover effect.
        if (style == null) return;
        String link = entryLink(style);
        if (link == null) {
            graphics.componentHoverEffect(this.font, style, mouseX, mouseY);
            return;
        }
        BookEntry target = unlockedEntry(entryLinkId(link));
        Component label = target == null
                ? Component.translatable("book.artemiscore.entry_link_unavailable")
                : Component.translatable("book.artemiscore.entry_link_open", target.name());
        graphics.setTooltipForNextFrame(this.font, label, mouseX, mouseY);
    }

    /** Handles text links and list rows before the widgets receive the click. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // During a turn, clicks reach only the registered widgets.
        if (this.flipping) return clickWidget(event, doubleClick);
        // Text links and the two entry lists, which are not registered widgets, are hit-tested
        // only for the left button (0). Other buttons go to the widgets.
        if (button == 0) {
            if (this.view == View.PAGE) {
                // On a page the side comes from the spine; that column's relations list gets the
                // first chance, then its text. A paired recipe's text sits under the left grid, so
                // it is hit-tested there rather than through the column's lines.
                int side = mouseX < left() + SPINE_X ? 0 : 1;
                PageColumn column = columnAt(this.pageIndex * 2 + side);
                if (column != null) {
                    if (column.relations() != null
                            && column.relations().mouseClicked(mouseX, mouseY)) return true;
                    int x = left() + (side == 0 ? LEFT_TEXT_X : RIGHT_TEXT_X);
                    int y = top() + CONTENT_TOP;
                    Style style = side == 0 && column.recipes().isEmpty()
                            && column.page() instanceof RecipePage recipe
                            && recipe.recipe2().isPresent()
                            && recipe.text().isPresent()
                            ? wrappedStyleAtMouse(recipe.text().get(), x,
                            pairedRecipeTextY(recipe), mouseX, mouseY)
                            : styleAtMouse(column.lines(), this.entry.textScale(), x,
                            y + column.textOffset(), mouseX, mouseY);
                    if (handleComponentClicked(style, event)) return true;
                }
            } else {
                // Elsewhere the clickable text is the category description or, on the landing
                // spread, the landing text below the search box; then the left contents list
                // (after the landing spread) and the right list are tried.
                int x = left() + LEFT_TEXT_X;
                int y = top() + CONTENT_TOP;
                Style style = this.view == View.ENTRIES
                        ? wrappedStyleAtMouse(this.category.description(), x, y, mouseX, mouseY)
                        : isContentsIntro() ? wrappedStyleAtMouse(
                                this.book.landingText(), x, y + BELOW_SEARCH, mouseX, mouseY) : null;
                if (handleComponentClicked(style, event)) return true;
                if (this.view == View.CATEGORIES && !isContentsIntro()
                        && this.leftContentsList.mouseClicked(mouseX, mouseY)) return true;
                if (this.listWidget.mouseClicked(mouseX, mouseY)) return true;
            }
        }
        // Other buttons and unhandled clicks go to the registered widgets.
        return clickWidget(event, doubleClick);
    }

    private boolean clickWidget(MouseButtonEvent event, boolean doubleClick) {
        // The first widget that accepts the click receives focus.
        for (GuiEventListener widget : children()) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                if (event.button() == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    /** Scrolls the list under the mouse instead of the whole Screen. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!this.flipping) {
            // Picks the list under the mouse: on a page, the relations list of that side's column;
            // on contents past the landing spread, the left list left of the spine; otherwise the
            // right list. Scrolls during a turn or over no list go to the base screen.
            BookEntryListWidget hoveredList = this.listWidget;
            if (this.view == View.PAGE) {
                int side = mouseX < left() + SPINE_X ? 0 : 1;
                PageColumn column = columnAt(this.pageIndex * 2 + side);
                hoveredList = column == null ? null : column.relations();
            } else if (this.view == View.CATEGORIES && !isContentsIntro()
                    && mouseX < left() + SPINE_X) {
                hoveredList = this.leftContentsList;
            }
            if (hoveredList != null && hoveredList.isMouseOver(mouseX, mouseY)) {
                return hoveredList.mouseScrolled(scrollY);
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void removed() {
        // Closes the page-turn captures before the screen goes away.
        this.pageTurn.close();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the book is open.
        return false;
    }
}
