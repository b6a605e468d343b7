package ru.talmevia.gameinformer;

import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.NewsFlow.row;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Steps the calendar, catalog, game detail and widget tests share (issue 6). */
final class GameSteps {

    /** Keeps the titles of inserted rows unique over runs against one database. */
    static final String TAG = Long.toString(System.currentTimeMillis() % 1000000000L, 36);

    private GameSteps() {
    }

    /** Taps the drawer item with this identifier, waits for the section and hands back the filter
     *  result the section asks for on entry. */
    static void openSection(Activity main, long identifier) {
        RecyclerView items = main.findViewById(R.id.material_drawer_recycler_view);
        row(items, ((FastAdapter<?>) items.getAdapter()).getPosition(identifier)).performClick();
        AppRunner.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 20000);
        AppRunner.runStartedForResult(main);
    }

    /** The text of one view in each row the list's adapter holds now. */
    @SuppressWarnings("unchecked")
    static List<String> texts(RecyclerView list, int viewId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(viewId)).getText().toString());
        }
        return out;
    }

    static List<String> titles(RecyclerView list) {
        return texts(list, R.id.textViewCatalogRowTitle);
    }

    /** Selects a tab and gives the list on its page (MainActivity or catalog.Calendar). */
    static RecyclerView tab(Activity activity, int pager, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        AppRunner.idle();
        PagerAdapter pages = ((android.support.v4.view.ViewPager) activity.findViewById(pager)).getAdapter();
        return (RecyclerView) (pages instanceof FragmentStatePagerAdapter
                ? ((FragmentStatePagerAdapter) pages).getItem(position)
                : ((FragmentPagerAdapter) pages).getItem(position)).getView();
    }

    static RecyclerView mainTab(Activity main, int position) {
        return tab(main, R.id.viewpagerMainPage, position);
    }

    /** A finger's tap on the word that stands over a button (the button's sibling), sent
     *  through the window as touches, so the tap reaches the button only through the word. */
    static void tapWord(Activity activity, int buttonId) {
        View word = ((ViewGroup) activity.findViewById(buttonId).getParent()).getChildAt(1);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.idle();
    }

    /** Runs the Filter screen the caller started: the user ticks the boxes and taps OK, and the
     *  result goes back to the caller. Gives the Filter activity. */
    static Activity filter(Activity caller, int... boxes) {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        Activity filter = AppRunner.start(next.intent);
        for (int box : boxes) {
            filter.findViewById(box).performClick();
        }
        filter.findViewById(R.id.buttonFilterOK).performClick();
        shadowOf(caller).receiveResult(next.intent, shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
        AppRunner.idle();
        return filter;
    }

    /** Starts the activity started last (CatalogDetail from a row, say). */
    static Activity startNext(Activity caller) {
        return AppRunner.start(shadowOf(caller).getNextStartedActivity());
    }

    /** Inserts a game into gamenews_catalog or gamenews_calendar. */
    static void insertGame(String table, String title, String date, String genre, String platform,
                           String screenshot) throws Exception {
        NewsDb.exec("INSERT INTO " + table + " (title, image, date, genre, platform, description, req, autor,"
                        + " screenshot) VALUES (?, ?, ?, ?, ?, '<p>Описание игры</p>', ?, ?, ?)",
                title, "http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png", date, genre,
                platform, "<div class=\"text\">\n ОС: Windows 10<br> Память: 16 ГБ</div>", "Студия " + TAG,
                screenshot);
    }
}
