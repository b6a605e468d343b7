/*
 * Drives the sign-in and registration screens through the running app under Robolectric. Each test
 * launches the app with AppRunner and reaches Login or Registration from the drawer header, from a
 * detail screen's comment prompt, or directly by intent, then fills the form and clicks. A screen
 * started for a result is wrapped in Child, and its finishes() hands the result back to the
 * parent, so checks on the parent's drawer or fields come after that call. Outcomes are read from
 * snackbars, the drawer header's texts, MainActivity's static user fields, shared preferences and
 * the gamenews_users table through NewsDb.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ru.talmevia.gameinformer.login.Login;
import ru.talmevia.gameinformer.login.Registration;

import ru.talmevia.gameinformer.AccountSteps.Child;

/** J27 Registration, J28 Login and J29 the Google, Facebook and Twitter buttons. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs before every test because the signed-in user lives in MainActivity's static fields and
     * the snackbar manager is a static singleton; without it a test could start signed in, or find
     * a snackbar from an earlier test.
     */
    @Before
    public void setUp() {
        AccountSteps.freshProcess();
    }

    /** Opens Login from the drawer header's profile image. */
    private static Child loginFromDrawer(Activity main) {
        // The header's current-account view starts Login for a result; idling lets the click's
        // work run, so Child finds the started intent (Child throws an AssertionError when nothing
        // was started).
        AccountSteps.drawer(main).getHeader()
                .findViewById(R.id.material_drawer_account_header_current).performClick();
        AppRunner.idle();
        return new Child(main);
    }

    /**
     * Only types and clicks, with no waiting: callers then either call finishes() on the Child,
     * which waits for the screen to close, or poll for a snackbar.
     */
    private static void signIn(Activity login, String email, String password) {
        AccountSteps.type(login, R.id.editTextLoginEmail, email);
        AccountSteps.type(login, R.id.editTextLoginPassword, password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** J28: login from the drawer header shows the user there and keeps it across a restart. */
    @Test
    public void drawerLoginShowsUserAndSurvivesRestart() {
        Activity main = AppRunner.launch();
        Child login = loginFromDrawer(main);
        signIn(login.activity, "test@example.com", "123456");
        // The header checks below need Login's result delivered to main, which finishes() does.
        login.finishes();
        assertTrue(AccountSteps.showsText(AccountSteps.drawer(main).getHeader(), "test@example.com"));
        assertTrue(AccountSteps.showsText(AccountSteps.drawer(main).getHeader(), "Тестовый игрок"));

        // The static fields are emptied again, so the email seen after the relaunch has to come
        // from what the first sign-in stored, not from memory.
        AccountSteps.freshProcess();
        Activity restarted = AppRunner.launch();
        assertEquals("test@example.com", MainActivity.getUserEmail());
        assertTrue(AccountSteps.showsText(AccountSteps.drawer(restarted).getHeader(), "test@example.com"));
        // The reopened Login comes prefilled with the stored email.
        Child again = loginFromDrawer(restarted);
        assertEquals("test@example.com",
                ((TextView) again.activity.findViewById(R.id.editTextLoginEmail)).getText().toString());
    }

    /**
     * pass2 is the repeated password, compared with pass by the screen.
     */
    private static void register(Activity screen, String name, String mail, String pass, String pass2) {
        AccountSteps.type(screen, R.id.editTextRegName, name);
        AccountSteps.type(screen, R.id.editTextRegMail, mail);
        AccountSteps.type(screen, R.id.editTextRegPass, pass);
        AccountSteps.type(screen, R.id.editTextRegPass2, pass2);
        screen.findViewById(R.id.buttonRegOk).performClick();
    }

    /** J27: bad forms are refused with the app's messages; a good one adds the user. */
    @Test
    public void registrationRefusesBadFormsThenFillsLogin() throws Exception {
        Activity main = AppRunner.launch();
        Child login = loginFromDrawer(main);
        login.activity.findViewById(R.id.textViewLoginRegistration).performClick();
        Child registration = new Child(login.activity);
        Activity form = registration.activity;
        // nanoTime gives each run its own address, so the row added at the end never meets one
        // left by an earlier run against the same database.
        String mail = "new" + System.nanoTime() + "@example.com";
        // The bad forms are sent one after another on the same screen, each breaking one rule with
        // the other fields valid: empty name, malformed address, then passwords that differ.
        register(form, "", mail, "pw1", "pw1");
        assertTrue(AccountSteps.snackbarShows(form, "Вы не ввели имя."));
        register(form, "Новичок", "new-at-example", "pw1", "pw1");
        assertTrue(AccountSteps.snackbarShows(form, "Вы ввели неверный формат почтового ящика."));
        register(form, "Новичок", mail, "pw1", "pw2");
        assertTrue(AccountSteps.snackbarShows(form, "Пароли не совпадают."));
        // After the three refusals the screen is still open and no row has been added for the
        // address.
        assertFalse(form.isFinishing());
        assertEquals(null, NewsDb.value("SELECT userName FROM gamenews_users WHERE userMail = ?", mail));

        register(form, "Новичок", mail, "pw1", "pw1");
        // Registration's result goes back to Login, which fills Login's email and password fields
        // checked below.
        registration.finishes();
        assertEquals("Новичок", NewsDb.value("SELECT userName FROM gamenews_users WHERE userMail = ?", mail));
        assertEquals(mail, ((TextView) login.activity.findViewById(R.id.editTextLoginEmail)).getText().toString());
        assertEquals("pw1", ((TextView) login.activity.findViewById(R.id.editTextLoginPassword)).getText().toString());
    }

    /** An e-mail already in gamenews_users is refused and not added twice. */
    @Test
    public void registrationRefusesKnownEmail() throws Exception {
        Activity form = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), Registration.class));
        register(form, "Двойник", "test@example.com", "pw", "pw");
        assertTrue(AccountSteps.snackbarShows(form, "Такой E-mail уже зарегистрирован."));
        assertFalse(form.isFinishing());
        // NewsDb.value returns the count as text, so exactly one row is the string "1".
        assertEquals("1", NewsDb.value("SELECT COUNT(*) FROM gamenews_users WHERE userMail = ?", "test@example.com"));
    }

    /** A wrong password says so and signs nobody in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        signIn(login, "test@example.com", "wrong");
        assertTrue(AccountSteps.snackbarShows(login, "Вы ввели неправильный логин или пароль."));
        assertFalse(login.isFinishing());
        // The empty string is what freshProcess left, so no sign-in took place.
        assertEquals("", MainActivity.getUserEmail());
    }

    /** J28 from a detail screen: the comment prompt signs in, the comment box opens, the drawer shows the user. */
    @Test
    public void commentPromptLoginOpensCommentBox() {
        Activity main = AppRunner.launch();
        // clickRow clicks the first news row whose title starts with the text and returns the
        // intent that click started; AppRunner.start then runs it.
        Activity review = AppRunner.start(AccountSteps.clickRow(main, "fragmentNews", R.id.recyclerMain, "Рецензия"));
        // Before sign-in the comment box is hidden and the prompt shown.
        assertEquals(View.GONE, review.findViewById(R.id.linNewsDetailComment).getVisibility());
        review.findViewById(R.id.textViewNewsDetailCommentReg).performClick();
        // The prompt starts Login for a result from the review screen, not from main.
        Child login = new Child(review);
        signIn(login.activity, "test@example.com", "123456");
        login.finishes();
        assertEquals(View.VISIBLE, review.findViewById(R.id.linNewsDetailComment).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.textViewNewsDetailCommentReg).getVisibility());
        // Closing the review and pausing and resuming main stands for the user coming back to it;
        // the header is checked after that resume.
        review.finish();
        AccountSteps.returnTo(main);
        assertTrue(AccountSteps.showsText(AccountSteps.drawer(main).getHeader(), "test@example.com"));
        assertEquals("test@example.com", main.getSharedPreferences("loginsettings", Context.MODE_PRIVATE)
                .getString("userEmail", ""));
    }

    /** J29: each sign-in button starts its sign-in; a cancel or failure comes back as a message. */
    @Test
    public void socialButtonsReportCancelAndFailure() throws Exception {
        // Each social button is clicked on the same Login screen, and after every answer the
        // screen must stay open with nobody signed in.
        Activity main = AppRunner.launch();
        Activity login = loginFromDrawer(main).activity;
        login.findViewById(R.id.imageViewFacebookLogin).performClick();
        // FacebookActivity is not run; the test answers it at once with RESULT_CANCELED and no
        // data.
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AccountSteps.snackbarShows(login, "Ошибка логина"));

        // No result screen is involved here: the message follows the click directly.
        login.findViewById(R.id.imageViewTwitterLogin).performClick();
        assertTrue(AccountSteps.snackbarShows(login, "Ошибка логина, не установлен Twitter"));

        // The permission is granted before the Google click, and the assertion below expects that
        // click to start SignInHubActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        login.findViewById(R.id.imageViewGoogleLogin).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                google.intent.getComponent().getClassName());
        // What SignInHubActivity hands back when the user cancels.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        // The cancel status gets the same message as the Facebook cancel.
        assertTrue(AccountSteps.snackbarShows(login, "Ошибка логина"));
        assertFalse(login.isFinishing());
        assertEquals("", MainActivity.getUserEmail());
    }
}
