package ru.talmevia.gameinformer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mikepenz.materialdrawer.Drawer;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Steps a user takes in the favourites, account and comment screens (issue 7 tests): screens
 * started for a result and answered, snackbar texts, the drawer, rows of a list, MySQL values.
 */
final class AccountSteps {

    private AccountSteps() {
    }

    /** A screen the parent started for a result, running until it finishes. */
    static final class Child {
        final Activity parent;
        final ShadowActivity.IntentForResult started;
        final Activity activity;

        Child(Activity parent) {
            this.parent = parent;
            started = shadowOf(parent).getNextStartedActivityForResult();
            if (started == null) {
                throw new AssertionError("nothing started for a result by " + parent);
            }
            activity = AppRunner.start(started.intent);
        }

        /** Waits for the screen to finish and hands its result to the parent. */
        Child finishes() {
            if (!AppRunner.waitFor(activity::isFinishing, 20000)) {
                throw new AssertionError(activity + " did not finish");
            }
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(parent).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
            AppRunner.idle();
            return this;
        }
    }

    /** A fresh process: no signed-in user kept in static fields, no snackbar of an earlier test. */
    static void freshProcess() {
        MainActivity.setUserName("");
        MainActivity.setUserEmail("");
        MainActivity.setUserPhoto("");
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AccountSteps.class.getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "snackbarManager", null);
    }

    static Drawer drawer(Activity main) {
        return ReflectionHelpers.getField(main, "result");
    }

    /** The user leaves a screen (another one covers it) and comes back to it. */
    static void returnTo(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppRunner.idle();
    }

    static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits (moving the clock on, as background work goes on) until a snackbar with this text is
     * shown in the activity.
     */
    static boolean snackbarShows(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (TextView shown : texts(activity.getWindow().getDecorView())) {
                if (shown.getId() == R.id.snackbar_text && shown.isShown() && text.contentEquals(shown.getText())) {
                    return true;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return false;
    }

    /** The texts a view tree shows. */
    static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    static boolean showsText(View root, String text) {
        for (TextView shown : texts(root)) {
            if (text.contentEquals(shown.getText())) {
                return true;
            }
        }
        return false;
    }

    /** The list of one of MainActivity's fragments (a field of it) and the rows it shows. */
    static RecyclerView list(Activity main, String fragment, int listId) {
        View view = ((Fragment) ReflectionHelpers.getField(main, fragment)).getView();
        return view == null ? null : (RecyclerView) view.findViewById(listId);
    }

    static List<Map<String, String>> rows(RecyclerView list) {
        return ReflectionHelpers.getField(list.getAdapter(), "mDataset");
    }

    /**
     * Clicks the first row of a fragment's list that has the title starting with the given text
     * and returns the screen the click starts (not yet started).
     */
    static Intent clickRow(Activity main, String fragment, int listId, String titleStart) {
        RecyclerView list = list(main, fragment, listId);
        List<Map<String, String>> rows = rows(list);
        int position = 0;
        while (!rows.get(position).get("title").startsWith(titleStart)) {
            position++;
        }
        ShadowActivity.IntentForResult before = shadowOf(main).peekNextStartedActivityForResult();
        row(list, position).performClick();
        AppRunner.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != before, 20000);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Lays the list out and gives the view of its row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a detail screen, clicks its favourite mark and goes back. */
    static Activity toggleFavourite(Intent detail, int markId) {
        Activity screen = AppRunner.start(detail);
        screen.findViewById(markId).performClick();
        screen.finish();
        AppRunner.idle();
        return screen;
    }
}
