/*
 * Checks CommentEdit as reached from the user's own comment in a review's detail screen. The test
 * seeds a comment by the signed-in user and opens the review from the news list. It then taps the
 * comment's edit icon and tries three saves: an empty text, a text saved while the comment table
 * is unavailable, and a valid text. Only the last save may finish the editor and change the
 * database row. The detail list must then show the new text.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import ru.talmevia.gameinformer.AccountSteps.Child;

/** J30: CommentEdit, opened from the user's own comment in a detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentEditTest {

    private static final String REVIEW = "Рецензия: «Северный ветер»";

    @Before
    public void setUp() {
        AccountSteps.freshProcess();
    }

    /**
     * Returns the index of the first row whose "comment" value equals the text, or -1 if no row
     * matches; waitFor polls it until the comment appears.
     */
    private static int position(RecyclerView comments, String text) {
        List<Map<String, String>> rows = AccountSteps.rows(comments);
        for (int i = 0; i < rows.size(); i++) {
            if (text.equals(rows.get(i).get("comment"))) {
                return i;
            }
        }
        return -1;
    }

    /** J30: an empty text is refused; a changed one is saved and the detail screen shows it. */
    @Test
    public void changedTextIsSavedAndShownEmptyIsRefused() throws Exception {
        // nanoTime makes both texts unique, so the database and list lookups by text find only
        // this run's comment.
        String old = "Первый вариант " + System.nanoTime();
        String changed = "Исправленный вариант " + System.nanoTime();
        NewsDb.exec("INSERT INTO gamenews_comment (section, title, comment, autor) VALUES ('recens', ?, ?, ?)",
                REVIEW, old, "test@example.com");
        String id = NewsDb.value("SELECT id FROM gamenews_comment WHERE comment = ?", old);
        RuntimeEnvironment.getApplication().getSharedPreferences("loginsettings", Context.MODE_PRIVATE).edit()
                .putString("userName", "Тестовый игрок").putString("userEmail", "test@example.com").commit();

        Activity main = AppRunner.launch();
        Activity review = AppRunner.start(AccountSteps.clickRow(main, "fragmentNews", R.id.recyclerMain, REVIEW));
        RecyclerView comments = review.findViewById(R.id.CommentList);
        assertTrue(AppRunner.waitFor(() -> position(comments, old) >= 0, 20000));
        // The edit icon on the user's own comment opens CommentEdit, which the Child wrapper
        // reaches.
        AccountSteps.row(comments, position(comments, old)).findViewById(R.id.imageViewNewsEdit).performClick();
        Child edit = new Child(review);
        TextView box = edit.activity.findViewById(R.id.editTextCommentEdit);
        // The editor opens filled with the comment's current text.
        assertEquals(old, box.getText().toString());

        box.setText("");
        edit.activity.findViewById(R.id.buttonCommentEditOK).performClick();
        // A fixed wait gives any save the chance to run before the test checks that nothing
        // happened.
        AppRunner.waitFor(() -> false, 500);
        assertFalse(edit.activity.isFinishing());
        assertEquals(old, NewsDb.value("SELECT comment FROM gamenews_comment WHERE id = ?", id));

        box.setText(changed);
        // a save the server does not take keeps the screen open, with the message
        NewsDb.withoutTable("gamenews_comment", () -> assertEquals(NewsDb.FAILED,
                AppRunner.toast(() -> edit.activity.findViewById(R.id.buttonCommentEditOK).performClick())));
        assertFalse(edit.activity.isFinishing());
        // Once the table is back, the same text is saved, the editor closes and the row changes.
        edit.activity.findViewById(R.id.buttonCommentEditOK).performClick();
        edit.finishes();
        assertEquals(changed, NewsDb.value("SELECT comment FROM gamenews_comment WHERE id = ?", id));
        // The detail list reloads on its own, so the test polls for the changed text before
        // reading its row.
        assertTrue(AppRunner.waitFor(() -> position(comments, changed) >= 0, 20000));
        TextView shown = AccountSteps.row(comments, position(comments, changed))
                .findViewById(R.id.textViewNewsDetailPublichCommentText);
        assertEquals(changed, shown.getText().toString());
    }
}
