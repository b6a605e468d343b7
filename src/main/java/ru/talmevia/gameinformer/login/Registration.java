/*
 * Collects a name, e-mail and password on a registration screen and creates an account row in a
 * MySQL table. The button handler runs the checks in order and, only when all pass, copies the
 * inputs into fields and starts CreateNewAccount. The background task first looks up the e-mail
 * and inserts a new row only when no match exists, recording success in the result field. On the
 * UI thread the task then closes the progress dialog and, on success, returns the e-mail and
 * password to the calling activity and finishes.
 */
package ru.talmevia.gameinformer.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

public class Registration extends AppCompatActivity {

    private CoordinatorLayout coordinatorLayout;

    private TextView reg;
    private EditText edName;
    private EditText edMail;
    private EditText edPass;
    private EditText edPass2;
    private Button ok;

    private String url = MysqlConnect.urlDatabase;
    private final String user = MysqlConnect.userDatabase ;
    private final String password = MysqlConnect.passwordDatabase;
    
    private boolean create = false;

    /**
     * Filled on the UI thread just before the task starts, then read by doInBackground and
     * onPostExecute, so the task never touches the EditText views.
     */
    private String userName = "";
    private String userMail = "";
    private String userPassword = "";

    private Snackbar snk;
    private ProgressDialog pDialog;

    /**
     * Kept as fields rather than locals so the finally block can close whichever of them were
     * actually opened.
     */
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;

    /**
     * Becomes true only after the INSERT and its close return without an exception; onPostExecute
     * reads it instead of the task's return value.
     */
    private boolean result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorReg);


        // Поля ввода и кнопка ОК

        reg = (TextView) findViewById(R.id.textViewReg);

        edName = (EditText) findViewById(R.id.editTextRegName);
        edMail = (EditText) findViewById(R.id.editTextRegMail);
        edPass = (EditText) findViewById(R.id.editTextRegPass);
        edPass2 = (EditText) findViewById(R.id.editTextRegPass2);
        ok = (Button) findViewById(R.id.buttonRegOk);

        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "font/Roboto-Bold.ttf");
        Typeface typeFaceItalic = Typeface.createFromAsset(getAssets(), "font/Roboto-Italic.ttf");

        reg.setTypeface(typeFaceBold);
        edName.setTypeface(typeFaceBold);
        edMail.setTypeface(typeFaceBold);
        edPass.setTypeface(typeFaceBold);
        edPass2.setTypeface(typeFaceBold);
        ok.setTypeface(typeFaceBold);

        // Checks run top to bottom and only the first failure is shown; for example "a@b" passes
        // the empty check but fails the format check because it has no ".".
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edName.getText().toString().equals("")) {
                    Snackbar.make(coordinatorLayout, "Вы не ввели имя.", Snackbar.LENGTH_SHORT).show();
                } else if (edMail.getText().toString().equals("")) {
                    Snackbar.make(coordinatorLayout, "Вы не ввели почтовый ящик.", Snackbar.LENGTH_SHORT).show();
                } else if (!edMail.getText().toString().contains("@")
                        || !edMail.getText().toString().contains(".")) {
                    Snackbar.make(coordinatorLayout, "Вы ввели неверный формат почтового ящика.", Snackbar.LENGTH_SHORT).show();
                } else if (edPass.getText().toString().equals("")) {
                    Snackbar.make(coordinatorLayout, "Вы не ввели пароль.", Snackbar.LENGTH_SHORT).show();
                } else if (edPass2.getText().toString().equals("")) {
                    Snackbar.make(coordinatorLayout, "Вы не подтвердили пароль.", Snackbar.LENGTH_SHORT).show();
                } else if (!edPass.getText().toString().equals(edPass2.getText().toString())) {
                    Snackbar.make(coordinatorLayout, "Пароли не совпадают.", Snackbar.LENGTH_SHORT).show();
                } else {
                    // Values are captured here so the background task works on the text as it was
                    // when the button was pressed.
                    userName = edName.getText().toString();
                    userMail = edMail.getText().toString();
                    userPassword = edPass.getText().toString();

                    // отправляем данные на сервер
                    new CreateNewAccount().execute();
                }
            }
        });

    }

    /**
     * Takes no arguments and returns null; its outcome travels through the result field of the
     * enclosing activity.
     */
    class CreateNewAccount extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Registration.this);
            pDialog.setMessage("Создание аккаунта...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String responce = "";
            try {
                // Loads the MySQL JDBC driver class by name so DriverManager can find a driver for
                // the URL.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(url, user, password);

                 // проверка на еще одного пользователя с таким E-mail адресом
                ps = con.prepareStatement("SELECT * FROM gamenews_users WHERE userMail = ?");
                // Character-set statements run on the same connection before the e-mail parameter
                // is bound and the query executes.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                ps.setString(1, userMail);
                rs = ps.executeQuery();

                // Concatenates the first column of every matching row; only whether the string
                // stays empty matters. With no row for the e-mail it stays "" and the insert
                // branch runs.
                while (rs.next()) {
                    responce += rs.getString(1);
                }

                if (responce.isEmpty()) {

                    // Every new account gets the literal 'default' in userPhoto.
                    String command = "INSERT INTO gamenews_users (userName, userMail, userPassword, userPhoto) " +
                            "VALUES (?, ?, ?, 'default')";
                    PreparedStatement st = con.prepareStatement(command);
                    st.execute("set character set cp1251");
                    st.execute("set names cp1251");
                    st.setString(1, userName);
                    st.setString(2, userMail);
                    st.setString(3, userPassword);
                    st.executeUpdate();
                    st.close();

                    result = true;

                } else {
                    // A taken e-mail leaves result false, so the screen stays open for another
                    // try.
                    Snackbar.make(coordinatorLayout, "Такой E-mail уже зарегистрирован.", Snackbar.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(coordinatorLayout, "Произошла ошибка, проверьте соединение и попробуйте еще раз.", Snackbar.LENGTH_SHORT).show();
            } finally {
                // ресурсы могут быть не созданы, если соединение не удалось
                try {if (ps != null) ps.close();} catch (SQLException e) {}
                // Each close sits in its own try so a failing close does not skip the ones after
                // it.
                try {if (rs != null) rs.close();} catch (SQLException e) {}
                try {if (con != null) con.close();} catch (SQLException e) {}
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String output) {
            // Dismissed in both outcomes, so the dialog never outlives the task.
            if (pDialog != null) {
                pDialog.dismiss();
            }

            if (result) {

                // The caller receives the mail and password it needs under the keys "userMail" and
                // "userPassword", with RESULT_OK; on failure no result is set and the activity
                // keeps running.
                Intent intent = new Intent();
                intent.putExtra("userMail", userMail);
                intent.putExtra("userPassword", userPassword);

                setResult(RESULT_OK, intent);
                finish();                                       // выход из текущего Activity
            }
        }
    }
}
