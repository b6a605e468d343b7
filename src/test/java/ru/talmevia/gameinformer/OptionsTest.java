/*
 * Drives the Options screen the way a user reaches it: drawer item 9 makes the main screen start
 * Options for a result, a view there is clicked, back is pressed, the result is handed back and
 * the main screen is resumed. The tests then check the saved "themesetting" value, the main
 * activity's private "theme" field and the list and row background colours, and that an unchecked
 * source is missing from the news list after a pull and after a fresh launch.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/** J15: Options (drawer Settings): the theme and the news sources, followed by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** Opens Options from the drawer, clicks the view with this id and goes back to the main screen. */
    private static Activity choose(Activity main, int id) throws Exception {
        // The main screen is paused and stopped before Options starts, and comeBack restarts,
        // starts and resumes it afterwards, so it runs the same lifecycle it would behind a real
        // second screen; comeBack ends with settle, so tasks queued on the serial AsyncTask
        // executor have finished before the caller asserts.
        NewsFlow.drawer(main, 9);
        ShadowActivity.IntentForResult started = NewsFlow.pending(main);
        NewsFlow.leave(main);
        Activity options = AppRunner.start(started.intent);
        options.findViewById(id).performClick();
        options.onBackPressed();
        NewsFlow.back(main, started, options);
        NewsFlow.comeBack(main);
        return options;
    }

    /**
     * Throws ClassCastException, failing the test, if the background is not a plain ColorDrawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Matches on the display name stored under "from"; an empty news list gives false.
     */
    private static boolean loaded(String from) {
        for (HashMap<String, String> row : MainActivity.getNewsList()) {
            if (from.equals(row.get("from"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void darkThemeIsFollowedByTheMainScreenOnReturn() throws Exception {
        Activity main = AppRunner.launch();
        choose(main, R.id.textViewThemeDark);
        assertEquals("dark", RuntimeEnvironment.getApplication()
                .getSharedPreferences("themesetting", Context.MODE_PRIVATE).getString("theme", ""));
        assertEquals("dark", NewsFlow.field(main, MainActivity.class, "theme"));
        int dark = main.getResources().getColor(R.color.colorDarkFonCard);
        assertEquals(main.getResources().getColor(R.color.colorDarkFon), color(NewsFlow.feed(main)));
        assertEquals(dark, color(NewsFlow.row(NewsFlow.feed(main), 0).findViewById(R.id.newsRowMainContainer)));

        choose(main, R.id.textViewThemeLight);
        assertEquals("light", NewsFlow.field(main, MainActivity.class, "theme"));
        assertEquals(main.getResources().getColor(R.color.colorFon),
                color(NewsFlow.row(NewsFlow.feed(main), 0).findViewById(R.id.newsRowMainContainer)));
    }

    @Test
    public void anUncheckedSourceIsNoLongerLoaded() throws Exception {
        Activity main = AppRunner.launch();
        // Establishes that Playground rows are present first, so the assertFalse after unchecking
        // means the setting removed them.
        assertTrue(loaded("Playground"));
        // The box starts checked, so one click leaves it unchecked, as the next line requires.
        Activity options = choose(main, R.id.checkBoxPlayground);
        assertFalse(((CheckBox) options.findViewById(R.id.checkBoxPlayground)).isChecked());

        // The pull runs a new load through the refresh listener, so the setting is checked against
        // a load made after it changed.
        NewsFlow.pull(main);
        assertFalse(loaded("Playground"));
        assertTrue(loaded("Игромания"));

        // A second launch checks the setting outlasts the activity, while Kanobu rows show the
        // other sources still load.
        AppRunner.launch();
        assertFalse(loaded("Playground"));
        assertTrue(loaded("Kanobu"));
    }
}
