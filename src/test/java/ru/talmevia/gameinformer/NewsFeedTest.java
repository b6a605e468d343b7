/*
 * Checks the merged news feed built at launch against the live database and a local RSS server:
 * sorttime order, the mix of row kinds, and read rows drawn grey. Other tests pull to refresh
 * online and offline, mark all rows read, and open news, video, review and searched rows. Each
 * open must add one view in its table, and coming back must reread the row's counters. Seeded
 * titles carry a per-instance tag, so each one is unique and indexOf finds it.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.talmevia.gameinformer.recens.RecensDetail;

/** J9-J12: the news feed from the app's start, its refresh, mark-all-read and opening rows. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    private static final String IGROMANIA = "gamenews_igromania";
    /**
     * A fresh tag for each test instance keeps the seeded titles unique across tests and runs.
     */
    private final String tag = "n" + System.nanoTime();

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Saturation of the row picture: 0 for a read (grey) row. */
    private static boolean grey(View row) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) row.findViewById(R.id.imageViewNewsRowBackImage))
                .getColorFilter()).getColorMatrix(matrix);
        // Only a full-colour identity matrix has 1 in its first entry; a desaturated filter has a
        // smaller red weight there, so any other value counts as grey.
        return matrix.getArray()[0] != 1f;
    }

    @Test
    public void feedMixesEveryKindNewestFirstWithReadRowsGreyed() throws Exception {
        String read = NewsFlow.insertNews(IGROMANIA, tag + " read", 4, 21);
        // A row is marked read by a preference keyed by its title with value Y, written before the
        // launch.
        prefs("newsreadsettings").edit().putString(read, "Y").commit();
        // The local RSS server's URL is added as a feed source so that RSS rows appear; the
        // finally block stops it even when an assertion fails.
        prefs("rsssetting").edit().putString(RssServer.start().url(), "Local Games Feed").commit();
        try {
            Activity main = AppRunner.launch();
            RecyclerView feed = NewsFlow.feed(main);
            ArrayList<HashMap<String, String>> rows = MainActivity.getNewsList();
            assertEquals(rows.size(), feed.getAdapter().getItemCount());
            Set<Integer> kinds = new HashSet<>();
            for (int i = 0; i < rows.size(); i++) {
                kinds.add(feed.getAdapter().getItemViewType(i));
                if (i > 0) {
                    // sorttime strings are compared lexically, so newest first means each value is
                    // greater than or equal to the next.
                    assertTrue(rows.get(i - 1).get("sorttime").compareTo(rows.get(i).get("sorttime")) >= 0);
                }
            }
            // news, RSS, review and video rows (0, 2, 3, 4)
            assertTrue(kinds.toString(), kinds.containsAll(java.util.Arrays.asList(0, 2, 3, 4)));

            View readRow = NewsFlow.row(feed, NewsFlow.indexOf("title", read));
            assertEquals(read, NewsFlow.text(readRow, R.id.textViewNewsRowTitle));
            assertTrue(grey(readRow));
            // The counters come from the seeded values: comments 4, views 21.
            assertTrue(NewsFlow.text(readRow, R.id.textViewNewsRowDate).endsWith("ago"));
            assertEquals("4", NewsFlow.text(readRow, R.id.textViewNewsRowComments));
            assertEquals("21", NewsFlow.text(readRow, R.id.textViewNewsRowView));
            int other = NewsFlow.indexOf("from", "Playground");
            // A row from another source, not marked read, keeps its colour.
            assertTrue(!grey(NewsFlow.row(feed, other)));
        } finally {
            RssServer.stop();
        }
    }

    @Test
    public void pullAddsNewRowsAndSaysHowManyOfflineItSaysSo() throws Exception {
        Activity main = AppRunner.launch();
        int before = MainActivity.getNewsList().size();
        NewsFlow.insertNews("gamenews_kanobu", tag + " one", 0, 0);
        NewsFlow.insertNews("gamenews_stopgame", tag + " two", 0, 0);

        // Two rows were added after the launch, so the pull must report 2 and the count must grow
        // by exactly 2.
        NewsFlow.pull(main);
        assertTrue(NewsFlow.snackbars(main).toString(), NewsFlow.snackbars(main).contains("Новостей добавлено: 2"));
        assertEquals(before + 2, NewsFlow.feed(main).getAdapter().getItemCount());
        assertEquals(tag + " two", MainActivity.getNewsList().get(NewsFlow.indexOf("title", tag + " two")).get("title"));

        // Offline, the pull keeps the local copy, so the count stays the same.
        NewsFlow.offline();
        NewsFlow.pull(main);
        assertTrue(NewsFlow.snackbars(main).contains("Нет соединения с сетью, только локальная копия."));
        assertEquals(before + 2, NewsFlow.feed(main).getAdapter().getItemCount());
    }

    @Test
    public void markAllReadGreysEveryRowAndKeepsIt() throws Exception {
        Activity main = AppRunner.launch();
        // Menu item 2 marks every row read.
        main.onOptionsItemSelected(new RoboMenuItem(2));
        NewsFlow.settle();
        assertTrue(NewsFlow.snackbars(main).contains("Все новости отмечены прочитанными."));
        for (HashMap<String, String> row : MainActivity.getNewsList()) {
            assertEquals("Y", prefs("newsreadsettings").getString(row.get("title"), ""));
        }
        // Checked on a row that the test did not mark read itself.
        assertTrue(grey(NewsFlow.row(NewsFlow.feed(main), NewsFlow.indexOf("from", "Игромания"))));
    }

    @Test
    public void openingANewsRowCountsOneViewAndRereadsItsCountersOnReturn() throws Exception {
        String title = NewsFlow.insertNews(IGROMANIA, tag + " open", 1, 5);
        Activity main = AppRunner.launch();
        RecyclerView feed = NewsFlow.feed(main);
        int pos = NewsFlow.indexOf("title", title);

        // Opening a row starts NewsDetail with the title and source as extras.
        NewsFlow.row(feed, pos).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(title, detail.getStringExtra("title"));
        assertEquals("Игромания", detail.getStringExtra("from"));
        NewsFlow.leave(main);
        NewsFlow.settle();
        // Seeded with 5 views, one open makes 6.
        assertEquals(6, NewsFlow.number("SELECT view FROM " + IGROMANIA + " WHERE newsTitle = ?", title));

        // Comments change in the database while the detail is in front; showing 9 on return proves
        // the row was reread.
        NewsDb.exec("UPDATE " + IGROMANIA + " SET comments = 9 WHERE newsTitle = ?", title);
        NewsFlow.comeBack(main);
        View row = NewsFlow.row(feed, pos);
        assertEquals("9", NewsFlow.text(row, R.id.textViewNewsRowComments));
        assertEquals("6", NewsFlow.text(row, R.id.textViewNewsRowView));

        // once per title
        row.performClick();
        NewsFlow.settle();
        // A second open of the same title leaves the count at 6.
        assertEquals(6, NewsFlow.number("SELECT view FROM " + IGROMANIA + " WHERE newsTitle = ?", title));
    }

    @Test
    public void videoAndReviewRowsCountTheirViewsAndAReviewRowIsRereadOnReturn() throws Exception {
        Activity main = AppRunner.launch();
        RecyclerView feed = NewsFlow.feed(main);
        // Takes the title of the first video preview row, found by its source.
        String video = MainActivity.getNewsList().get(NewsFlow.indexOf("from", "videopreview")).get("title");
        int videoViews = NewsFlow.number("SELECT view FROM gamenews_video_preview WHERE title = ?", video);
        NewsFlow.row(feed, NewsFlow.indexOf("title", video)).performClick();
        assertEquals(NewsDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        NewsFlow.settle();
        assertEquals(videoViews + 1, NewsFlow.number("SELECT view FROM gamenews_video_preview WHERE title = ?", video));
        NewsFlow.leave(main);
        // The app user's connection count before the return; rereading the row must not leave an
        // extra connection open.
        int open = NewsDb.connections();
        NewsFlow.comeBack(main); // the row's counters are read again, and the connection closed
        assertTrue(NewsDb.connections() <= open);

        int pos = NewsFlow.indexOf("from", "recens");
        String review = MainActivity.getNewsList().get(pos).get("title");
        int reviewViews = NewsFlow.number("SELECT view FROM gamenews_recens WHERE title = ?", review);
        // Seven more than the current comments, written while away, so the return must show a
        // changed number.
        int comments = NewsFlow.number("SELECT comments FROM gamenews_recens WHERE title = ?", review) + 7;
        NewsFlow.row(feed, pos).performClick();
        assertEquals(RecensDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        NewsFlow.leave(main);
        NewsFlow.settle();
        assertEquals(reviewViews + 1, NewsFlow.number("SELECT view FROM gamenews_recens WHERE title = ?", review));
        NewsDb.exec("UPDATE gamenews_recens SET comments = ? WHERE title = ?", comments, review);
        open = NewsDb.connections();
        NewsFlow.comeBack(main);
        assertTrue(NewsDb.connections() <= open);
        assertEquals(String.valueOf(comments), NewsFlow.text(NewsFlow.row(feed, pos), R.id.textViewNewsRowComments));
    }

    @Test
    public void aRowFoundBySearchCountsItsViewOnItselfAndIsRereadOnReturn() throws Exception {
        NewsFlow.insertNews(IGROMANIA, tag + " newest", 0, 8);
        String found = NewsFlow.insertNews("gamenews_vg", tag + " found", 0, 3);
        Activity main = AppRunner.launch();
        // The found row must not be first in the full list, so filtered position 0 and full
        // position 0 are different rows.
        assertNotEquals(0, NewsFlow.indexOf("title", found));
        String topViews = MainActivity.getNewsList().get(0).get("view");
        main.onOptionsItemSelected(new RoboMenuItem(1));
        ((SearchView) main.findViewById(R.id.search_view)).setQuery(found, false);
        AppRunner.idle();
        RecyclerView feed = NewsFlow.feed(main);
        assertEquals(1, feed.getAdapter().getItemCount());

        NewsFlow.row(feed, 0).performClick();
        // The seeded 3 views become 4 on the found row itself, while the top row's count stays the
        // same.
        assertEquals("4", MainActivity.getNewsList().get(NewsFlow.indexOf("title", found)).get("view"));
        assertEquals(topViews, MainActivity.getNewsList().get(0).get("view"));

        // on return the row opened from the search is the one read again
        NewsFlow.leave(main);
        NewsFlow.settle();
        NewsDb.exec("UPDATE gamenews_vg SET comments = 9 WHERE newsTitle = ?", found);
        NewsFlow.comeBack(main);
        // The comment field keeps the count with a leading space, as the list stores it.
        assertEquals(" 9", MainActivity.getNewsList().get(NewsFlow.indexOf("title", found)).get("comment"));
    }
}
