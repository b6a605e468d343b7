/*
 * Opens the standalone review list with place "recens" after the drawer section has filled
 * MainActivity's review list. The list must match that list's size and first title, and the
 * floating button must scroll back to the top from the last row. A search must narrow the rows to
 * the one new review. A click on that row made while gamenews_recens is unavailable must show the
 * failure toast and start nothing; once the table is back, the click opens RecensDetail with the
 * row's date and description.
 */
package ru.talmevia.gameinformer.recens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.VideoRecensSupport.frames;
import static ru.talmevia.gameinformer.VideoRecensSupport.review;
import static ru.talmevia.gameinformer.VideoRecensSupport.row;
import static ru.talmevia.gameinformer.VideoRecensSupport.section;
import static ru.talmevia.gameinformer.VideoRecensSupport.started;
import static ru.talmevia.gameinformer.VideoRecensSupport.text;
import static ru.talmevia.gameinformer.NewsDb.value;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.talmevia.gameinformer.AppRunner;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.NewsDb;
import ru.talmevia.gameinformer.R;

/** J19: the Recens activity started by an intent: the review list, search, FAB, a row's RecensDetail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecensTest {

    @Test
    public void listSearchFabAndRowOpensRecensDetail() throws Exception {
        String title = "J19 рецензия " + System.nanoTime();
        review(title, false, "<figure id=\"article-theme-image\"></figure><p>Описание J19</p>");
        MainActivity.getRecensList().clear();
        MainActivity main = (MainActivity) AppRunner.launch();
        section(main, "Рецензии", "4Gamers - Рецензии");

        // Started after the section has loaded, so its adapter count and first row are checked
        // against MainActivity.getRecensList().
        Recens recens = (Recens) AppRunner.start(new Intent(main, Recens.class).putExtra("place", "recens"));
        RecyclerView rows = recens.findViewById(R.id.recyclerRecens);
        int count = MainActivity.getRecensList().size();
        assertEquals(count, rows.getAdapter().getItemCount());
        assertEquals(MainActivity.getRecensList().get(0).get("title"), text(row(rows, 0), R.id.textViewNewsRowTitle));
        AppRunner.screenshot(recens, "j19-recens");

        // Scrolling to the last row moves the first visible position past 0. The button must bring
        // it back to 0, polled with frames() so the scroll can run over frames.
        row(rows, count - 1);
        LinearLayoutManager layout = (LinearLayoutManager) rows.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        recens.findViewById(R.id.floatingRecens).performClick();
        AppRunner.waitFor(() -> {
            frames();
            return layout.findFirstVisibleItemPosition() == 0;
        }, 10000);
        assertEquals(0, layout.findFirstVisibleItemPosition());

        ((SearchView) recens.findViewById(R.id.search_viewRecens)).setQuery(title, false);
        assertEquals(1, rows.getAdapter().getItemCount());
        // a failed load of the review's text gives the message and opens no review
        AppRunner.forgetStarted(recens);
        NewsDb.withoutTable("gamenews_recens", () ->
                assertEquals(NewsDb.FAILED, AppRunner.toast(() -> row(rows, 0).performClick())));
        assertNull(shadowOf(recens).getNextStartedActivity());
        // With the table back, the same row opens RecensDetail with the date and description read
        // from the table.
        row(rows, 0).performClick();
        Intent intent = started(recens, RecensDetail.class);
        assertEquals(value("SELECT date FROM gamenews_recens WHERE title = ?", title), intent.getStringExtra("date"));
        assertEquals(value("SELECT description FROM gamenews_recens WHERE title = ?", title),
                intent.getStringExtra("description"));
        RecensDetail detail = (RecensDetail) AppRunner.start(intent);
        assertEquals(title, text(detail.getWindow().getDecorView(), R.id.textViewNewsDetailTitle));
    }
}
