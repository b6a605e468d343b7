/*
 * Robolectric tests that open the video section of MainActivity and insert rows with unique titles
 * into the review and preview tables through NewsDb.exec. They then check what each tab's list
 * shows and how a click updates the view count. openVideo opens the section and checks the tab
 * strip, and both tests start from it. One test checks platform-note binding and the NewsDetail
 * launch, and the other checks search and which row a click counts on.
 */
package ru.talmevia.gameinformer.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.VideoRecensSupport.frames;
import static ru.talmevia.gameinformer.VideoRecensSupport.page;
import static ru.talmevia.gameinformer.VideoRecensSupport.position;
import static ru.talmevia.gameinformer.VideoRecensSupport.section;
import static ru.talmevia.gameinformer.VideoRecensSupport.row;
import static ru.talmevia.gameinformer.NewsDb.exec;
import static ru.talmevia.gameinformer.NewsDb.value;
import static ru.talmevia.gameinformer.VideoRecensSupport.waitValue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashMap;
import java.util.List;

import ru.talmevia.gameinformer.AppRunner;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.NewsDetail;
import ru.talmevia.gameinformer.R;

/** J16: the drawer's video section, its two tabs, search in the tab shown, and a row's view count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSectionTest {

    /**
     * The table name is filled in by String.format and the title is bound as the parameter, so the
     * query reads one row's view column by its unique title.
     */
    private static final String VIEW = "SELECT view FROM %s WHERE title = ?";

    /**
     * Launches through AppRunner, picks the drawer entry with its expected toolbar title, and
     * fails at once unless the tab strip is visible with both upper-case labels.
     */
    private MainActivity openVideo() {
        MainActivity main = (MainActivity) AppRunner.launch();
        section(main, "Видео обзоры", "4Gamers - Видео");
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("ВИДЕО ОБЗОРЫ", tabs.getTabAt(0).getText().toString());
        assertEquals("ВИДЕО ПРЕВЬЮ", tabs.getTabAt(1).getText().toString());
        return main;
    }

    @Test
    public void reviewRowOpensNewsDetailAndCountsOneView() throws Exception {
        // The System.nanoTime suffix keeps each title unique across runs, so the VIEW query and
        // position lookups match only this row.
        String title = "J16 видеообзор " + System.nanoTime();
        // The view count starts at 41, so one counted click must give 42.
        exec("INSERT INTO gamenews_video_review (title, image, date, description, view) VALUES (?, "
                + "'http://localhost/x.jpg', DATE_FORMAT(CURDATE(), '%d.%m.%Y'), '<p>Обзор</p>', 41)", title);
        String noted = "J16 видеообзор для PC " + System.nanoTime();
        // Only this row's description carries the platform paragraph with a PC link; the first row
        // has none.
        exec("INSERT INTO gamenews_video_review (title, image, date, description, view) VALUES (?, "
                + "'http://localhost/x.jpg', DATE_FORMAT(CURDATE(), '%d.%m.%Y'), "
                + "'<p>Актуально для платформы: <a href=\"http://localhost/pc\">PC</a></p><p>Обзор</p>', 1)", noted);
        MainActivity main = openVideo();
        RecyclerView reviews = (RecyclerView) page(main, 0);
        List<HashMap<String, String>> list = MainActivity.getVideoReviewList();
        // The adapter must hold every row of the table, so the tab shows the full table count
        // unfiltered.
        assertEquals(Integer.parseInt(value("SELECT COUNT(*) FROM gamenews_video_review")),
                reviews.getAdapter().getItemCount());
        // a holder shows the platform note of the row it shows now, not of an earlier one
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = reviews.getAdapter();
        // One holder is bound to noted and then to title, so a binding that sets the note only
        // when one exists would leave "PC" showing after the second bind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(reviews, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, position(list, noted));
        TextView platform = holder.itemView.findViewById(R.id.textViewNewsRowPlatActual);
        assertEquals("PC", platform.getText().toString().trim());
        adapter.bindViewHolder(holder, position(list, title));
        assertEquals("", platform.getText().toString());
        frames();
        AppRunner.screenshot(main, "j16-video");
        View row = row(reviews, position(list, title));
        assertEquals(title, ((TextView) row.findViewById(R.id.textViewNewsRowTitle)).getText().toString());

        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("videoreview", intent.getStringExtra("from"));
        assertEquals(title, intent.getStringExtra("title"));
        // The click must raise the count both in the table and in the list's map for that title,
        // from 41 to 42.
        assertEquals("42", waitValue("42", String.format(VIEW, "gamenews_video_review"), title));
        assertEquals("42", list.get(position(list, title)).get("view"));

        NewsDetail detail = (NewsDetail) AppRunner.start(intent);
        assertEquals(title, ((TextView) detail.findViewById(R.id.textViewNewsDetailTitle)).getText().toString());
        AppRunner.screenshot(detail, "j16-newsdetail");
    }

    /** Search goes to the tab shown; a found row's click counts on that row, not the list's first. */
    @Test
    public void searchInPreviewTabAndCountOnTheFoundRow() throws Exception {
        String title = "J16 превью старое " + System.nanoTime();
        exec("INSERT INTO gamenews_video_preview (title, image, date, description, view) VALUES (?, "
                + "'http://localhost/x.jpg', DATE_FORMAT(CURDATE() - INTERVAL 400 DAY, '%d.%m.%Y'), '<p>П</p>', 7)", title);
        MainActivity main = openVideo();
        RecyclerView reviews = (RecyclerView) page(main, 0);
        RecyclerView previews = (RecyclerView) page(main, 1);
        int reviewCount = reviews.getAdapter().getItemCount();
        List<HashMap<String, String>> list = MainActivity.getVideoPreviewList();
        // Read before the search, so the last assertion can show the click did not count on the
        // unfiltered list's first entry.
        String firstView = list.get(0).get("view");

        // The menu selection comes before the search view is looked up and given its query.
        main.onOptionsItemSelected(new RoboMenuItem(1));
        ((SearchView) main.findViewById(R.id.search_view)).setQuery(title.toUpperCase(), false);
        // An upper-cased query still leaves exactly one preview, and the review tab keeps its
        // count, so search filters only the tab shown.
        assertEquals(1, previews.getAdapter().getItemCount());
        assertEquals(reviewCount, reviews.getAdapter().getItemCount());

        frames();
        AppRunner.screenshot(main, "j16-search");
        // After filtering, position 0 in previews is the found row, not the list's first entry.
        row(previews, 0).performClick();
        assertEquals("8", waitValue("8", String.format(VIEW, "gamenews_video_preview"), title));
        assertEquals("8", list.get(position(list, title)).get("view"));
        assertEquals(firstView, list.get(0).get("view"));
    }
}
