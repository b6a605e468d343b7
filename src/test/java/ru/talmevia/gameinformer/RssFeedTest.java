/*
 * Walks the RSS screens: drawer Settings starts Options for a result, its RSS button starts
 * RSS_Data with a plain startActivity, and RSS_Data's add and edit buttons start RSS_Edit for a
 * result. Each test serves a feed through RssServer on a local port and checks RSS_Data's list,
 * the "rsssetting" preferences (feed address mapped to feed title), the snackbar for an
 * unreachable address, and the news list and detail screen after a pull. The server is stopped
 * after every test, so the next start binds a new free port.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import ru.talmevia.gameinformer.utils.RSS_Data;

/** J14: RSS feeds kept in Settings -> RSS, checked against a feed served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RssFeedTest {

    /**
     * The title the tests expect for the served feed, both in RSS_Data's rows and as the value
     * stored under each address.
     */
    private static final String FEED = "Local Games Feed";

    @After
    public void stopServer() {
        // stop does nothing when no server was started, and clears the static field so a later
        // start is not affected.
        RssServer.stop();
    }

    /**
     * The same preferences file NewsLoadTest passes to Helper.LoadNews, so what is saved here is
     * what a news load reads.
     */
    private static SharedPreferences feeds() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rsssetting", Context.MODE_PRIVATE);
    }

    /** Drawer Settings, then Options' RSS button: the RSS_Data screen. */
    private static Activity rssData(Activity main) throws Exception {
        NewsFlow.drawer(main, 9);
        NewsFlow.leave(main);
        // Options was started for a result, so it is taken from pending; RSS_Data is started
        // without one, so open is used, which returns null if nothing was started.
        Activity options = AppRunner.start(NewsFlow.pending(main).intent);
        options.findViewById(R.id.buttonRSSedit).performClick();
        return NewsFlow.open(options);
    }

    /** RSS_Edit opened by the view clicked on RSS_Data, the address typed and saved. */
    private static void save(Activity data, View opener, String url) {
        opener.performClick();
        ShadowActivity.IntentForResult started = NewsFlow.pending(data);
        Activity edit = AppRunner.start(started.intent);
        ((EditText) edit.findViewById(R.id.editTextRSSEdit)).setText(url);
        edit.findViewById(R.id.buttonRSSEditOK).performClick();
        // settle waits for anything the OK button queued on the serial AsyncTask executor, and
        // back then waits up to 20 s for the editor to finish before delivering its result.
        NewsFlow.settle();
        NewsFlow.back(data, started, edit);
    }

    @Test
    public void feedsAreAddedEditedRefusedWhenUnreachableAndDeleted() throws Exception {
        RssServer server = RssServer.start();
        Activity data = rssData(AppRunner.launch());
        RecyclerView list = (RecyclerView) data.findViewById(R.id.recyclerRSSData);
        // No feed is kept at the start of the test, so the list has no rows.
        assertEquals(0, list.getAdapter().getItemCount());

        save(data, data.findViewById(R.id.imageViewAddButton), server.url());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(FEED, NewsFlow.text(NewsFlow.row(list, 0), R.id.TextViewRSSName));
        // Exactly one entry: the address as key, the feed title as value.
        assertEquals(Collections.singletonMap(server.url(), FEED), feeds().getAll());

        // Editing the row to a second address of the same feed replaces the old key instead of
        // adding one, so one entry remains.
        save(data, NewsFlow.row(list, 0).findViewById(R.id.imageViewRSSEdit), server.url("games.xml"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonMap(server.url("games.xml"), FEED), feeds().getAll());

        // An address at port 1 of this machine, which the test expects to be unreachable: the
        // refusal shows a snackbar and leaves the list and preferences at one entry.
        save(data, data.findViewById(R.id.imageViewAddButton), "http://127.0.0.1:1/feed.xml");
        assertTrue(NewsFlow.snackbars(data).contains("Не удалось соединиться с каналом, проверьте правильность ввода."));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, feeds().getAll().size());

        NewsFlow.row(list, 0).findViewById(R.id.imageViewRSSDelete).performClick();
        // Deletion happens without a result round trip; idling the main looper is enough before
        // checking both list and preferences.
        AppRunner.idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(feeds().getAll().isEmpty());
    }

    /** An edit that ends after the list screen was created again (turned, say) shows the feed once. */
    @Test
    public void anEditEndingAfterTheListWasCreatedAgainShowsTheFeedOnce() throws Exception {
        RssServer server = RssServer.start();
        // commit writes synchronously, so RSS_Data finds the feed when setup creates it.
        feeds().edit().putString(server.url(), FEED).commit();
        ActivityController<RSS_Data> screen = Robolectric.buildActivity(RSS_Data.class).setup();
        NewsFlow.row((RecyclerView) screen.get().findViewById(R.id.recyclerRSSData), 0)
                .findViewById(R.id.imageViewRSSEdit).performClick();
        ShadowActivity.IntentForResult started = NewsFlow.pending(screen.get());
        Activity edit = AppRunner.start(started.intent);
        ((EditText) edit.findViewById(R.id.editTextRSSEdit)).setText(server.url("games.xml"));
        edit.findViewById(R.id.buttonRSSEditOK).performClick();
        NewsFlow.settle();

        // The result goes to the new instance, as it would after rotation; one row afterwards
        // shows the edited feed replaced the kept one rather than adding to it.
        Activity data = screen.recreate().get();
        NewsFlow.back(data, started, edit);
        RecyclerView list = (RecyclerView) data.findViewById(R.id.recyclerRSSData);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(FEED, NewsFlow.text(NewsFlow.row(list, 0), R.id.TextViewRSSName));
        assertEquals(Collections.singletonMap(server.url("games.xml"), FEED), feeds().getAll());
    }

    @Test
    public void anAddedFeedsItemsAppearInTheNewsFeedAndOpenInNewsDetail() throws Exception {
        RssServer server = RssServer.start();
        Activity main = AppRunner.launch();
        Activity data = rssData(main);
        save(data, data.findViewById(R.id.imageViewAddButton), server.url());
        // RSS_Data is left, and the main screen, paused and stopped inside rssData, is brought
        // back before the pulls.
        data.onBackPressed();

        NewsFlow.comeBack(main);
        NewsFlow.pull(main);
        NewsFlow.pull(main); // a second load keeps each item once
        assertEquals(1, MainActivity.getNewsList().stream()
                .filter(item -> "RSS: sample patch notes".equals(item.get("title"))).count());
        assertTrue(NewsFlow.indexOf("title", "RSS: sample server maintenance") >= 0); // an item with no description
        int pos = NewsFlow.indexOf("title", "RSS: sample patch notes");
        // The source name of an RSS item is "RSS: " followed by the feed title.
        assertEquals("RSS: " + FEED, MainActivity.getNewsList().get(pos).get("from"));
        View row = NewsFlow.row(NewsFlow.feed(main), pos);
        assertEquals("RSS: sample patch notes", NewsFlow.text(row, R.id.textViewRSSRowTitle));

        row.performClick();
        // The row click starts NewsDetail with a plain startActivity, which open then launches.
        Activity detail = NewsFlow.open(main);
        assertTrue(detail instanceof NewsDetail);
        assertEquals("RSS: sample patch notes", NewsFlow.text(detail.getWindow().getDecorView(), R.id.textViewNewsDetailTitle));
        // For an RSS item the detail screen shows the link, hides the choose button and receives
        // the item's link as an extra.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textViewNewsDetailLink).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.buttonNewsDetailChouse).getVisibility());
        assertEquals("http://127.0.0.1/patch-notes", detail.getIntent().getStringExtra("link"));
    }
}
