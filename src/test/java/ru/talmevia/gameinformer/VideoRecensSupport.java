package ru.talmevia.gameinformer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** What the video and review tests share: drawer and row clicks, and the test's own SQL. */
public final class VideoRecensSupport {

    private VideoRecensSupport() {
    }

    /** Clicks the drawer item with this name, as a user's tap does. */
    public static void drawer(Activity activity, String name) {
        View text = find(activity.getWindow().getDecorView(), name);
        assertTrue("drawer item " + name, text != null);
        View item = text;
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the pager's page at this position and returns its fragment's view. */
    public static View page(Activity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewpagerMainPage);
        pager.setCurrentItem(position);
        AppRunner.idle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Clicks the drawer item and waits for the section's title. */
    public static void section(Activity main, String item, String title) {
        drawer(main, item);
        assertTrue(title, AppRunner.waitFor(() -> title.contentEquals(main.getTitle()), 60000));
    }

    /** The position of the row with this title. */
    public static int position(List<HashMap<String, String>> list, String title) {
        for (int i = 0; i < list.size(); i++) {
            if (title.equals(list.get(i).get("title"))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits for the activity to start one of this class (a background task may start it) and takes it. */
    public static Intent started(Activity activity, Class<?> type) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(type.getName(), AppRunner.waitFor(() -> shadow.peekNextStartedActivity() != null
                && type.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()), 10000));
        return shadow.getNextStartedActivity();
    }

    /** Whether a view of the window shows this text (a snackbar, a dialog's message). */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** Waits, letting frames run, until a view shows this text. */
    public static boolean waitShows(View root, String text) {
        return AppRunner.waitFor(() -> {
            frames();
            return shows(root, text);
        }, 10000);
    }

    /** Scrolls the list to this position, lets it lay out, and returns the row shown there. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the main looper's clock run on, so posted layout and animation frames happen. */
    public static void frames() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The text of the row's view with this id. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Adds a review of this text, as the site adds them: dated a minute after every other review
     * (so the newest date has the highest newid); an old one is dated 1 January 2000.
     */
    public static void review(String title, boolean newest, String text) throws Exception {
        NewsDb.exec("INSERT INTO gamenews_recens (title, image, date, description, likes, view) VALUES (?, "
                + "'http://localhost/x.jpg', DATE_FORMAT(STR_TO_DATE(?, '%Y-%m-%d %H:%i') + INTERVAL 1 MINUTE, "
                + "'%Y-%m-%d %H:%i'), ?, 3, 10)", title,
                newest ? NewsDb.value("SELECT MAX(date) FROM gamenews_recens") : "2000-01-01 10:00", text);
    }

    /** Waits until the query gives this value; returns the last value seen. */
    public static String waitValue(String expected, String sql, Object... args) throws Exception {
        String[] seen = new String[1];
        AppRunner.waitFor(() -> {
            try {
                seen[0] = NewsDb.value(sql, args);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return expected.equals(seen[0]);
        }, 10000);
        return seen[0];
    }
}
