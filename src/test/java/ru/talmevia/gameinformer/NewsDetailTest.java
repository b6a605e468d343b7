/*
 * Seeds one uniquely titled row and opens it from the launched feed. The test checks the detail's
 * title, source and date, then marks the row favourite. It then checks that the mark is stored
 * under the title and that the Favourites news tab lists exactly that row after returning.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: NewsDetail shows the row it is opened from, and its favourite mark reaches Favourites. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Test
    public void detailShowsTheItemAndItsFavouriteReachesTheFavouritesNewsTab() throws Exception {
        // The nanoTime part makes the title unique in the table, so indexOf finds only this row.
        String title = NewsFlow.insertNews("gamenews_igromania", "d" + System.nanoTime() + " favourite", 0, 0);
        Activity main = AppRunner.launch();
        NewsFlow.row(NewsFlow.feed(main), NewsFlow.indexOf("title", title)).performClick();
        // Leaving main and then opening the detail runs the started activity as a user's tap
        // would.
        NewsFlow.leave(main);
        Activity detail = NewsFlow.open(main);
        assertEquals(title, NewsFlow.text(detail.getWindow().getDecorView(), R.id.textViewNewsDetailTitle));
        assertEquals("#Игромания", NewsFlow.text(detail.getWindow().getDecorView(), R.id.textViewNewsDetailFrom));
        // The date text must join its two parts with the checked separator.
        assertTrue(((TextView) detail.findViewById(R.id.textViewNewsDetailDate)).getText().toString().contains("  -  "));

        View favourite = detail.findViewById(R.id.buttonNewsDetailChouse);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        AppRunner.idle();
        assertTrue(NewsFlow.snackbars(detail).contains("Новость добавлена в избранное"));
        // The favourite is stored as a preference keyed by the title, with the source in its
        // value.
        assertEquals("Y Игромания", RuntimeEnvironment.getApplication()
                .getSharedPreferences("newschousesettings", Context.MODE_PRIVATE).getString(title, ""));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Returning to main lets it pick up the favourite set while the detail was in front.
        NewsFlow.comeBack(main);

        // Drawer item 6 is Favourites; its news list must hold only this row.
        NewsFlow.drawer(main, 6);
        RecyclerView favourites = (RecyclerView) main.findViewById(R.id.recyclerChouseNews);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals(title, NewsFlow.text(NewsFlow.row(favourites, 0), R.id.textViewNewsRowTitle));
    }
}
