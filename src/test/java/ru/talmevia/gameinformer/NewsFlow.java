package ru.talmevia.gameinformer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mikepenz.materialdrawer.Drawer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** What a user does on the news screens (drawer, rows, pull, leave and return), for issue 4's tests. */
final class NewsFlow {

    private NewsFlow() {
    }

    /** Clicks the drawer item with this identifier. */
    static void drawer(Activity main, long id) throws Exception {
        Drawer drawer = (Drawer) field(main, MainActivity.class, "result");
        drawer.openDrawer();
        AppRunner.idle();
        row(drawer.getRecyclerView(), drawer.getPosition(id)).performClick();
        settle();
    }

    /** The news list of the section shown. */
    static RecyclerView feed(Activity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerMain);
    }

    /** Scrolls the list to the row and lays it out; returns the row's view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        int w = list.getWidth() > 0 ? list.getWidth() : 480, h = list.getHeight() > 0 ? list.getHeight() : 800;
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int indexOf(String key, String value) {
        ArrayList<HashMap<String, String>> list = MainActivity.getNewsList();
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).get(key))) {
                return i;
            }
        }
        throw new AssertionError("no row with " + key + " " + value);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** A pull on the news list, as the gesture ends: the list shows the spinner and calls back. */
    static void pull(Activity main) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshMain);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    /** Waits for the background tasks queued so far and their results on the main thread. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        AppRunner.waitFor(done::get, 30000);
        AppRunner.idle();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Texts of the snackbars shown in the activity's window. */
    static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The next activity started with startActivity (not for a result), started. */
    static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : AppRunner.start(intent);
    }

    /** Starts the activity `from` started for a result; finish it with {@link #back}. */
    static ShadowActivity.IntentForResult pending(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Hands the finished child's result to `to`, as Android does when the child closes. */
    static void back(Activity to, ShadowActivity.IntentForResult started, Activity child) {
        AppRunner.waitFor(child::isFinishing, 20000);
        shadowOf(to).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRunner.idle();
    }

    /** The screen goes behind another one. */
    static void leave(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        AppRunner.idle();
    }

    /** The screen comes to the front again. */
    static void comeBack(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        settle();
    }

    /** A news row of a source table dated now, with text of its own (the loader drops equal texts). */
    static String insertNews(String table, String title, int comments, int view) throws Exception {
        NewsDb.exec("INSERT INTO " + table + " (newsTitle, platform, newsText, img, date, comments, likes, view)"
                + " VALUES (?, 'PC', ?, '', DATE_FORMAT(NOW(), '%d.%m.%Y %H:%i'), ?, 0, ?)",
                title, "<p>" + title + "</p>", comments, view);
        return title;
    }

    static int number(String query, Object... args) throws Exception {
        String value = NewsDb.value(query, args);
        return value == null ? -1 : Integer.parseInt(value);
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
