/*
 * Checks the two home-screen widget providers under Robolectric. The package manager must list
 * both receivers, each with its own provider XML. A widget created through the shadow
 * AppWidgetManager must show the first gamenews_calendar row's title and date, and a click on its
 * container must start CatalogDetail with that entry's title and place "calendar". The test then
 * changes the row's description, sends an update broadcast and waits for the app's work to settle,
 * so the next click carries the new text; the old description is restored in a finally block. A
 * Widget5 instance shows the same game, but its click starts no activity.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import ru.talmevia.gameinformer.catalog.CatalogDetail;
import ru.talmevia.gameinformer.utils.Widget;
import ru.talmevia.gameinformer.utils.Widget5;

/** J25 the home-screen widgets: registered, an update shows a calendar game, a tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Reads the title view of a widget's layout; both widget kinds are created with
     * R.layout.widget_calendar, so the same id serves both.
     */
    private static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.textViewCatalogRowTitle)).getText().toString();
    }

    @Test
    public void widgetsShowTheCalendarGameAndWidgetOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Integer> providers = new HashMap<>();
        // Maps each receiver of this package that answers ACTION_APPWIDGET_UPDATE, keyed by class
        // name, to the resource id in its provider meta-data, so each widget class is checked
        // against its own XML.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA)) {
            providers.put(receiver.activityInfo.name,
                    receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        }
        assertEquals(Integer.valueOf(R.xml.widget_info), providers.get(Widget.class.getName()));
        assertEquals(Integer.valueOf(R.xml.widget5_info), providers.get(Widget5.class.getName()));

        String game = NewsDb.value("SELECT * FROM gamenews_calendar LIMIT 1"); // the widget's row; title comes first
        String date = NewsDb.value("SELECT date FROM gamenews_calendar WHERE title = ?", game);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget_calendar);
        View widget = shadowOf(manager).getViewFor(id);
        // The widget's views are filled in after creation, so the title is polled for up to 20
        // seconds rather than read once.
        assertTrue(AppRunner.waitFor(() -> game.equals(title(widget)), 20000));
        assertEquals(date, ((TextView) widget.findViewById(R.id.textViewCatalogRowDate)).getText().toString());
        widget.findViewById(R.id.relCatalogContainer).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CatalogDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(game, detail.getStringExtra("title"));
        assertEquals("calendar", detail.getStringExtra("place"));

        // the next update takes the entry as it is then, and a tap opens that
        String description = NewsDb.value("SELECT description FROM gamenews_calendar WHERE title = ?", game);
        NewsDb.exec("UPDATE gamenews_calendar SET description = ? WHERE title = ?", "<p>Новое описание</p>", game);
        // The finally puts the old description back even if the broadcast or settling throws, so
        // later tests see the row unchanged; the update has already read the new text by then.
        try {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, Widget.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            AppRunner.idle();
            NewsFlow.settle();
        } finally {
            NewsDb.exec("UPDATE gamenews_calendar SET description = ? WHERE title = ?", description, game);
        }
        widget.findViewById(R.id.relCatalogContainer).performClick();
        assertEquals("<p>Новое описание</p>", shadowOf(app).getNextStartedActivity().getStringExtra("description"));

        int id5 = shadowOf(manager).createWidget(Widget5.class, R.layout.widget_calendar);
        View widget5 = shadowOf(manager).getViewFor(id5);
        assertTrue(AppRunner.waitFor(() -> game.equals(title(widget5)), 20000));
        widget5.findViewById(R.id.relCatalogContainer).performClick();
        // The Widget5 tap starts nothing, so the queue of started activities stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
