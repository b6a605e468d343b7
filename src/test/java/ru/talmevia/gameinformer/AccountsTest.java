package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.talmevia.gameinformer.AccountSteps.Child;

/** J27 Registration, J28 Login and J29 the Google, Facebook and Twitter buttons. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        AccountSteps.freshProcess();
    }

    /** Opens Login from the drawer header's profile image. */
    private static Child loginFromDrawer(Activity main) {
        AccountSteps.drawer(main).getHeader()
                .findViewById(R.id.material_drawer_account_header_current).performClick();
        AppRunner.idle();
        return new Child(main);
    }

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
        login.finishes();
        assertTrue(AccountSteps.showsText(AccountSteps.drawer(main).getHeader(), "test@example.com"));
        assertTrue(AccountSteps.showsText(AccountSteps.drawer(main).getHeader(), "Тестовый игрок"));

        AccountSteps.freshProcess();
        Activity restarted = AppRunner.launch();
        assertEquals("test@example.com", MainActivity.getUserEmail());
        assertTrue(AccountSteps.showsText(AccountSteps.drawer(restarted).getHeader(), "test@example.com"));
        Child again = loginFromDrawer(restarted);
        assertEquals("test@example.com",
                ((TextView) again.activity.findViewById(R.id.editTextLoginEmail)).getText().toString());
    }
}
