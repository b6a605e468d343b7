/*
 * Drives the app's start in Robolectric against the live news database. A shared restore step runs
 * before and after each test: it clears the tagged rows and swaps back any tables that the offline
 * test set aside. The first test seeds two fresh rows and checks that the launched main screen
 * lists them first, with a row count derived from the per-table limits. The second test swaps
 * every loaded table for an empty copy and takes the network away. It then steps Logo through its
 * two retry snackbars, puts the rows back, and lets Logo finish with RESULT_OK.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import ru.talmevia.gameinformer.utils.Helper;

/**
 * J1: the launcher activity (MainActivity) starts Logo for a result; Logo loads the news from
 * MariaDB and hands them back, and the main screen shows them on the News tab. With no rows and
 * no cached files Logo offers a retry instead: first for the missing connection, then for the
 * missing rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Prefix of every seeded title; restore deletes rows by this prefix, so rows left behind by a
     * run that crashed are removed the next time.
     */
    private static final String TAG = "Тест J1 ";
    /** The tables Logo reads with every source enabled. */
    private static final String[] LOADED = {"gamenews_igromania", "gamenews_playground", "gamenews_kanobu",
            "gamenews_gamemag", "gamenews_stopgame", "gamenews_vg", "gamenews_video_preview",
            "gamenews_video_review", "gamenews_recens"};

    /**
     * Running both before and after each test means that tables left swapped out by a run that
     * died midway are repaired before the next test reads them.
     */
    @Before
    @After
    public void restore() throws Exception {
        // Only the two tables the first test seeds are cleaned, matching titles that start with
        // TAG.
        NewsDb.deleteNews(TAG, "gamenews_igromania", "gamenews_kanobu");
        for (String table : LOADED) {
            // A table with a _kept twin was swapped for an empty copy by the offline test, so the
            // empty one is dropped and the original renamed back. Without a twin the table is left
            // alone, so a second call to restore changes nothing.
            if (NewsDb.value("SHOW TABLES LIKE '" + table + "_kept'") != null) {
                NewsDb.exec("DROP TABLE " + table);
                NewsDb.exec("RENAME TABLE " + table + "_kept TO " + table);
            }
        }
    }

    @Test
    public void launchShowsNewsTabWithTheRows() throws Exception {
        // The two seeded dates are one minute apart, so their order survives this minute-precision
        // format: the newer row is expected at position 0 and the older at position 1.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
        long now = System.currentTimeMillis();
        NewsDb.insertNews("gamenews_igromania", TAG + "Игромания", format.format(new Date(now)));
        NewsDb.insertNews("gamenews_kanobu", TAG + "Канобу", format.format(new Date(now - 60000)));
        int expected = 0;
        for (String table : LOADED) {
            // Video tables and the review table add at most 20 rows each, the others at most
            // Helper.countDownloadNews; for example a table of 35 rows with limit 20 adds 20, one
            // of 7 rows adds 7.
            int limit = table.startsWith("gamenews_video") || table.endsWith("recens") ? 20 : Helper.countDownloadNews;
            expected += Math.min(limit, Integer.parseInt(NewsDb.value("SELECT COUNT(*) FROM " + table)));
        }

        MainActivity main = (MainActivity) AppRunner.launch();
        assertFalse(main.isFinishing());
        assertEquals("4Gamers - Новости", main.getTitle().toString());
        // The News fragment must be the one in front after the launch.
        assertSame(main.fragmentNews, main.currentFragment);
        // Logo's review count, shown as the badge of the drawer's Reviews item on a first start
        assertEquals("+ " + NewsDb.value("SELECT COUNT(*) FROM gamenews_recens"), main.recensCountStr);
        RecyclerView list = main.fragmentNews.getView().findViewById(R.id.recyclerMain);
        // The adapter must hold the sum of the capped counts over all nine tables.
        assertEquals(expected, list.getAdapter().getItemCount());
        assertEquals(TAG + "Игромания", rowTitle(list, 0));
        assertEquals(TAG + "Канобу", rowTitle(list, 1));
        AppRunner.screenshot(main, "launch-news");
    }

    @Test
    public void noConnectionThenNoRowsGiveRetrySnackbars() throws Exception {
        // One RENAME swaps both names, leaving the live name on an empty copy of the same
        // structure and the original under _kept, which restore swaps back later.
        for (String table : LOADED) {
            NewsDb.exec("CREATE TABLE " + table + "_empty LIKE " + table);
            NewsDb.exec("RENAME TABLE " + table + " TO " + table + "_kept, " + table + "_empty TO " + table);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be given back before the second retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the first load must end in the no-connection snackbar.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The launcher activity, created as Android does, starts Logo for a result.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        // MainActivity does not load the news itself; the test checks that it asked for Logo and
        // then starts Logo from that same intent.
        ShadowActivity.IntentForResult logoRequest = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Logo.class.getName(), logoRequest.intent.getComponent().getClassName());
        Activity logo = AppRunner.start(logoRequest.intent);
        // The failed load wrote no cached files, so the save folder stays empty.
        assertEquals(0, new File(Helper.getFolderToSavePath()).list().length);
        waitForSnackbar(logo, "Нет соединения с сетью, подключите интернет и попробуйте еще раз.");

        // Online again, OK loads, but the tables are empty.
        shadowOf(cm).setActiveNetworkInfo(network);
        // The snackbar's action button is the retry.
        logo.findViewById(R.id.snackbar_action).performClick();
        // The network is back but every table is empty, so this retry ends in the second message
        // instead of the first.
        waitForSnackbar(logo, "Сервер временно недоступен, приносим извинения за доставленные неудобства.");
        assertFalse(logo.isFinishing());
        assertEquals(0, new File(Helper.getFolderToSavePath()).list().length);

        // The rows are back; OK loads again and Logo hands the news over.
        restore();
        logo.findViewById(R.id.snackbar_action).performClick();
        // Logo finishes once it has rows, within the 20000 limit.
        assertTrue(AppRunner.waitFor(logo::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(logo).getResultCode());
        assertFalse(MainActivity.getNewsList().isEmpty());
    }

    /**
     * Each check advances the main looper by 200 ms so that posted work and the snackbar animation
     * run, then compares the shown snackbar text; the assertion fails with the expected message as
     * its text when no match occurs within the 20000 limit.
     */
    private static void waitForSnackbar(Activity activity, String message) {
        assertTrue(message, AppRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // snackbar animations
            TextView text = activity.findViewById(R.id.snackbar_text);
            // The text view is null until some snackbar is shown.
            return text != null && message.equals(text.getText().toString());
        }, 20000));
    }

    /**
     * Reads the title from the holder at the adapter position; a row that is not laid out fails
     * the test instead of returning null.
     */
    private static String rowTitle(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return ((TextView) holder.itemView.findViewById(R.id.textViewNewsRowTitle)).getText().toString();
    }
}
