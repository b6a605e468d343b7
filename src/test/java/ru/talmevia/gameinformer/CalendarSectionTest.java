/*
 * Tests the calendar section of MainActivity opened from the drawer, using GameSteps helpers and
 * NewsFlow.row. A filter is set either by writing a box into the "Filter" preferences before
 * launch or by going through the filter screen from the toolbar menu, and each list is then
 * checked by which titles appear and which do not. Clearing MainActivity's static calendar list
 * before launch makes the section load from MySQL rather than reuse rows kept from an earlier
 * test.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.GameSteps.*;
import static ru.talmevia.gameinformer.NewsFlow.row;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/** J20 the calendar section and J21 the filter, from the drawer of the started app. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSectionTest {

    /** The filter an earlier run left (Filter keeps its boxes in its own preferences). */
    static void storedFilter(String key) {
        // "Y" marks a box as ticked, as in the "Y"/"N" extras the filter screen returns; commit
        // writes at once, so the launch that follows reads the box.
        RuntimeEnvironment.getApplication().getSharedPreferences("Filter", 0).edit().putString(key, "Y").commit();
    }

    private static void shows(RecyclerView list, String shown, String hidden) {
        // The titles go into each assertion's message, so a failure shows the whole list.
        List<String> titles = titles(list);
        assertTrue(titles.toString(), titles.contains(shown));
        assertFalse(titles.toString(), titles.contains(hidden));
    }

    @Test
    public void calendarTabsShowTheGamesOfTheStoredFilter() {
        // Only the Xbox platform box is stored, and the three tabs below are checked against it.
        storedFilter("platformXbox");
        MainActivity.getCalendarList().clear(); // so the section loads from MySQL
        Activity main = AppRunner.launch();
        // Drawer index 1 is the calendar section, as its title checked below shows.
        openSection(main, 1);

        assertEquals("4Gamers - Календарь", main.getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("СКОРО ВЫЙДУТ", tabs.getTabAt(0).getText());
        assertEquals("ТОП ОЖИДАЕМЫХ", tabs.getTabAt(1).getText());
        assertEquals("ВЫШЕДШИЕ", tabs.getTabAt(2).getText());
        shows(mainTab(main, 0), "Город теней", "Звёздный десант 2");
        shows(mainTab(main, 1), "Город теней", "Звёздный десант 2");
        // The released-games tab is checked against its own pair of games, since the first pair
        // belongs to the upcoming tabs.
        shows(mainTab(main, 2), "Последний рубеж", "Гонка на выживание");
    }

    @Test
    public void filterMenuReturnsTheBoxesKeepsThemAndFiltersTheList() {
        Activity main = AppRunner.launch();
        openSection(main, 1);
        assertTrue(titles(mainTab(main, 0)).contains("Город теней"));

        // Menu item id 3 of the toolbar is the filter entry, shown only in this section.
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(3);
        assertEquals("Фильтр", item.getTitle());
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
        // The filter screen's result carries one "Y"/"N" extra per box, 6 platforms and 59 genres
        // in all, with only the two clicked boxes set to "Y".
        Intent result = shadowOf(filter(main, R.id.checkBoxPC, R.id.checkBoxStr)).getResultIntent();
        assertEquals(6, result.getExtras().keySet().stream().filter(k -> k.startsWith("platform")).count());
        assertEquals(59, result.getExtras().keySet().stream().filter(k -> k.startsWith("genre")).count());
        assertEquals("Y", result.getStringExtra("platformPC"));
        assertEquals("Y", result.getStringExtra("genreStr"));
        assertEquals("N", result.getStringExtra("platformXbox"));
        // With the result handed back, the first tab swaps which of the two games it shows.
        shows(mainTab(main, 0), "Звёздный десант 2", "Город теней");

        // the boxes are kept for the next run of the screen
        main.onOptionsItemSelected(item);
        // The second menu selection starts the filter screen again; running it shows which boxes
        // it kept.
        Activity again = AppRunner.start(shadowOf(main).getNextStartedActivityForResult().intent);
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxPC)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxStr)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxXbox)).isChecked());
    }

    /** A genre of several words ("От первого лица") keeps its own games, not those sharing a word. */
    @Test
    public void genreOfSeveralWordsKeepsOnlyItsGames() throws Exception {
        // TAG makes the inserted title this test's own, so other rows cannot match it.
        String game = "Взгляд " + TAG;
        // 30L * 24 * 3600 * 1000 is 2,592,000,000 ms, thirty days ahead; the L keeps the product a
        // long, since it is above the largest int, and the future date puts the game among the
        // upcoming ones in tab 0.
        insertGame("gamenews_calendar", game, new java.text.SimpleDateFormat("dd.MM.yyyy")
                .format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)), "Шутер,От первого лица", "PC", "");
        storedFilter("genre1D");
        MainActivity.getCalendarList().clear();
        Activity main = AppRunner.launch();
        openSection(main, 1);
        shows(mainTab(main, 0), game, "Город теней"); // "Экшен,Стелс,От третьего лица"
    }

    /** A row of the filtered top list counts the view on its own game, not on the full list's. */
    @Test
    public void topListRowCountsTheViewOfTheGameClicked() {
        // The stored genre box makes the top list show a game other than the one first in the full
        // top list, which the assertions below rely on.
        storedFilter("genreStr");
        Activity main = AppRunner.launch();
        openSection(main, 1);
        RecyclerView top = mainTab(main, 1);
        assertEquals("Звёздный десант 2", titles(top).get(0));
        HashMap<String, String> first = MainActivity.getCalendarTopList().get(0);
        // The full list's first entry differs from the clicked row, so a view counted on the wrong
        // entry shows up in the last check.
        assertFalse(first.get("title").equals("Звёздный десант 2"));
        String firstViews = first.get("view");
        // The count shown in the row, trimmed of spaces, is the value the click must raise by one.
        int views = Integer.parseInt(texts(top, R.id.textViewCatalogRowView).get(0).trim());

        row(top, 0).performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("Звёздный десант 2", detail.getStringExtra("title"));
        assertEquals("calendar", detail.getStringExtra("place"));
        // The row, laid out again, shows one more view, while the full list's first entry keeps
        // its count.
        assertEquals(views + 1, Integer.parseInt(((TextView) row(top, 0)
                .findViewById(R.id.textViewCatalogRowView)).getText().toString().trim()));
        assertEquals(firstViews, first.get("view"));
    }
}
