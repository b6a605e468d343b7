/*
 * Checks the catalog section, which builds its list from a saved JSON file plus the database rows
 * newer than the id stored in that file. The first test writes such a file by hand and inserts a
 * newer game. It checks that both games appear, that the file is rewritten with the new game, and
 * that a second load from that file shows it once. It also checks the search box and the Android
 * filter. The second test empties the file and checks that the whole catalog loads without
 * duplicates or leftover connections. Both tests clear MainActivity's catalog cache before opening
 * the section and again at the end.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.talmevia.gameinformer.GameSteps.*;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.talmevia.gameinformer.utils.Helper;

/** J22 the catalog section (drawer item 2): the saved catalog file plus new rows, filter, search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogSectionTest {

    /**
     * Every string field of the saved game is set to "0" except the ones given next, so the loader
     * finds each key it reads.
     */
    @Test
    public void catalogShowsTheSavedFileAndTheNewRowsFilteredAndSearched() throws Exception {
        Activity main = AppRunner.launch();
        String saved = "Из файла " + TAG;
        String added = "Новинка каталога " + TAG;
        // the file an earlier run saved: one game, with the newest id it knew
        JSONObject game = new JSONObject();
        for (String key : "image like comment view description minreq req autor isdatel site screenshot".split(" ")) {
            game.put(key, "0");
        }
        game.put("title", saved).put("genre", "Экшен").put("platform", "PC").put("date", "01.02.2015")
                .put("id", NewsDb.value("SELECT MAX(newId) FROM gamenews_catalog"));
        File file = new File(Helper.getFolderToSavePath(), Helper.fileCatalog);
        Files.write(file.toPath(), new JSONArray().put(game).toString().getBytes(StandardCharsets.UTF_8));
        insertGame("gamenews_catalog", added, "05.06.2017", "Гонки", "Android", "");
        MainActivity.getCatalogList().clear();

        // openSection also runs the Filter screen the section asks for on entry and hands its
        // result back.
        openSection(main, 2);

        assertEquals("4Gamers - Каталог", main.getTitle());
        List<String> shown = titles(mainTab(main, 0));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(saved, added)));
        // A database game that is older than the file's id and absent from the file must stay out
        // of the list.
        assertFalse(shown.contains("Последний рубеж"));
        // The file has been rewritten to include the new game, which is what the second load below
        // reads.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(added));
        MainActivity.getCatalogList().clear();
        openSection(main, 2); // a second start loads from the file it saved
        // A frequency of exactly 1 shows that the reload did not append the new row a second time.
        assertEquals(1, Collections.frequency(titles(mainTab(main, 0)), added));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(1));
        SearchView search = main.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The lower-case query still finds the title, so search ignores case.
        search.setQuery("из файла " + TAG, false);
        assertEquals(Arrays.asList(saved), titles(mainTab(main, 0)));
        // The query is cleared so that the filter below works on the full list.
        search.setQuery("", false);

        main.onOptionsItemSelected(toolbar.getMenu().findItem(3));
        // Menu item 3 starts the Filter screen; GameSteps.filter ticks the Android box, taps OK
        // and returns the result.
        filter(main, R.id.checkBoxAndroid);
        shown = titles(mainTab(main, 0));
        assertTrue(shown.toString(), shown.contains(added));
        assertFalse(shown.contains(saved));
        MainActivity.getCatalogList().clear(); // the next section to show it loads it again
    }

    /** An empty saved file loads the whole catalog again, each game once (ids with gaps too), and
     *  the pages leave no connection open. */
    @Test
    public void emptySavedFileLoadsEveryGameOnceAndClosesItsConnections() throws Exception {
        Activity main = AppRunner.launch();
        String far = "Игра с дальним номером " + TAG;
        insertGame("gamenews_catalog", far, "05.06.2017", "Гонки", "PC", "");
        // Raising this row's newId by 1000 leaves a gap in the ids, and the full load must still
        // reach that row.
        NewsDb.exec("UPDATE gamenews_catalog SET newId = newId + 1000 WHERE title = ?", far);
        Files.write(new File(Helper.getFolderToSavePath(), Helper.fileCatalog).toPath(), new byte[0]);
        MainActivity.getCatalogList().clear();
        // Connection count before loading; the load may end with fewer open but never more.
        int open = NewsDb.connections();

        openSection(main, 2);
        List<String> shown = titles(mainTab(main, 0));
        assertEquals(1, Collections.frequency(shown, far));
        assertEquals(1, Collections.frequency(shown, "Последний рубеж"));
        assertTrue(NewsDb.connections() <= open);
        MainActivity.getCatalogList().clear();
    }
}
