/*
 * Activity for editing one comment: it shows the "text" extra, and when OK is pressed with
 * non-empty text it runs UpdateComment. That background task opens a JDBC connection with the
 * MysqlConnect credentials and updates the gamenews_comment row whose id comes from the "id"
 * extra. On success the activity returns RESULT_OK and finishes; on failure it shows a toast and
 * stays open for another try. The text crosses threads through the textComment field, which the
 * click handler writes before starting the task.
 */
package ru.talmevia.gameinformer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

public class CommentEdit extends Activity {
    EditText editText;
    Button button;
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;
    private String url = MysqlConnect.urlDatabase;
    private final String user = MysqlConnect.userDatabase;
    private final String password = MysqlConnect.passwordDatabase;
    /**
     * Written on the UI thread just before the task starts, then read in doInBackground.
     */
    String textComment = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_edit);
        editText = (EditText) findViewById(R.id.editTextCommentEdit);
        button = (Button) findViewById(R.id.buttonCommentEditOK);
        String text = getIntent().getStringExtra("text");
        editText.setText(text);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored: no task starts and no message is shown.
                if (!editText.getText().toString().isEmpty()) {
                    textComment = editText.getText().toString();
                    new UpdateComment().execute();
                }
            }
        });
    }

    public class UpdateComment extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false when any step throws, and onPostExecute uses it to choose between the toast
         * and finishing.
         */
        private boolean ok = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A missing driver class is caught by the generic catch below, which leaves ok
                // false.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(url, user, password);
                ps = con.prepareStatement("UPDATE gamenews_comment SET comment = ? WHERE id = ?");
                // Switches the session's character set to cp1251 on the same connection before the
                // update, so the bound text is sent in that encoding.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                ps.setString(1, textComment);
                // The row id comes from the launching intent and is bound as a string.
                ps.setString(2, getIntent().getStringExtra("id"));
                ps.executeUpdate();
                ok = true;
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
            } finally {
                // Each close has its own try, so a failure closing the statement does not stop the
                // connection from closing.
                try {
                    if (ps != null) {
                        ps.close();
                    }
                } catch (SQLException ignored) {
                }
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (SQLException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure the edited text stays in the field, so the user can press OK again.
            if (!ok) {
                Toast.makeText(CommentEdit.this, "Произошла ошибка, проверьте соединение и попробуйте еще раз.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            // The result intent is empty; the caller learns only that the edit succeeded.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
