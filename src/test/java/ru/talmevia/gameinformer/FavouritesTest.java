/*
 * Checks the Favourites section, drawer item 6, against marks set in four detail screens. The
 * marks are set on a news item, a review, an upcoming calendar game and a released catalog game.
 * Each of the four tabs must hold its one marked row, and each row must open the matching detail
 * screen. A failed review load must show the message and start nothing. A news row unmarked while
 * a search is active must leave its tab once the user comes back.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.talmevia.gameinformer.catalog.CatalogDetail;
import ru.talmevia.gameinformer.recens.RecensDetail;

/** J26: the Favourites section built from the marks set in the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Titles of rows the database already holds; each one is marked once from its own detail
     * screen.
     */
    private static final String NEWS = "Анонсирована новая часть";
    private static final String REVIEW = "Рецензия: «Северный ветер»";
    private static final String COMING = "Город теней";
    private static final String RELEASED = "Последний рубеж";

    @Before
    public void setUp() {
        AccountSteps.freshProcess();
    }

    /** J26 */
    @Test
    public void marksFromDetailScreensFillFourTabsAndUnmarkedRowGoes() throws Exception {
        Activity main = AppRunner.launch();
        AccountSteps.toggleFavourite(AccountSteps.clickRow(main, "fragmentNews", R.id.recyclerMain, NEWS),
                R.id.buttonNewsDetailChouse);
        AccountSteps.toggleFavourite(AccountSteps.clickRow(main, "fragmentNews", R.id.recyclerMain, REVIEW),
                R.id.buttonNewsDetailChouse);
        // Drawer item 1 is the calendar section, whose list appears only after loading, hence the
        // wait.
        AccountSteps.drawer(main).setSelection(1, true);
        assertTrue(AppRunner.waitFor(() -> AccountSteps.list(main, "fragmentCalendar", R.id.recyclerCalendar) != null, 20000));
        AccountSteps.toggleFavourite(AccountSteps.clickRow(main, "fragmentCalendar", R.id.recyclerCalendar, COMING),
                R.id.buttonCalendarDetailChouse);
        ((ViewPager) main.findViewById(R.id.viewpagerMainPage)).setCurrentItem(2);
        AppRunner.idle();
        AccountSteps.toggleFavourite(AccountSteps.clickRow(main, "fragmentCalendarCatalog", R.id.recyclerMain, RELEASED),
                R.id.buttonCatalogDetailChouse);

        AccountSteps.drawer(main).setSelection(6, true);
        assertTrue(AppRunner.waitFor(() -> AccountSteps.list(main, "fragmentChouseNews", R.id.recyclerChouseNews) != null, 20000));
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The Favourites section shows four tabs, one for each kind of mark.
        assertEquals(4, tabs.getTabCount());
        assertEquals(1, MainActivity.getNewsChouseList().size());
        // The news title is matched by its start only, so the row may carry more text after it.
        assertTrue(MainActivity.getNewsChouseList().get(0).get("title").startsWith(NEWS));
        assertEquals(REVIEW, MainActivity.getRecensChouseList().get(0).get("title"));
        assertEquals(COMING, MainActivity.getCalendarChouseList().get(0).get("title"));
        assertEquals(RELEASED, MainActivity.getCatalogChouseList().get(0).get("title"));

        assertEquals(CatalogDetail.class.getName(), AccountSteps.clickRow(main, "fragmentChouseCalendar",
                R.id.recyclerChouseCalendar, COMING).getComponent().getClassName());
        ViewPager pager = main.findViewById(R.id.viewpagerMainPage);
        pager.setCurrentItem(3);
        AppRunner.idle();
        assertEquals(CatalogDetail.class.getName(), AccountSteps.clickRow(main, "fragmentChouseCatalog",
                R.id.recyclerChouseCatalog, RELEASED).getComponent().getClassName());
        // a failed load of the review's text gives the message and opens no review
        AppRunner.forgetStarted(main);
        // With the review table unavailable, tapping the review row shows the NewsDb.FAILED
        // message.
        NewsDb.withoutTable("gamenews_recens", () -> assertEquals(NewsDb.FAILED, AppRunner.toast(() -> AccountSteps.row(
                AccountSteps.list(main, "fragmentChouseRecens", R.id.recyclerChouseRecens), 0).performClick())));
        // Nothing was started by the failed tap.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(RecensDetail.class.getName(), AccountSteps.clickRow(main, "fragmentChouseRecens",
                R.id.recyclerChouseRecens, REVIEW).getComponent().getClassName());
        pager.setCurrentItem(0);
        AppRunner.idle();
        // Menu item 1 turns on the search box; the lower-case query keeps the marked news row in
        // the list.
        shadowOf(main).clickMenuItem(1); // "Поиск": the row is unmarked while found
        ((MainActivity) main).searchView.setQuery(NEWS.toLowerCase(), false);
        AppRunner.idle();
        Intent detail = AccountSteps.clickRow(main, "fragmentChouseNews", R.id.recyclerChouseNews, NEWS);
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        // Unmarking happens in the detail screen opened from the filtered row.
        AccountSteps.toggleFavourite(detail, R.id.buttonNewsDetailChouse);
        AccountSteps.returnTo(main);
        // Returning to the Favourites section leaves the news tab with no rows.
        assertEquals(0, AccountSteps.list(main, "fragmentChouseNews", R.id.recyclerChouseNews).getAdapter().getItemCount());
    }
}
