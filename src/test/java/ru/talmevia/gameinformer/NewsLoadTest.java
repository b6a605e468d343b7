package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.talmevia.gameinformer.utils.Helper;

/**
 * J9: Helper.LoadNews (the loader pull to refresh uses; Logo runs the same steps) merges the
 * enabled sources' rows from MariaDB into one list, newest first, and keeps each source's rows in
 * a JSON file so that a later call fetches only the rows with a higher id.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsLoadTest {

    private static final String TAG = "Тест J9 ";
    private static final String IGROMANIA = "gamenews_igromania";
    private static final String PLAYGROUND = "gamenews_playground";

    @After
    public void deleteRows() throws Exception {
        NewsDb.deleteNews(TAG, IGROMANIA, PLAYGROUND);
    }

    /** The settings that load Игромания and Playground only. */
    private static SharedPreferences twoSources() {
        Context app = RuntimeEnvironment.getApplication();
        Helper.setFolderToSavePath(app.getFilesDir().getAbsolutePath());
        SharedPreferences news = app.getSharedPreferences("newsloadsetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = news.edit().putString("igromaniaload", "true");
        for (String off : new String[]{"kanobuload", "gamemagload", "stopgameload", "vgload",
                "videopreview", "videoreview", "recensload"}) {
            ed.putString(off, "false");
        }
        ed.apply(); // playgroundload stays unset, which counts as enabled
        return news;
    }

    private static SharedPreferences rss() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rsssetting", Context.MODE_PRIVATE);
    }

    @Test
    public void twoSourcesNewestFirstThenOnlyNewerRows() throws Exception {
        SharedPreferences news = twoSources();
        SharedPreferences rss = rss();

        // A single-digit hour, as "H:mm" allows: padded to 09:05 it sorts below 10:00.
        NewsDb.insertNews(IGROMANIA, TAG + "A", "01.01.2099 9:05");
        NewsDb.insertNews(PLAYGROUND, TAG + "B", "01.01.2099 10:00");
        int rows = count(IGROMANIA) + count(PLAYGROUND);

        ArrayList<HashMap<String, String>> first = Helper.LoadNews(news, rss);
        assertEquals(rows, first.size());
        assertRow(first.get(0), TAG + "B", "Playground", "10:00  -  01.01.2099");
        assertRow(first.get(1), TAG + "A", "Игромания", "09:05  -  01.01.2099");
        assertEquals("  3", first.get(1).get("view"));
        for (int i = 0; i < first.size(); i++) {
            assertTrue(first.get(i).get("from").matches("Игромания|Playground"));
            assertTrue(i == 0 || first.get(i - 1).get("sorttime").compareTo(first.get(i).get("sorttime")) >= 0);
        }

        int newer = NewsDb.insertNews(IGROMANIA, TAG + "C", "01.01.2099 11:00");
        ArrayList<HashMap<String, String>> second = Helper.LoadNews(news, rss);
        assertEquals(rows + 1, second.size());
        assertRow(second.get(0), TAG + "C", "Игромания", "11:00  -  01.01.2099");
        assertEquals(TAG + "A", second.get(2).get("title"));

        // The kept file holds each Игромания row once, in id order, the new row last: the second
        // call added only that row to what the first had kept.
        JSONArray kept = new JSONArray(Helper.LoadJSONFile(Helper.fileNameIgromania));
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < kept.length(); i++) {
            ids.add(kept.getJSONObject(i).getString("id"));
            assertTrue(i == 0 || kept.getJSONObject(i - 1).getInt("id") < kept.getJSONObject(i).getInt("id"));
        }
        assertEquals(count(IGROMANIA), kept.length());
        assertEquals(kept.length(), ids.size());
        assertEquals(newer, kept.getJSONObject(kept.length() - 1).getInt("id"));
    }

    /** A date with no time ends that source's read there, keeping what was read and the other
     *  sources; a time in the midnight hour ("0:30") reads "00:30". */
    @Test
    public void dateWithoutTimeEndsTheReadMidnightHourReadsTwoZeros() throws Exception {
        NewsDb.insertNews(IGROMANIA, TAG + "без времени", "01.01.2099");
        NewsDb.insertNews(IGROMANIA, TAG + "полночь", "01.01.2099 0:30");
        NewsDb.insertNews(PLAYGROUND, TAG + "B", "01.01.2099 10:00");

        ArrayList<HashMap<String, String>> loaded = Helper.LoadNews(twoSources(), rss());
        assertRow(loaded.get(0), TAG + "B", "Playground", "10:00  -  01.01.2099");
        assertRow(loaded.get(1), TAG + "полночь", "Игромания", "00:30  -  01.01.2099");
        assertTrue(loaded.stream().noneMatch(row -> row.get("title").equals(TAG + "без времени")));
    }

    private static int count(String table) throws Exception {
        return Math.min(Helper.countDownloadNews, Integer.parseInt(NewsDb.value("SELECT COUNT(*) FROM " + table)));
    }

    private static void assertRow(HashMap<String, String> row, String title, String from, String date) {
        assertEquals(title, row.get("title"));
        assertEquals(from, row.get("from"));
        assertEquals(date, row.get("date"));
    }
}
