/*
 * Drives RecensDetail under Robolectric against the test database. The main test signs in through
 * the loginsettings preferences and opens a review from the drawer section. It then checks the
 * HTML given to the WebView, the full-screen image shown by an image click and hidden by Back,
 * both share buttons, like and unlike with their counts and recens_game flags, the favourite flag,
 * and posting a comment, including one that fails and comes back into the box. Other tests cover a
 * tutorial page's like, editing and deleting one's own comment beside another user's, refusing an
 * empty comment, and the login prompt for a signed-out user. signOut() clears the static user
 * fields after each test.
 */
package ru.talmevia.gameinformer.recens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talmevia.gameinformer.VideoRecensSupport.frames;
import static ru.talmevia.gameinformer.VideoRecensSupport.page;
import static ru.talmevia.gameinformer.VideoRecensSupport.position;
import static ru.talmevia.gameinformer.VideoRecensSupport.review;
import static ru.talmevia.gameinformer.VideoRecensSupport.row;
import static ru.talmevia.gameinformer.VideoRecensSupport.section;
import static ru.talmevia.gameinformer.VideoRecensSupport.shows;
import static ru.talmevia.gameinformer.NewsDb.exec;
import static ru.talmevia.gameinformer.VideoRecensSupport.text;
import static ru.talmevia.gameinformer.NewsDb.value;
import static ru.talmevia.gameinformer.VideoRecensSupport.waitShows;
import static ru.talmevia.gameinformer.VideoRecensSupport.waitValue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.talmevia.gameinformer.AppRunner;
import ru.talmevia.gameinformer.CommentEdit;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.NewsDb;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.login.Login;

/** J18: a review's screen: article, full-screen image, share, like, favourite and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecensDetailTest {

    /**
     * Review body with a figure, a paragraph, an image whose src has no scheme, and a rating span;
     * the screen is expected to give the image an http: scheme and an onclick.
     */
    private static final String ARTICLE = "<figure id=\"article-theme-image\"></figure><p>Атмосфера J18</p>"
            + "<p><img src=\"//localhost/shot.jpg\"></p><p><span itemprop=\"ratingValue\">7.5</span></p>";
    /**
     * Counts a title's comments in the review section; callers append further conditions such as
     * the author.
     */
    private static final String COMMENTS = "SELECT COUNT(*) FROM gamenews_comment WHERE title = ? AND section = 'recens'";

    @After
    public void signOut() {
        // MainActivity's user fields are static and outlive the activity, and one test sets them
        // directly, so they are blanked after every test.
        MainActivity.setUserName("");
        MainActivity.setUserEmail("");
        MainActivity.setUserPhoto("");
    }

    /** Starts RecensDetail with the extras the review list sends. */
    private static RecensDetail open(String title) throws Exception {
        // The date is read back from the table because review() derives it from the other rows'
        // dates rather than taking a fixed value.
        return (RecensDetail) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RecensDetail.class)
                .putExtra("title", title).putExtra("image", "http://localhost/x.jpg")
                .putExtra("date", value("SELECT date FROM gamenews_recens WHERE title = ?", title))
                .putExtra("description", ARTICLE).putExtra("place", "recens"));
    }

    /**
     * Polls up to 10 seconds until the comment list's adapter holds exactly count rows, then
     * returns the list for row() lookups.
     */
    private static RecyclerView comments(Activity detail, int count) {
        RecyclerView list = detail.findViewById(R.id.CommentList);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == count, 10000));
        return list;
    }

    @Test
    public void articleImageShareLikeFavouriteAndComment() throws Exception {
        String title = "J18 рецензия " + System.nanoTime();
        review(title, true, ARTICLE);
        // Saves a user name and email before launch so the app comes up signed in; the comment
        // assertions later expect this name and this email as author.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginsettings", Context.MODE_PRIVATE).edit()
                .putString("userName", "Тестовый игрок").putString("userEmail", "test@example.com").commit();
        MainActivity.getRecensList().clear();
        MainActivity main = (MainActivity) AppRunner.launch();
        section(main, "Рецензии", "4Gamers - Рецензии");
        row((RecyclerView) page(main, 0), position(MainActivity.getRecensList(), title)).performClick();
        // Starts the RecensDetail intent that the row click queued on the main activity.
        RecensDetail detail = (RecensDetail) AppRunner.start(shadowOf(main).getNextStartedActivity());

        WebView web = detail.findViewById(R.id.webviewNewsDetail);
        // getLastLoadDataWithBaseURL gives the HTML actually handed to the WebView. Its image must
        // have gained an onclick that navigates to its own src, and an http: scheme on the
        // protocol-relative address.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>Атмосфера J18</p>"));
        assertTrue(html, html.contains("<img onclick=\"javascript:window.location=this.src;\" src=\"http://localhost/shot.jpg\">"));
        frames();
        AppRunner.screenshot(detail, "j18-recensdetail");

        // The image's click loads its address: it is shown full screen until Back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/shot.jpg");
        View full = detail.findViewById(R.id.imageViewRecensFullScreen);
        View coordinator = detail.findViewById(R.id.newsDetailCoordinator);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.INVISIBLE, coordinator.getVisibility());
        detail.onBackPressed();
        assertEquals(View.INVISIBLE, full.getVisibility());
        assertEquals(View.VISIBLE, coordinator.getVisibility());
        assertFalse(detail.isFinishing());

        // Share starts a chooser wrapping an ACTION_SEND whose text contains the title in quotes;
        // the floating button must give the same.
        detail.findViewById(R.id.buttonNewsDetailShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"" + title + "\""));
        detail.findViewById(R.id.floatingNewsDetail).performClick(); // the floating share button
        send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"" + title + "\""));

        SharedPreferences marks = detail.getSharedPreferences("recens_game", Context.MODE_PRIVATE);
        View like = detail.findViewById(R.id.buttonNewsDetailLike);
        String likes = "SELECT likes FROM gamenews_recens WHERE title = ?";
        // Each like click moves the likes column by one from the inserted 3, giving 4 and then 3
        // again. The preference's second flag follows it: "N Y", then "N N".
        like.performClick();
        assertEquals("4", waitValue("4", likes, title));
        assertTrue(AppRunner.waitFor(() -> "N Y".equals(marks.getString(title, "")), 5000));
        assertEquals(1f, like.getAlpha(), 0);
        like.performClick();
        assertEquals("3", waitValue("3", likes, title));
        assertTrue(AppRunner.waitFor(() -> "N N".equals(marks.getString(title, "")), 5000));
        // The favourite flag is checked without waiting, right after the click: "N N" becomes "Y
        // N".
        detail.findViewById(R.id.buttonNewsDetailChouse).performClick();
        assertEquals("Y N", marks.getString(title, ""));

        ((EditText) detail.findViewById(R.id.editTextNewsDetail)).setText("Хорошая рецензия");
        // Sending adds one comment row under the signed-in email, raises the review's comments
        // counter to 1, and shows the text with the user's name.
        detail.findViewById(R.id.buttonNewsDetailSendComment).performClick();
        View comment = row(comments(detail, 1), 0);
        assertEquals("Хорошая рецензия", text(comment, R.id.textViewNewsDetailPublichCommentText));
        assertEquals("Тестовый игрок", text(comment, R.id.textViewNewsDetailPublichCommentAutor));
        assertEquals("1", value(COMMENTS + " AND autor = 'test@example.com'", title));
        assertEquals("1", value("SELECT comments FROM gamenews_recens WHERE title = ?", title));

        // a comment the server does not take comes back into the box, with the message
        EditText box = detail.findViewById(R.id.editTextNewsDetail);
        box.setText("Не дошёл");
        // withoutTable makes this send fail on gamenews_comment; the error text must appear, and
        // afterwards the typed text must still be in the box.
        NewsDb.withoutTable("gamenews_comment", () -> {
            detail.findViewById(R.id.buttonNewsDetailSendComment).performClick();
            assertTrue(waitShows(detail.getWindow().getDecorView(), "Произошла ошибка, попробуйте еще раз."));
        });
        assertEquals("Не дошёл", box.getText().toString());
    }

    /** A tutorial page (place "tutorial", no image) counts its like in gamenews_tutorial. */
    @Test
    public void tutorialLikeIsCounted() throws Exception {
        String title = "J18 прохождение " + System.nanoTime();
        // A tutorial row starting at 2 likes; one click must make it 3 and write "N Y" under
        // tutorial_game rather than recens_game.
        exec("INSERT INTO gamenews_tutorial (title, date, description, likes) VALUES (?, '2019-01-02 10:00', ?, 2)",
                title, ARTICLE);
        RecensDetail detail = (RecensDetail) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
                RecensDetail.class).putExtra("title", title).putExtra("image", "").putExtra("date", "2019-01-02 10:00")
                .putExtra("description", ARTICLE).putExtra("place", "tutorial"));
        detail.findViewById(R.id.buttonNewsDetailLike).performClick();
        assertEquals("3", waitValue("3", "SELECT likes FROM gamenews_tutorial WHERE title = ?", title));
        assertTrue(AppRunner.waitFor(() -> "N Y".equals(detail.getSharedPreferences("tutorial_game",
                Context.MODE_PRIVATE).getString(title, "")), 5000));
    }

    @Test
    public void ownCommentsAreEditedAndDeletedOthersOnlyListedEmptyTextIsRefused() throws Exception {
        String title = "J18 комментарии " + System.nanoTime();
        // An old-dated review whose comments counter is set to 2 to match the two inserted
        // comments: another player's from an hour ago and the signed-in user's from now.
        review(title, false, ARTICLE);
        exec("UPDATE gamenews_recens SET comments = 2 WHERE title = ?", title);
        exec("INSERT INTO gamenews_comment (section, title, comment, autor, date) VALUES "
                + "('recens', ?, 'Чужой', 'player@example.com', NOW() - INTERVAL 1 HOUR), "
                + "('recens', ?, 'Мой', 'test@example.com', NOW())", title, title);
        MainActivity.setUserName("Тестовый игрок");
        MainActivity.setUserEmail("test@example.com");
        RecensDetail detail = open(title);
        // The newer, own comment is row 0 and the other player's is row 1. That row shows the name
        // "Геймер" rather than the email, and its edit and delete icons are hidden.
        RecyclerView list = comments(detail, 2);
        View other = row(list, 1);
        assertEquals("Геймер", text(other, R.id.textViewNewsDetailPublichCommentAutor));
        assertEquals(View.INVISIBLE, other.findViewById(R.id.imageViewNewsEdit).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.imageViewNewsDelete).getVisibility());

        // The comment box is empty here, so sending is refused with a message.
        detail.findViewById(R.id.buttonNewsDetailSendComment).performClick();
        assertTrue(waitShows(detail.getWindow().getDecorView(), "Вы ничего не написали!"));

        row(list, 0).findViewById(R.id.imageViewNewsEdit).performClick();
        // Edit starts CommentEdit for a result, carrying the comment's text. The test runs the
        // editor, waits for it to finish, and hands its result back to the detail screen with
        // receiveResult.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentEdit.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("Мой", edit.intent.getCharSequenceExtra("text").toString());
        CommentEdit editor = (CommentEdit) AppRunner.start(edit.intent);
        ((EditText) editor.findViewById(R.id.editTextCommentEdit)).setText("Мой, исправленный");
        editor.findViewById(R.id.buttonCommentEditOK).performClick();
        assertTrue(AppRunner.waitFor(editor::isFinishing, 10000));
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The changed text must be in the table and, after the result, shown in the list.
        assertEquals("Мой, исправленный", value("SELECT comment FROM gamenews_comment WHERE title = ? AND autor = ?",
                title, "test@example.com"));
        assertTrue(waitShows(list, "Мой, исправленный"));

        row(list, 0).findViewById(R.id.imageViewNewsDelete).performClick();
        // Delete asks in an AlertDialog. Its positive button removes the own comment, leaving one
        // comment in the table, a counter of 1, and the other player's comment as the only row.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "Вы уверены, что хотите удалить комментарий?"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1", waitValue("1", COMMENTS, title));
        assertEquals("1", value("SELECT comments FROM gamenews_recens WHERE title = ?", title));
        assertEquals("Чужой", text(row(comments(detail, 1), 0), R.id.textViewNewsDetailPublichCommentText));
    }

    @Test
    public void signedOutUserGetsTheLoginInsteadOfTheCommentBox() throws Exception {
        String title = "J18 без входа " + System.nanoTime();
        review(title, false, ARTICLE);
        RecensDetail detail = open(title);
        // With no user set, the send button is gone, and the registration text opens Login for a
        // result with request code 100.
        assertEquals(View.GONE, detail.findViewById(R.id.buttonNewsDetailSendComment).getVisibility());
        detail.findViewById(R.id.textViewNewsDetailCommentReg).performClick();
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
    }
}
