/*
 * Drives the game detail screen end to end under Robolectric against the test database. Each test
 * first inserts a game row through GameSteps.insertGame and reaches the detail either by searching
 * a section's list or by starting it with hand-built extras. It then taps the screen's buttons and
 * checks three things: the views, the intents the screen starts, and the two-flag value it stores
 * per title in the "calendar_game" or "catalog_game" preferences. Database counters are read back
 * with NewsDb.value. Work done on background threads is polled with waitFor. The tests wait a
 * short fixed time before reading the list where LoadComments delivers its rows late.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.GameSteps.*;
import static ru.talmevia.gameinformer.NewsFlow.row;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import ru.talmevia.gameinformer.catalog.CatalogDetail;
import ru.talmevia.gameinformer.login.Login;

/** J23 the game detail (CatalogDetail) opened from a calendar row and from a catalog row. */
@RunWith(RobolectricTestRunner.class)
public class CatalogDetailTest {

    /**
     * Id of the comment-text view inside each comment row, used with GameSteps.texts to read the
     * list in order.
     */
    private static final int TEXT = R.id.textViewNewsDetailPublichCommentText;

    /** Opens a section, searches the game (menu "Поиск") and taps its row. */
    private static Activity openGame(long section, String game) {
        // The steps run in a fixed order: open the section, switch on the search menu item, then
        // set the query. The query narrows the first tab's list so that row 0 is the searched
        // game, and the row's click is started as the detail activity.
        Activity main = AppRunner.launch();
        openSection(main, section);
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(1));
        ((SearchView) main.findViewById(R.id.search_view)).setQuery(game, false);
        row(mainTab(main, 0), 0).performClick();
        return startNext(main);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Treats a throwing condition as "not yet" rather than a failure, and fails the test only if
     * the condition stays false for the whole 20000 limit passed to AppRunner.waitFor.
     */
    private static void waitFor(Callable<Boolean> condition) {
        assertTrue(AppRunner.waitFor(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                return false; // LoadComments refills the list on its own thread
            }
        }, 20000));
    }

    /**
     * Taps the positive button of the dialog shown last, then idles the main looper so the work
     * posted by that click runs before the caller checks it.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    @Test
    public void calendarGameShowsFactsScreenshotsActionsAndComments() throws Exception {
        // TAG keeps the title unique across runs against one database, so the title lookups below
        // match only this run's row.
        String game = "Ожидаемая " + TAG;
        // Two screenshot addresses separated by one space become a slider with exactly two real
        // pages.
        insertGame("gamenews_calendar", game, "15.08.2031", "Экшен,Ужасы", "PC,PS5",
                "http://127.0.0.1:9/a.jpg http://127.0.0.1:9/b.jpg");
        // A comment by another author, written before the user's own, so the list starts with one
        // row and that row must never offer edit.
        NewsDb.exec("INSERT INTO gamenews_comment (section, title, comment, autor, date) VALUES"
                + " ('calendar', ?, 'Жду!', 'player@example.com', NOW() - INTERVAL 1 HOUR)", game);
        // signed in, as Login and MainActivity.saveLoginInfo leave it
        RuntimeEnvironment.getApplication().getSharedPreferences("loginsettings", 0).edit()
                .putString("userName", "Тестовый игрок").putString("userEmail", "test@example.com").commit();
        // Clearing the cached calendar list makes the section load from the database again, so the
        // freshly inserted game is in it.
        MainActivity.getCalendarList().clear();
        Activity detail = openGame(1, game);
        View root = detail.getWindow().getDecorView();

        assertEquals(game, text(root, R.id.textViewCatalogDetailName));
        // The stored day.month.year text comes back with the month written out in words.
        assertEquals("15 августа 2031", text(root, R.id.textViewCatalogDetailDate));
        // The comma in "Экшен,Ужасы" gains a space, giving "Экшен, Ужасы".
        assertEquals("Экшен, Ужасы", text(root, R.id.textViewCatalogDetailGenre));
        assertEquals("Студия " + TAG, text(root, R.id.textViewCatalogDetailAutor));
        assertEquals(View.VISIBLE, shown(detail, R.id.relCalendarDetail));

        // the screenshots slide; a tap shows them full screen, Back returns
        ViewPagerEx slides = detail.findViewById(R.id.sliderCatalog).findViewById(R.id.daimajia_slider_viewpager);
        // InfinitePagerAdapter reports a large page count for endless sliding, so getRealCount is
        // what gives the number of screenshots.
        assertEquals(2, ((InfinitePagerAdapter) slides.getAdapter()).getRealCount());
        slides.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, shown(detail, R.id.sliderCatalogFullScreen));
        assertEquals(View.GONE, shown(detail, R.id.relativCatalogContainer));
        // While full screen is open, Back only closes it, which is why the activity must not be
        // finishing afterwards.
        detail.onBackPressed();
        assertEquals(View.GONE, shown(detail, R.id.sliderCatalogFullScreen));
        assertEquals(View.VISIBLE, shown(detail, R.id.relativCatalogContainer));
        assertFalse(detail.isFinishing());
        slides.getChildAt(0).performClick(); // a second tap shows each screenshot once
        // The full-screen slider is a separate view with its own pager; a count of 2 after the
        // second tap shows the screenshots were not appended twice.
        ViewPagerEx full = detail.findViewById(R.id.sliderCatalogFullScreen).findViewById(R.id.daimajia_slider_viewpager);
        assertEquals(2, ((InfinitePagerAdapter) full.getAdapter()).getRealCount());
        detail.onBackPressed();

        detail.findViewById(R.id.buttonCalendarDetailShare).performClick();
        // Sharing goes through a chooser whose wrapped intent carries the text, so the title is
        // read from EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains(game));

        detail.findViewById(R.id.buttonCalendarDetailChouse).performClick();
        // The preference holds two flags per title. The favourite button sets the first one and
        // leaves the second at N.
        assertEquals("Y N", detail.getSharedPreferences("calendar_game", 0).getString(game, ""));

        // wait: counted in MySQL; "Добавить игру в календарь?" -> "Да" opens the phone's calendar
        detail.findViewById(R.id.buttonCalendarDetailWait).performClick();
        confirm();
        // Only the "Да" answer leads to this intent: an edit of a new calendar event.
        Intent event = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Сегодня выходит игра: " + game, event.getStringExtra("title"));
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar months count from zero, so 7 is the eighth month of the inserted date; the
        // event begins at noon local time.
        day.set(2031, 7, 15, 12, 0, 0);
        // Calendar.set leaves the milliseconds from getInstance untouched, so both sides are
        // compared in whole seconds.
        assertEquals(day.getTimeInMillis() / 1000, event.getLongExtra("beginTime", 0) / 1000);
        // The second flag turns to Y only after the wait has been counted in the database, so the
        // counters below are read after this wait.
        waitFor(() -> "Y Y".equals(detail.getSharedPreferences("calendar_game", 0).getString(game, "")));
        assertEquals("1", NewsDb.value("SELECT likes FROM gamenews_calendar WHERE title = ?", game));
        assertEquals("1", NewsDb.value("SELECT likes FROM gamenews_calendar_data WHERE title = ?", game));

        // comments: the list, add, edit through CommentEdit, delete after the question
        RecyclerView comments = detail.findViewById(R.id.CommentList);
        // Until the existing comment has been loaded from the database, the adapter is empty.
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Геймер"), texts(comments, R.id.textViewNewsDetailPublichCommentAutor));
        ((EditText) detail.findViewById(R.id.editTextNewsDetail)).setText("Мой отзыв");
        detail.findViewById(R.id.buttonNewsDetailSendComment).performClick();
        // The new comment must come first, ahead of the older one, and the list must hold two
        // rows.
        waitFor(() -> texts(comments, TEXT).size() == 2 && "Мой отзыв".equals(texts(comments, TEXT).get(0)));
        AppRunner.waitFor(() -> false, 500); // LoadComments hands the new rows to the list after filling them
        // The game row keeps a comment counter, which went from 0 to 1 with the send.
        assertEquals("1", NewsDb.value("SELECT comment FROM gamenews_calendar WHERE title = ?", game));
        View mine = row(comments, 0);
        // Only the signed-in user's own comment shows its delete icon; on the other author's row
        // the edit icon is INVISIBLE, keeping its space.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageViewCatalogDelete).getVisibility());
        assertEquals(View.INVISIBLE, row(comments, 1).findViewById(R.id.imageViewCatalogEdit).getVisibility());

        mine.findViewById(R.id.imageViewCatalogEdit).performClick();
        // Edit starts CommentEdit for a result. Robolectric does not run it, so the test builds
        // the activity from that intent and later feeds the result back with receiveResult.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(CommentEdit.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editTextCommentEdit)).setText("Мой отзыв, исправлен");
        editor.findViewById(R.id.buttonCommentEditOK).performClick();
        waitFor(editor::isFinishing);
        shadowOf(detail).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> "Мой отзыв, исправлен".equals(texts(comments, TEXT).get(0)));
        AppRunner.waitFor(() -> false, 500); // LoadComments hands the new rows to the list after filling them

        row(comments, 0).findViewById(R.id.imageViewCatalogDelete).performClick();
        confirm();
        // After the confirmed delete, only the other author's comment remains.
        waitFor(() -> texts(comments, TEXT).equals(Arrays.asList("Жду!")));
        AppRunner.waitFor(() -> false, 500); // LoadComments hands the new rows to the list after filling them
        // Both the comment row and the game's counter have to go back to zero.
        assertEquals("0", NewsDb.value("SELECT COUNT(*) FROM gamenews_comment WHERE title = ? AND autor = 'test@example.com'", game));
        assertEquals("0", NewsDb.value("SELECT comment FROM gamenews_calendar WHERE title = ?", game));
    }

    /** A calendar game whose day is unknown ("-") counts the wait but offers no calendar entry. */
    @Test
    public void calendarGameWithoutADayOffersNoCalendarEntry() throws Exception {
        String game = "Без даты " + TAG;
        // A date of "-" marks the day as unknown.
        insertGame("gamenews_calendar", game, "-", "Экшен", "PC", "");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CatalogDetail.class);
        // Every other extra is given as an empty string, so the detail is started with no missing
        // extra.
        for (String key : "genre platform description minreq req autor isdatel site screenshot".split(" ")) {
            open.putExtra(key, "");
        }
        Activity detail = AppRunner.start(open.putExtra("title", game).putExtra("date", "-").putExtra("place", "calendar"));
        assertEquals("Дата неизвестна", text(detail.getWindow().getDecorView(), R.id.textViewCatalogDetailDate));

        detail.findViewById(R.id.buttonCalendarDetailWait).performClick();
        // "N Y": the wait is counted in the second flag and the favourite flag stays N.
        waitFor(() -> "N Y".equals(detail.getSharedPreferences("calendar_game", 0).getString(game, "")));
        // No dialog was shown in this test, so no calendar question was asked.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void catalogGameLikesAndAsksToSignInBeforeComments() throws Exception {
        String game = "Из каталога " + TAG;
        insertGame("gamenews_catalog", game, "10.10.2016", "Ролевая", "PC", "");
        MainActivity.getCatalogList().clear();
        // Drawer identifier 2 opens the catalog section, where the game was inserted.
        Activity detail = openGame(2, game);

        assertEquals(game, text(detail.getWindow().getDecorView(), R.id.textViewCatalogDetailName));
        assertEquals(View.VISIBLE, shown(detail, R.id.relCatalogDetail));
        // With an empty screenshot value, the slider is hidden.
        assertEquals(View.GONE, shown(detail, R.id.sliderCatalog));

        View like = detail.findViewById(R.id.buttonCatalogDetailLike);
        like.performClick();
        // In the catalog a like sets the second flag and bumps likes in both the catalog and
        // catalog data tables.
        waitFor(() -> "N Y".equals(detail.getSharedPreferences("catalog_game", 0).getString(game, "")));
        assertEquals("1", NewsDb.value("SELECT likes FROM gamenews_catalog WHERE title = ?", game));
        assertEquals("1", NewsDb.value("SELECT likes FROM gamenews_catalog_data WHERE title = ?", game));
        assertEquals(1.0f, like.getAlpha(), 0);
        // A second tap undoes the like: the flag returns to N and the count returns to 0.
        like.performClick();
        waitFor(() -> "N N".equals(detail.getSharedPreferences("catalog_game", 0).getString(game, "")));
        assertEquals("0", NewsDb.value("SELECT likes FROM gamenews_catalog WHERE title = ?", game));

        // not signed in: no comment box; the hint opens Login
        assertEquals(View.VISIBLE, shown(detail, R.id.textViewCatalogDetailCommentReg));
        assertEquals(View.GONE, shown(detail, R.id.buttonNewsDetailSendComment));
        detail.findViewById(R.id.textViewCatalogDetailCommentReg).performClick();
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        // Login is started for a result with request code 100.
        assertEquals(100, login.requestCode);
    }
}
