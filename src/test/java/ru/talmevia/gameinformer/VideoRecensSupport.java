package ru.talmevia.gameinformer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.talmevia.gameinformer.interfaces.MysqlConnect;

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

    /** Lays the list out and returns the row shown at this position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the row's view with this id. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs an update in the test's database. */
    public static void sql(String sql, Object... args) throws Exception {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, args)) {
            ps.executeUpdate();
        }
    }

    /** The first column of the first row the query gives, or null. */
    public static String value(String sql, Object... args) throws Exception {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, args);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Waits until the query gives this value; returns the last value seen. */
    public static String waitValue(String expected, String sql, Object... args) throws Exception {
        String[] seen = new String[1];
        AppRunner.waitFor(() -> {
            try {
                seen[0] = value(sql, args);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return expected.equals(seen[0]);
        }, 10000);
        return seen[0];
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection(MysqlConnect.urlDatabase, MysqlConnect.userDatabase,
                MysqlConnect.passwordDatabase);
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... args) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        ps.execute("set names cp1251");
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }
}
