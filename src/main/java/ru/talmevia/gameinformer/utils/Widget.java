/*
 * Fills a home-screen app widget with one row from the gamenews_calendar table of a MySQL
 * database. On each update, when the device is online, the provider stores the manager, ids and a
 * new RemoteViews in fields, then starts LoadCalendar. Its background step copies the row's
 * fourteen columns into string fields. Its UI-thread step writes six of them into the layout,
 * starts the image load and attaches a tap intent carrying most of the rest. The fields are the
 * hand-off between the two steps, and AsyncTask runs onPostExecute only after doInBackground
 * returns.
 */
package ru.talmevia.gameinformer.utils;

import android.app.PendingIntent;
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

import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.catalog.CatalogDetail;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

public class Widget extends AppWidgetProvider implements MysqlConnect {

    /**
     * The JDBC objects are fields so the finally block can close whichever ones were opened before
     * a failure.
     */
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;
    /**
     * Row columns in table order, written in doInBackground and read in onPostExecute; they stay
     * null if no row was read.
     */
    String strName;
    String strImage;
    String strDate;
    String strGenre;
    String strPlatform;
    String strDesc;
    String strMinReq;
    String strReq;
    String strAutor;
    String strIsdatel;
    String strSite;
    String strScreenshot;
    String strLike;
    String strComment;

    AppWidgetManager _appWidgetManager;
    Context _context;
    RemoteViews _remoteViews;
    int[] _appWidgetIds;

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        _context = context;
        _remoteViews = new RemoteViews(_context.getPackageName(), R.layout.widget_calendar);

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

        // Loading is skipped when Connect.isOnline returns false, and the widget then keeps its
        // current content.
        if (Connect.isOnline(_context)) {
            new LoadCalendar().execute();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only delegates, and the base class routes widget broadcasts to onUpdate and onEnabled.
        super.onReceive(context, intent);
    }

    private class LoadCalendar extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                // urlDatabase, userDatabase and passwordDatabase come from the MysqlConnect
                // interface.
                con = DriverManager.getConnection(urlDatabase,
                        userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT * FROM gamenews_calendar LIMIT 1");
                // Sets cp1251 as the session character set before the select runs, so text columns
                // come back in that encoding.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                rs = ps.executeQuery();

                // With LIMIT 1 the loop body runs at most once, and on an empty table every field
                // keeps its previous value.
                while (rs.next()) {
                    strName = rs.getString(1);
                    strImage = rs.getString(2);
                    strDate = rs.getString(3);
                    strGenre = rs.getString(4);
                    strPlatform = rs.getString(5);
                    strDesc = rs.getString(6);
                    strMinReq = rs.getString(7);
                    strReq = rs.getString(8);
                    strAutor = rs.getString(9);
                    strIsdatel = rs.getString(10);
                    strSite = rs.getString(11);
                    strScreenshot = rs.getString(12);
                    strLike = rs.getString(13);
                    strComment = rs.getString(14);
                }
            } catch (Exception sqlEx) {
                // Any failure, including a missing driver class, is only printed, and
                // onPostExecute still runs.
                sqlEx.printStackTrace();
            } finally {
                // Each close has its own try, so a failure closing one object does not skip the
                // others.
                try {
                    if (ps != null) ps.close();
                } catch (SQLException e) {
                }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException e) {
                }
                try {
                    if (con != null) con.close();
                } catch (SQLException e) {
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                _remoteViews.setTextViewText(R.id.textViewCatalogRowTitle, strName);
                _remoteViews.setTextViewText(R.id.textViewCatalogRowDate, strDate);
                _remoteViews.setTextViewText(R.id.textViewCatalogRowPlatform, strPlatform);
                _remoteViews.setTextViewText(R.id.textViewRowGenre, strGenre);
                _remoteViews.setTextViewText(R.id.textViewCatalogRowScore, strLike);
                _remoteViews.setTextViewText(R.id.textViewCatalogRowComments, strComment);
                try {
                    // Picasso fetches the image asynchronously and pushes it to the widgets in
                    // _appWidgetIds itself, with no_foto shown on failure. The inner catch keeps
                    // an image error from discarding the text set above.
                    Picasso.with(_context)
                            .load(strImage)
                            .error(R.drawable.no_foto)
                            .into(_remoteViews, R.id.imageViewCatalogRow, _appWidgetIds);
                } catch (Exception ignored){
                }
                // Log.d throws on a null message, so if no row was loaded control jumps to the
                // outer catch here.
                Log.d("TEMP", strName);
                Log.d("TEMP", strDate);
                Log.d("TEMP", strGenre);
                Log.d("TEMP", strPlatform);
                Log.d("TEMP", strReq);
                // CatalogDetail receives every field except image, likes and comments, plus place
                // set to calendar.
                Intent intent = new Intent(_context, CatalogDetail.class);
                intent.putExtra("title", strName);
                intent.putExtra("date", strDate);
                intent.putExtra("genre", strGenre);
                intent.putExtra("platform", strPlatform);
                intent.putExtra("description", strDesc);
                intent.putExtra("minreq", strMinReq);
                intent.putExtra("req", strReq);
                intent.putExtra("autor", strAutor);
                intent.putExtra("isdatel", strIsdatel);
                intent.putExtra("site", strSite);
                intent.putExtra("screenshot", strScreenshot);
                intent.putExtra("place", "calendar");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so a tap opens the most recently loaded row.
                PendingIntent pIntent = PendingIntent.getActivity(_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                _remoteViews.setOnClickPendingIntent(R.id.relCatalogContainer, pIntent);
                _remoteViews.setOnClickPendingIntent(R.id.imageViewCatalogRow, pIntent);
            } catch (Exception ignored) {
                // On any failure in the block, only the title is replaced with an error message,
                // and views set earlier keep their values.
                _remoteViews.setTextViewText(R.id.textViewCatalogRowTitle, "Ошибка загрузки");
            }

            // Runs on both paths, so the widgets receive either the row or the error title.
            _appWidgetManager.updateAppWidget(_appWidgetIds, _remoteViews);
        }
    }
}
