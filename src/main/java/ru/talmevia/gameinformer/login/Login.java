/*
 * Activity that signs a user in either with an e-mail and password checked against a MySQL users
 * table, or through Facebook, Twitter or Google. The login button copies the two fields into
 * strLogin and strPassword and starts the background task login, which queries the table, compares
 * the stored password and, on a match, pushes name and e-mail into MainActivity's static setters.
 * The social callbacks and onActivityResult use the same setters, adding a photo URL, and every
 * successful path ends with setResult(RESULT_OK) and finish(). Request codes tie the flows
 * together: 555 for registration, 556 for the Google sign-in screen and 1 for the accounts
 * permission.
 */
package ru.talmevia.gameinformer.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.models.User;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

public class Login extends AppCompatActivity implements TwitterConnectHelper.OnTwitterSignInListener,
        FbConnectHelper.OnFbSignInListener, GooglePlusSignInHelper.OnGoogleSignInListener {

    /**
     * Настройка подключение к Mysql, domen логин пароль
     * */
    private Connection con;
    /**
     * The connection, statement and result set are fields, not locals, so the background task
     * assigns them and its finally block closes whichever ones were opened.
     */
    private PreparedStatement ps;
    private ResultSet rs;
    /**
     * Taken from MysqlConnect, so the gameinformer.db.* system properties decide which server is
     * used.
     */
    private String url = MysqlConnect.urlDatabase;
    private final String user = MysqlConnect.userDatabase;
    private final String password = MysqlConnect.passwordDatabase;

    /**Переменные*/
    private EditText edLogin;
    private EditText edPassword;
    private Toolbar toolbar;
    /**
     * Copied from the fields on the UI thread before the task starts; doInBackground reads these
     * copies rather than the EditTexts.
     */
    private String strLogin = "";
    private String strPassword = "";
    CoordinatorLayout coordinator;
    private final String TAG = Login.class.getSimpleName();
    /**
     * Backed by the "loginsettings" file; only read here, to prefill the e-mail field.
     */
    private SharedPreferences loginPref;

    /**
     * Подключаем хелперы
     */
    private FbConnectHelper fbConnectHelper;
    private TwitterConnectHelper twitterConnectHelper;
    private GooglePlusSignInHelper gSignInHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Lifts the StrictMode thread restrictions for the thread running onCreate, which is the
        // main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        /**
         * Добавляем Fb и Twitter в хелперы
         */
        try {
            // If either helper constructor throws, the exception is dropped and the activity keeps
            // starting.
            fbConnectHelper = new FbConnectHelper(this, this);
            twitterConnectHelper = new TwitterConnectHelper(this, this);
        } catch (Exception ex) {
        }

        /**
         * Добавляем Google в хелпер
         */
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestProfile()
                .build();
        // enableAutoManage binds the client's connect and disconnect to this activity's lifecycle.
        // The failure callback uses coordinator, which is assigned further down but before any
        // callback can fire.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Snackbar.make(coordinator, "Ошибка соединения.", Snackbar.LENGTH_LONG).show();
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        /**Компоненты активити*/
        edLogin = (EditText)findViewById(R.id.editTextLoginEmail);
        edPassword = (EditText)findViewById(R.id.editTextLoginPassword);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinatorLogin);
        loginPref = getSharedPreferences("loginsettings", Context.MODE_PRIVATE);
        /**Проверяем какой логин сохранен*/
        edLogin.setText(loginPref.getString("userEmail", ""));

        /**Кнопка Login*/
        Button button = (Button)findViewById(R.id.buttonLogin);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**Проверка е-мейла*/
                if(edLogin.getText().toString().equals("")){
                    Snackbar.make(coordinator, "Вы не ввели E-mail.", Snackbar.LENGTH_LONG).show();
                } else{
                    /**Проверка пароля*/
                    if (edPassword.getText().toString().equals("")){
                        Snackbar.make(coordinator, "Вы не ввели пароль.", Snackbar.LENGTH_LONG).show();
                    } else {
                        strLogin = edLogin.getText().toString();
                        strPassword = edPassword.getText().toString();
                        // A fresh task object is created on each click because an AsyncTask
                        // instance may be executed only once.
                        new login().execute();
                    }
                }
            }
        });
        /**Кнопка регистрации*/
        TextView textViewReg = (TextView)findViewById(R.id.textViewLoginRegistration);
        textViewReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentRegistration = new Intent(Login.this, ru.talmevia.gameinformer.login.Registration.class);
                // Registration reports back under 555, and onActivityResult then fills both fields
                // from its extras.
                startActivityForResult(intentRegistration, 555);
            }
        });

        /**
         * Задаем действия для кнопок
         */
        ImageView googleLogin = findViewById(R.id.imageViewGoogleLogin);
        googleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without GET_ACCOUNTS the request goes out with code 1, and sign-in resumes in
                // onRequestPermissionsResult. With the permission, the Google sign-in screen opens
                // directly under 556.
                if (ActivityCompat.checkSelfPermission(Login.this,
                        Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Login.this,
                            new String[]{Manifest.permission.GET_ACCOUNTS},
                            1);
                } else {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, 556);
                }
            }
        });
        ImageView facebookLogin = findViewById(R.id.imageViewFacebookLogin);
        facebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbConnectHelper.connect();
            }
        });
        ImageView twitterLogin = findViewById(R.id.imageViewTwitterLogin);
        twitterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                twitterConnectHelper.connect();
            }
        });
    }

    @Override
    public void OnFbSuccess(GraphResponse graphResponse) {

        try {
            // The name setter runs before the e-mail is read, so a response without "email" leaves
            // the name set, prints the JSONException and keeps the activity open.
            JSONObject jsonObject = graphResponse.getJSONObject();
            String id = jsonObject.getString("id");
            MainActivity.setUserName(jsonObject.getString("name"));
            MainActivity.setUserEmail(jsonObject.getString("email"));
            MainActivity.setUserPhoto("http://graph.facebook.com/" + id + "/picture?type=large");
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnFbError(String errorMessage) {

        Snackbar.make(coordinator, "Ошибка логина", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void OnGSignSuccess(GoogleSignInAccount acct) {

        MainActivity.setUserName(acct.getDisplayName());
        MainActivity.setUserEmail(acct.getEmail());
        MainActivity.setUserPhoto(acct.getPhotoUrl().toString());
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void OnGSignError(GoogleSignInResult result) {
        Snackbar.make(coordinator, "Ошибка логина", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onTwitterSuccess(User user, String email) {

        MainActivity.setUserName(user.name);
        MainActivity.setUserEmail(email);
        MainActivity.setUserPhoto(user.profileImageUrl);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTwitterError(String errorMessage) {
        Snackbar.make(coordinator, "Ошибка логина, не установлен Twitter", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Every result is first forwarded to both helpers so their SDKs can pick up their own codes.
     * Only then are this activity's codes 555, 556 and 101 handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
        /**Возвращаем данные е-мейла и пароля из регистрации*/
        if (requestCode == 555){
            // A cancelled registration leaves the fields as they were. The extras are read as
            // "userMail" and "userPassword".
            if(resultCode == RESULT_OK) {
                edLogin.setText(data.getStringExtra("userMail"));
                edPassword.setText(data.getStringExtra("userPassword"));
            }
        }
        if (requestCode == 556) {
            // Decodes the Google result in place rather than going through OnGSignSuccess.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            try {
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    MainActivity.setUserName(acct.getDisplayName());
                    MainActivity.setUserEmail(acct.getEmail());
                    // A missing or failing photo URL is only printed, so the login still completes
                    // without a photo.
                    try {
                        MainActivity.setUserPhoto(acct.getPhotoUrl().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Any failure, including cancellation, shows the generic login error.
                    OnGSignError(result);
                }
            } catch (Exception ex) {

            }
        }
        if (requestCode == 101) {
            // Result code 101 only reconnects the Google client; no sign-in screen is opened here.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first grant result is inspected, matching the single permission
                // requested with code 1. A denial does nothing, and the user can tap the Google
                // icon again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, 556);
                }
        }
    }

    /**
     * Диалог процесса подключения
     * */
    private ProgressDialog pDialog;

    /**
     * Фоновое потоко подключения к базе
     * */
    private class login extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog is visible before the query
            // starts. It is cancellable, but cancelling only hides it and leaves the task running.
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Подключаюсь...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * The args array is ignored. The credentials come from strLogin and strPassword.
         */
        protected String doInBackground(String[] args) {

            try {
                /**Переменные для хранения данных*/
                String mysqlUserName = "";
                String mysqlUserEmail = "";
                String mysqlUserPassword = "";
                /**Получаем список для авторизации*/
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(url, user, password);
                ps = con.prepareStatement("SELECT * FROM gamenews_users WHERE userMail = ?");
                ps.setString(1, strLogin);
                // These two commands run on the session before the query, so the text is exchanged
                // in cp1251, the same encoding named in the connection URL.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                rs = ps.executeQuery();
                // Columns are read by position, so 2, 3 and 4 must be the name, e-mail and
                // password in the table's column order. If several rows share the e-mail, the last
                // row read wins.
                while (rs.next()) {
                    /**Получаем данные*/
                    mysqlUserName = rs.getString(2);
                    mysqlUserEmail = rs.getString(3);
                    mysqlUserPassword = rs.getString(4);
                }
                /**Если е-мейл не существует*/
                if (mysqlUserEmail.isEmpty()){
                    Snackbar.make(coordinator, "Вы ввели неправильный логин или пароль.", Snackbar.LENGTH_SHORT).show();
                } else {
                    /**Сравниваем данные*/
                    if(mysqlUserPassword.equals(strPassword)){
                        /**Передаем данные*/
                        MainActivity.setUserName(mysqlUserName);
                        MainActivity.setUserEmail(mysqlUserEmail);
                        Intent intent = new Intent();
                        // Reports success to the activity that started this one, which then reads
                        // the user from MainActivity.
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        Snackbar.make(coordinator, "Вы ввели неправильный логин или пароль.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception sqlEx){
                sqlEx.printStackTrace();
                Snackbar.make(coordinator, "Произошла ошибка, проверьте соединение и попробуйте еще раз.", Snackbar.LENGTH_SHORT).show();
            }
            finally {
                // Each close has its own try so that a failure closing one object does not skip
                // the others. The fields keep their references after closing.
                try { if (ps != null) ps.close(); } catch (SQLException sqlEx) { }
                try { if (rs != null) rs.close(); } catch (SQLException sqlEx) { }
                try { if (con != null) con.close(); } catch (SQLException sqlEx) { }
            }
            // The result is unused; onPostExecute only dismisses the dialog.
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            try {

                // Any exception from the dismissal is swallowed, so the task never fails at this
                // point.
                if (pDialog != null)
                    pDialog.dismiss();
            } catch (Exception ex) { }
        }
    }

    /**
     * Google API Client.
     */
    private GoogleApiClient mGoogleApiClient;
}
