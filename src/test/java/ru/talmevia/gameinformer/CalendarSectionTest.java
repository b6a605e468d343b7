package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.GameSteps.*;

import android.app.Activity;
import android.content.Context;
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

import ru.talmevia.gameinformer.catalog.CatalogDetail;

/** J20 the calendar section and J21 the filter, from the drawer of the started app. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSectionTest {

    /** The filter an earlier run left (Filter keeps its boxes in its own preferences). */
    private static void storedFilter(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Filter", Context.MODE_PRIVATE)
                .edit().putString(key, "Y").commit();
    }

    @Test
    public void calendarTabsShowTheGamesOfTheStoredFilter() {
        storedFilter("platformXbox");
        Activity main = AppRunner.launch();
        openSection(main, 1);

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("СКОРО ВЫЙДУТ", tabs.getTabAt(0).getText());
        assertEquals("ТОП ОЖИДАЕМЫХ", tabs.getTabAt(1).getText());
        assertEquals("ВЫШЕДШИЕ", tabs.getTabAt(2).getText());
        assertEquals("4Gamers - Календарь", main.getTitle());

        List<String> soon = titles(mainTab(main, 0));
        assertTrue(soon.toString(), soon.contains("Город теней"));
        assertFalse(soon.contains("Звёздный десант 2"));
        List<String> top = titles(mainTab(main, 1));
        assertTrue(top.toString(), top.contains("Город теней"));
        assertFalse(top.contains("Звёздный десант 2"));
        List<String> released = titles(mainTab(main, 2));
        assertTrue(released.toString(), released.contains("Последний рубеж"));
        assertFalse(released.contains("Гонка на выживание"));
    }

    @Test
    public void filterMenuReturnsTheBoxesKeepsThemAndFiltersTheList() {
        Activity main = AppRunner.launch();
        openSection(main, 1);
        assertTrue(titles(mainTab(main, 0)).contains("Город теней"));

        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(3);
        assertEquals("Фильтр", item.getTitle());
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
        Activity filter = filter(main, R.id.checkBoxPC, R.id.checkBoxStr);

        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals(6, result.getExtras().keySet().stream().filter(k -> k.startsWith("platform")).count());
        assertEquals(59, result.getExtras().keySet().stream().filter(k -> k.startsWith("genre")).count());
        assertEquals("Y", result.getStringExtra("platformPC"));
        assertEquals("Y", result.getStringExtra("genreStr"));
        assertEquals("N", result.getStringExtra("platformXbox"));

        List<String> soon = titles(mainTab(main, 0));
        assertTrue(soon.toString(), soon.contains("Звёздный десант 2"));
        assertFalse(soon.contains("Город теней"));

        // the boxes are kept for the next run of the screen
        main.onOptionsItemSelected(item);
        Activity again = AppRunner.start(shadowOf(main).getNextStartedActivityForResult().intent);
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxPC)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxStr)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxXbox)).isChecked());
    }

    /** A row of the filtered top list counts its view on its own game, not on the full list's. */
    @Test
    public void topListRowCountsTheViewOfTheGameClicked() {
        storedFilter("genreStr");
        Activity main = AppRunner.launch();
        openSection(main, 1);
        RecyclerView top = mainTab(main, 1);
        assertEquals("Звёздный десант 2", titles(top).get(0));
        HashMap<String, String> first = MainActivity.getCalendarTopList().get(0);
        String firstViews = first.get("view");
        int views = Integer.parseInt(texts(top, R.id.textViewCatalogRowView).get(0).trim());

        row(top, 0).performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CatalogDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Звёздный десант 2", detail.getStringExtra("title"));
        assertEquals("calendar", detail.getStringExtra("place"));
        assertEquals(views + 1, Integer.parseInt(((TextView) row(top, 0)
                .findViewById(R.id.textViewCatalogRowView)).getText().toString().trim()));
        assertFalse(first.get("title").equals("Звёздный десант 2"));
        assertEquals(firstViews, first.get("view"));
    }
}
