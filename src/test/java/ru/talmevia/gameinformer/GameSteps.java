package ru.talmevia.gameinformer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;

import org.robolectric.shadows.ShadowActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import ru.talmevia.gameinformer.interfaces.MysqlConnect;

/** Steps the calendar, catalog, game detail and widget tests share (issue 6). */
final class GameSteps {

    /** Makes titles of rows a test inserts unique over runs against the same database. */
    static final String TAG = Long.toString(System.currentTimeMillis() % 1000000000L, 36);

    private GameSteps() {
    }

    /** Taps the drawer item with this identifier, as a user does. */
    static void drawer(Activity main, long identifier) {
        RecyclerView items = main.findViewById(R.id.material_drawer_recycler_view);
        row(items, ((FastAdapter<?>) items.getAdapter()).getPosition(identifier)).performClick();
        AppRunner.idle();
    }

    /** Opens a drawer section and hands back the filter result the section asks for on entry. */
    static void openSection(Activity main, long identifier) {
        drawer(main, identifier);
        AppRunner.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 20000);
        AppRunner.runStartedForResult(main);
    }

    /** Lays the list out around the row and gives the row's view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        int w = list.getWidth() > 0 ? list.getWidth() : 480;
        int h = list.getHeight() > 0 ? list.getHeight() : 800;
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view in every row the list's adapter holds now. */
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

    /** Selects a tab and gives the list of the page it shows (MainActivity or catalog.Calendar). */
    static RecyclerView tab(Activity activity, int tabs, int pager, int position) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(position).select();
        AppRunner.idle();
        ViewPager viewPager = activity.findViewById(pager);
        android.support.v4.app.Fragment page = viewPager.getAdapter() instanceof FragmentStatePagerAdapter
                ? ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(position)
                : ((android.support.v4.app.FragmentPagerAdapter) viewPager.getAdapter()).getItem(position);
        return find(page.getView(), RecyclerView.class);
    }

    static RecyclerView mainTab(Activity main, int position) {
        return tab(main, R.id.tabs, R.id.viewpagerMainPage, position);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the Filter screen the caller started for a result: the user ticks the boxes and taps
     * OK, and the result goes back to the caller. Gives the Filter activity.
     */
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

    /** Starts the activity the caller started last (CatalogDetail from a row, say). */
    static Activity startNext(Activity caller) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        return AppRunner.start(next);
    }

    static Connection db() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        Connection con = DriverManager.getConnection(MysqlConnect.urlDatabase, MysqlConnect.userDatabase,
                MysqlConnect.passwordDatabase);
        con.createStatement().execute("set names cp1251");
        return con;
    }

    static void update(String sql, Object... args) throws Exception {
        try (Connection con = db(); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    static String value(String sql, Object... args) throws Exception {
        try (Connection con = db(); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** Inserts a game (catalog or calendar table) with the columns the lists and detail show. */
    static void insertGame(String table, String title, String date, String genre, String platform,
                           String screenshot) throws Exception {
        update("INSERT INTO " + table + " (title, image, date, genre, platform, description, minreq, req,"
                        + " autor, isdatel, site, screenshot) VALUES (?, ?, ?, ?, ?, ?, '', ?, ?, ?, ?, ?)",
                title, "http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png", date, genre,
                platform, "<p>Описание игры</p>",
                "<div class=\"text\">\n ОС: Windows 10<br> Память: 16 ГБ</div>", "Студия " + TAG,
                "Издатель " + TAG, "http://localhost/", screenshot);
    }
}
