/*
 * Starts catalog.Catalog and catalog.Calendar directly by intent over a launched MainActivity
 * whose calendar section was opened, since that loads the lists both screens show. The tests then
 * filter through the filter screen, type a search into the SearchView, press the floating button
 * and click a row, checking the titles shown and the detail that the click starts.
 * AppRunner.forgetStarted empties the record of started screens, so a later look at it sees only
 * what the row click started.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.GameSteps.*;
import static ru.talmevia.gameinformer.NewsFlow.row;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import ru.talmevia.gameinformer.catalog.Calendar;
import ru.talmevia.gameinformer.catalog.Catalog;
import ru.talmevia.gameinformer.catalog.CatalogDetail;

/** J24 catalog.Catalog and catalog.Calendar started by an intent: list, filter, search, FAB, a row. */
@RunWith(RobolectricTestRunner.class)
public class CatalogActivitiesTest {

    /** The app is started and the calendar opened, which loads the lists both activities show. */
    private static Activity mainWithLists() {
        // Cleared so that opening the calendar loads the lists from MySQL again.
        MainActivity.getCalendarList().clear();
        Activity main = AppRunner.launch();
        openSection(main, 1);
        return main;
    }

    /** Searches one game, scrolls back with the FAB and taps the game's row. */
    private static void searchScrollAndTap(Activity activity, RecyclerView list, String query, String game) {
        ((SearchView) activity.findViewById(R.id.search_viewCatalog)).setQuery(query, false);
        // The query must narrow the list to exactly this one game.
        assertEquals(Arrays.asList(game), titles(list));
        // Laying the list out first gives the floating button's scroll a laid-out list to act on.
        row(list, 0);
        activity.findViewById(R.id.floatingCatalog).performClick();
        assertTrue(list.getLayoutManager().isSmoothScrolling());
        row(list, 0).performClick();
    }

    @Test
    public void catalogActivityFiltersSearchesAndOpensTheGame() {
        // The stored genre box decides which games Catalog shows first.
        CalendarSectionTest.storedFilter("genreIndi");
        Activity main = mainWithLists();
        Activity catalog = AppRunner.start(new Intent(main, Catalog.class).putExtra("place", "catalog"));

        assertEquals("Каталог", ((Toolbar) catalog.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = catalog.findViewById(R.id.recyclerCatalog);
        List<String> shown = titles(list);
        assertTrue(shown.toString(), shown.contains("Северный ветер"));
        assertFalse(shown.contains("Последний рубеж"));

        tapWord(catalog, R.id.imageViewFilter); // the word "Фильтр" over the filter button
        // The clicked boxes are handed back to Catalog, whose list then shows the race game and
        // drops the one shown before.
        filter(catalog, R.id.checkBoxIndi, R.id.checkBoxRace);
        shown = titles(list);
        assertTrue(shown.toString(), shown.contains("Гонка на выживание"));
        assertFalse(shown.contains("Северный ветер"));

        AppRunner.forgetStarted(catalog); // the filter screens
        searchScrollAndTap(catalog, list, "гонка на", "Гонка на выживание");
        // The row click's detail starts only after background work, so the test waits for it
        // before running it with startNext.
        assertTrue(AppRunner.waitFor(() -> shadowOf(catalog).peekNextStartedActivity() != null, 20000));
        Activity detail = startNext(catalog);
        assertEquals(CatalogDetail.class, detail.getClass());
        assertEquals("Гонка на выживание",
                ((TextView) detail.findViewById(R.id.textViewCatalogDetailName)).getText().toString());
    }

    /** A failed load of the game's details gives the message and opens no game. */
    @Test
    public void catalogActivityOpensNoGameWhoseDetailsFailToLoad() throws Exception {
        Activity main = mainWithLists();
        Activity catalog = AppRunner.start(new Intent(main, Catalog.class).putExtra("place", "catalog"));
        RecyclerView list = catalog.findViewById(R.id.recyclerCatalog);
        // Clears the earlier starts, so the null check at the end sees only what the row click
        // started.
        AppRunner.forgetStarted(catalog);
        // The click runs while gamenews_catalog is missing; toast waits for a toast and returns
        // its text, which must be NewsDb.FAILED.
        NewsDb.withoutTable("gamenews_catalog", () ->
                assertEquals(NewsDb.FAILED, AppRunner.toast(() -> row(list, 0).performClick())));
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }

    /** Created again (turned, say), the screen asks for no filter and its search reaches the page shown. */
    @Test
    public void calendarActivityCreatedAgainKeepsItsPages() {
        Activity main = mainWithLists();
        // setup runs the screen up to visible; on first entry it starts the filter for a result,
        // which is left unanswered here.
        ActivityController<Calendar> screen = Robolectric.buildActivity(Calendar.class, new Intent(main, Calendar.class)).setup();
        assertNotNull(shadowOf(screen.get()).getNextStartedActivityForResult()); // the filter, on first entry

        // Recreated with its saved state, the screen asks for no filter again.
        Activity again = screen.recreate().get();
        AppRunner.idle();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        ((SearchView) again.findViewById(R.id.search_viewCatalog)).setQuery("тихая", false);
        // The search on the recreated screen filters the list of the page shown.
        assertEquals(Arrays.asList("Тихая гавань"), titles(again.findViewById(R.id.recyclerCalendar)));
    }

    @Test
    public void calendarActivityShowsTwoTabsFilteredSearchedAndOpensTheGame() {
        Activity main = mainWithLists();
        // AppRunner.start runs the filter started on first entry to its end and hands its result
        // back before the window is shown.
        Activity calendar = AppRunner.start(new Intent(main, Calendar.class));

        TabLayout tabs = calendar.findViewById(R.id.tabs);
        // The calendar screen has two tabs, one fewer than the section in MainActivity.
        assertEquals(2, tabs.getTabCount());
        assertEquals("ВСЕ ИГРЫ", tabs.getTabAt(0).getText());
        assertEquals("ТОП ОЖИДАЕМЫХ", tabs.getTabAt(1).getText());
        RecyclerView all = tab(calendar, R.id.viewpager, 0);
        assertTrue(titles(all).containsAll(Arrays.asList("Тихая гавань", "Город теней")));

        calendar.findViewById(R.id.imageViewFilter).performClick();
        filter(calendar, R.id.checkBoxWii);
        List<String> shown = titles(all);
        assertTrue(shown.toString(), shown.contains("Тихая гавань"));
        assertFalse(shown.contains("Город теней"));
        // The Wii filter also reaches the top tab, which no longer shows the hidden game.
        assertFalse(titles(tab(calendar, R.id.viewpager, 1)).contains("Город теней"));

        // The first page's list is taken from the pager again after filtering before the search.
        all = tab(calendar, R.id.viewpager, 0);
        searchScrollAndTap(calendar, all, "тихая", "Тихая гавань");
        // The started intent is checked by class, title and place rather than run.
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        assertEquals(CatalogDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Тихая гавань", detail.getStringExtra("title"));
        assertEquals("calendar", detail.getStringExtra("place"));
    }
}
