/*
 * Exercises the drawer's review section of MainActivity against the test database. Each test adds
 * gamenews_recens rows with unique titles (a nanoTime suffix), launches the app with the review
 * list emptied, opens the section through the drawer and checks the loaded rows. The tests cover a
 * first load and a second launch that adds only newer rows, an empty saved file forcing a full
 * reload without leaving connections open, a review without an image in the feed and the section,
 * a click on a searched row when stored view counts carry a leading space, and favourites that
 * leave the review list's size unchanged.
 */
package ru.talmevia.gameinformer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.talmevia.gameinformer.VideoRecensSupport.page;
import static ru.talmevia.gameinformer.VideoRecensSupport.position;
import static ru.talmevia.gameinformer.VideoRecensSupport.review;
import static ru.talmevia.gameinformer.VideoRecensSupport.row;
import static ru.talmevia.gameinformer.VideoRecensSupport.section;
import static ru.talmevia.gameinformer.NewsDb.exec;
import static ru.talmevia.gameinformer.VideoRecensSupport.started;
import static ru.talmevia.gameinformer.VideoRecensSupport.text;
import static ru.talmevia.gameinformer.NewsDb.value;
import static ru.talmevia.gameinformer.VideoRecensSupport.waitValue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import ru.talmevia.gameinformer.AppRunner;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.NewsDb;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.recens.RecensDetail;
import ru.talmevia.gameinformer.utils.Helper;

/** J17: the drawer's review section from recensFile.json plus the newer gamenews_recens rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecensSectionTest {

    /**
     * The body given to every review these tests insert: an article-theme-image figure followed by
     * one paragraph.
     */
    private static final String TEXT = "<figure id=\"article-theme-image\"></figure><p>Текст рецензии</p>";
    /**
     * Reads a review's view counter; review() inserts rows with view 10, so one click is expected
     * to bring it to 11.
     */
    private static final String VIEW = "SELECT view FROM gamenews_recens WHERE title = ?";

    /**
     * Taken from MainActivity.getRecensList() once per test instance; openReviews() clears it
     * before each launch, and the assertions read the loaded rows through it.
     */
    private final List<HashMap<String, String>> list = MainActivity.getRecensList();

    /** Starts the app as a new process does and opens the review section. */
    private MainActivity openReviews() {
        // Clearing first means the launch starts from an empty in-memory list, so whatever it
        // holds afterwards came from this launch.
        list.clear();
        MainActivity main = (MainActivity) AppRunner.launch();
        // section() clicks the drawer item and waits up to 60 seconds for the activity title to
        // become the section's title.
        section(main, "Рецензии", "4Gamers - Рецензии");
        return main;
    }

    @Test
    public void reviewsLoadOpenRecensDetailAndASecondLaunchLoadsOnlyNewRows() throws Exception {
        String title = "J17 рецензия " + System.nanoTime();
        review(title, true, TEXT);
        MainActivity main = openReviews();
        RecyclerView rows = (RecyclerView) page(main, 0);
        // Page 0 of the pager is the review list; it must hold one row per table row, compared as
        // strings because value() returns text.
        assertEquals(value("SELECT COUNT(*) FROM gamenews_recens"), String.valueOf(rows.getAdapter().getItemCount()));

        // position() finds the new review by title in the list, and row() scrolls to it so its
        // view holder exists before the click.
        row(rows, position(list, title)).performClick();
        Intent intent = started(main, RecensDetail.class);
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(value("SELECT date FROM gamenews_recens WHERE title = ?", title), intent.getStringExtra("date"));
        // The click raises the stored count from 10 to 11; waitValue polls because the database
        // update does not have to finish before the click returns, and the list row must show 11
        // as well.
        assertEquals("11", waitValue("11", VIEW, title));
        assertEquals("11", list.get(position(list, title)).get("view"));
        // The captured intent is started for real to check that RecensDetail shows the same title.
        RecensDetail detail = (RecensDetail) AppRunner.start(intent);
        assertEquals(title, text(detail.getWindow().getDecorView(), R.id.textViewNewsDetailTitle));

        // Second launch: the stored file plus only the rows newer than its newest one.
        int before = list.size();
        // A newer review is added and the first review's likes are changed to 777. The relaunch
        // should add only the newer row and keep the stored data for older rows, so the first
        // review still shows likes 3.
        String newer = "J17 новая рецензия " + System.nanoTime();
        review(newer, true, TEXT);
        exec("UPDATE gamenews_recens SET likes = 777 WHERE title = ?", title);
        openReviews();
        // Exactly one row more than before: the newest is first and the earlier review second,
        // since review() dates each new row after all the others.
        assertEquals(before + 1, list.size());
        assertEquals(newer, list.get(0).get("title"));
        assertEquals(title, list.get(1).get("title"));
        // The list row's key is "like" while the column is likes; a value of 3 rather than 777
        // shows the older row came from the saved file and was not reloaded.
        assertEquals("3", list.get(position(list, title)).get("like"));
    }

    /** An empty saved file loads every review again, each once (ids with gaps too), and the pages
     *  leave no connection open. */
    @Test
    public void emptySavedFileLoadsEveryReviewOnceAndClosesItsConnections() throws Exception {
        // This review's newid is moved 1000 past the others, leaving a gap in the ids; the full
        // reload must still find it, and only once.
        String far = "J17 рецензия с дальним номером " + System.nanoTime();
        review(far, true, TEXT);
        exec("UPDATE gamenews_recens SET newid = newid + 1000 WHERE title = ?", far);
        list.clear();
        MainActivity main = (MainActivity) AppRunner.launch();
        // Writes an empty review file into the app's save folder after launch but before the
        // section opens, so the section has no stored reviews and must read the whole table.
        Files.write(new File(Helper.getFolderToSavePath(), Helper.fileRecens).toPath(), new byte[0]);
        // The number of open connections before the section loads; afterwards there must be no
        // more than this.
        int open = NewsDb.connections();
        section(main, "Рецензии", "4Gamers - Рецензии");
        assertEquals(value("SELECT COUNT(*) FROM gamenews_recens"), String.valueOf(list.size()));
        assertEquals(1, list.stream().filter(review -> far.equals(review.get("title"))).count());
        assertTrue(NewsDb.connections() <= open);
    }

    /** A review with no image shows the app's own picture, in the news feed and in the section. */
    @Test
    public void reviewWithoutImageIsShownInTheFeedAndTheSection() throws Exception {
        String title = "J17 рецензия без картинки " + System.nanoTime();
        review(title, true, TEXT);
        // Blanks the image column so the row has no picture address; both the main feed and the
        // section must still lay out the row with its title.
        exec("UPDATE gamenews_recens SET image = '' WHERE title = ?", title);
        list.clear();
        MainActivity main = (MainActivity) AppRunner.launch();
        RecyclerView feed = main.findViewById(R.id.recyclerMain);
        // recyclerMain is the main feed, whose rows are looked up in MainActivity.getNewsList() by
        // title.
        assertEquals(title, text(row(feed, position(MainActivity.getNewsList(), title)), R.id.textViewNewsRowTitle));
        section(main, "Рецензии", "4Gamers - Рецензии");
        assertEquals(title, text(row((RecyclerView) page(main, 0), position(list, title)), R.id.textViewNewsRowTitle));
    }

    /** Views stored as " N" (FragmentNews writes them so) and a click on a found row. */
    @Test
    public void foundRowWithSpacedViewCountCountsOnThatRow() throws Exception {
        String title = "J17 найденная рецензия " + System.nanoTime();
        review(title, true, TEXT);
        review("J17 следующая рецензия " + System.nanoTime(), true, TEXT);
        openReviews();
        // Rewrites the saved review file so every view value gets a leading space, for example
        // "10" becomes " 10"; the next launch loads its rows from this file.
        JSONArray stored = new JSONArray(Helper.LoadJSONFile(Helper.fileRecens));
        for (int i = 0; i < stored.length(); i++) {
            stored.getJSONObject(i).put("view", " " + stored.getJSONObject(i).getString("view"));
        }
        Helper.SaveJSONFile(Helper.fileRecens, stored);

        MainActivity main = openReviews();
        RecyclerView rows = (RecyclerView) page(main, 0);
        // The first list row's view value before the click; a click on the found row must leave it
        // as it was.
        String firstView = list.get(0).get("view");
        // Selects options item id 1 before the query is set on R.id.search_view; the query filters
        // the adapter down to the single matching title.
        main.onOptionsItemSelected(new RoboMenuItem(1));
        ((SearchView) main.findViewById(R.id.search_view)).setQuery(title, false);
        assertEquals(1, rows.getAdapter().getItemCount());

        // Row 0 of the filtered adapter is the found review, which sits at another position in the
        // full list. Its count must go from " 10" to "11" in the list and in the database, while
        // list row 0 keeps its value. This shows the click counts on the shown row, not on list
        // position 0.
        row(rows, 0).performClick();
        assertEquals("11", list.get(position(list, title)).get("view"));
        assertEquals(firstView, list.get(0).get("view"));
        assertEquals("11", waitValue("11", VIEW, title));
    }

    /** Favourites keep their ad placeholder rows out of the review list; their row opens RecensDetail. */
    @Test
    public void favouritesLeaveTheReviewListAloneAndOpenTheirReview() throws Exception {
        String title = "J17 избранная рецензия " + System.nanoTime();
        // Adds reviews until the table holds at least 12; for example, 9 existing rows gives three
        // more named with the suffixes 9, 10 and 11. The favourite itself is added after them, so
        // it is the newest.
        for (int i = Integer.parseInt(value("SELECT COUNT(*) FROM gamenews_recens")); i < 12; i++) {
            review(title + " " + i, true, TEXT);
        }
        review(title, true, TEXT);
        // Marks the review as a favourite in recens_game. The value holds two flags;
        // RecensDetailTest shows the favourite button writing "Y N" and a like writing "N Y".
        RuntimeEnvironment.getApplication().getSharedPreferences("recens_game", Context.MODE_PRIVATE).edit()
                .putString(title, "Y N").commit();
        MainActivity main = openReviews();
        int size = list.size();
        section(main, "Избранное", "4Gamers - Избранное");
        // Opening favourites must leave the review list's size unchanged.
        assertEquals(size, list.size());

        // Favourites are pager page 3, and the marked review is expected as their first row.
        RecyclerView favourites = (RecyclerView) page(main, 3);
        assertEquals(title, text(row(favourites, 0), R.id.textViewNewsRowTitle));
        row(favourites, 0).performClick();
        Intent intent = started(main, RecensDetail.class);
        assertEquals(value("SELECT date FROM gamenews_recens WHERE title = ?", title), intent.getStringExtra("date"));
        RecensDetail detail = (RecensDetail) AppRunner.start(intent);
        assertEquals(title, text(detail.getWindow().getDecorView(), R.id.textViewNewsDetailTitle));
    }
}
