/*
 * Shows the first row of gamenews_calendar from MySQL in an app widget using the same
 * widget_calendar layout as Widget. Each update stores the manager, ids and a new RemoteViews,
 * then starts LoadCalendar with no connectivity check. The background step appends each fetched
 * row's columns to parallel lists held by the task. onPostExecute writes index 0 of six of those
 * lists into the layout and starts the image load. It sets no tap intent and leaves the widget
 * untouched when nothing was loaded.
 */
package ru.talmevia.gameinformer.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

public class Widget5 extends AppWidgetProvider implements MysqlConnect {

    /**
     * The JDBC objects are fields so the finally block can close whichever ones were opened.
     */
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;

    AppWidgetManager _appWidgetManager;
    Context _context;
    RemoteViews _remoteViews;
    int[] _appWidgetIds;

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        _context = context;
        _remoteViews = new RemoteViews(_context.getPackageName(), R.layout.widget_calendar);
        // Log lines under the QUEUENEWS tag trace when the widget is added, when the load starts
        // and the load result.
        Log.d("QUEUENEWS", "Виджет добавлен!");
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A new RemoteViews is built for each update before the task starts, because onPostExecute
        // writes into it.
        _remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_calendar);
        _context = context;
        _appWidgetManager = appWidgetManager;
        _appWidgetIds = appWidgetIds;

        // Starts loading unconditionally; offline, the connection fails in the background, the
        // lists stay empty and onPostExecute returns early.
        new LoadCalendar().execute();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    private class LoadCalendar extends AsyncTask<Void, Void, Void> {
        /**
         * Parallel lists in which index i of each holds a column of the i-th row. Each update
         * creates a new task, so they start empty every time.
         */
        ArrayList<String> calendarName = new ArrayList<>();
        ArrayList<String> calendarDate = new ArrayList<>();
        ArrayList<String> calendarPlatform = new ArrayList<>();
        ArrayList<String> calendarGenre = new ArrayList<>();
        ArrayList<String> calendarImage = new ArrayList<>();
        ArrayList<String> calendarDescription = new ArrayList<>();
        ArrayList<String> calendarReq = new ArrayList<>();
        ArrayList<String> calendarMinReq = new ArrayList<>();
        ArrayList<String> calendarAutor = new ArrayList<>();
        ArrayList<String> calendarIsdatel = new ArrayList<>();
        ArrayList<String> calendarSite = new ArrayList<>();
        ArrayList<String> calendarScreenshot = new ArrayList<>();
        ArrayList<String> calendarLike = new ArrayList<>();
        ArrayList<String> calendarComment = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("QUEUENEWS", "Начинаю загрузку календаря");
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(urlDatabase,
                        userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT * FROM gamenews_calendar LIMIT 1");
                // Sets cp1251 as the session character set before the select, so text columns
                // decode in that encoding.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                rs = ps.executeQuery();

                // LIMIT 1 allows at most one row, so each list gets at most one entry.
                while (rs.next()) {
                    calendarName.add(rs.getString(1));
                    calendarImage.add(rs.getString(2));
                    calendarDate.add(rs.getString(3));
                    calendarGenre.add(rs.getString(4));
                    calendarPlatform.add(rs.getString(5));
                    calendarDescription.add(rs.getString(6));
                    calendarMinReq.add(rs.getString(7));
                    calendarReq.add(rs.getString(8));
                    calendarAutor.add(rs.getString(9));
                    calendarIsdatel.add(rs.getString(10));
                    calendarSite.add(rs.getString(11));
                    calendarScreenshot.add(rs.getString(12));
                    // getInt returns 0 for SQL NULL, so these two columns show "0" rather than
                    // blank, and a value of 12 becomes the string "12".
                    calendarLike.add(Integer.toString(rs.getInt(13)));
                    calendarComment.add(Integer.toString(rs.getInt(14)));
                }
            } catch (Exception sqlEx) {
                // The failure is only printed and the lists keep whatever was added before it.
                sqlEx.printStackTrace();
            } finally {
                // Each close has its own try, so one failing close does not skip the rest.
                try {
                    if (ps != null) ps.close();
                } catch (SQLException ignored) {
                }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException ignored) {
                }
                try {
                    if (con != null) con.close();
                } catch (SQLException ignored) {
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            Log.d("QUEUENEWS", "Загружено! " + calendarName.size());
            // Nothing was loaded (no connection or empty table)
            if (calendarName.isEmpty()) {
                return;
            }
            Log.d("QUEUENEWS", "Картинка: " + calendarImage.get(0));
            // Only index 0 is displayed, as the text of six views.
            _remoteViews.setTextViewText(R.id.textViewCatalogRowTitle, calendarName.get(0));
            _remoteViews.setTextViewText(R.id.textViewCatalogRowDate, calendarDate.get(0));
            _remoteViews.setTextViewText(R.id.textViewCatalogRowPlatform, calendarPlatform.get(0));
            _remoteViews.setTextViewText(R.id.textViewRowGenre, calendarGenre.get(0));
            _remoteViews.setTextViewText(R.id.textViewCatalogRowScore, calendarLike.get(0));
            _remoteViews.setTextViewText(R.id.textViewCatalogRowComments, calendarComment.get(0));
            // Picasso loads asynchronously and updates the widgets in _appWidgetIds on its own,
            // using no_foto if the load fails.
            Picasso.with(_context)
                    .load(calendarImage.get(0))
                    .error(R.drawable.no_foto)
                    .into(_remoteViews, R.id.imageViewCatalogRow, _appWidgetIds);

            // Pushes the text right away, and the image follows later through Picasso's own update
            // of the same widgets.
            _appWidgetManager.updateAppWidget(_appWidgetIds, _remoteViews);
        }
    }
}
