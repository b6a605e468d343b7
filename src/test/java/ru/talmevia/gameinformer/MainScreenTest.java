/*
 * Walks the main screen after a Robolectric launch: drawer sections and their tabs, search
 * filtering, the FAB, Back, the what's-new and About dialogs, and billing. Shared helpers do the
 * navigation: open selects a drawer item and waits for the title, list brings a tab to the front
 * and finds its RecyclerView, and search and scrollAndFab act on that list. The Drawer is read by
 * reflection from MainActivity's private field result. Several tests first cancel the what's-new
 * dialog and drop the activities already started, so that later assertions see only what the step
 * under test shows or starts.
 */
package ru.talmevia.gameinformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.talmevia.gameinformer.utils.Options;
import ru.talmevia.gameinformer.utils.WhatNew;

/** The main screen as the user reaches it from the start: drawer, search, FAB, Back, dialogs, billing. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The no-connection snackbar text, expected from both the mail and rating buttons when
     * offline.
     */
    private static final String OFFLINE = "Нет соединения с сетью, подключите интернет и попробуйте еще раз.";

    /** J2: each drawer item opens its section (title and tabs) or screen; the header shows the user. */
    @Test
    public void drawerItemsOpenTheirSections() {
        // The header reads the user from the loginsettings preferences, so they are written before
        // the launch.
        prefs("loginsettings").edit().putString("userName", "Тестовый игрок")
                .putString("userEmail", "test@example.com").commit();
        MainActivity a = (MainActivity) AppRunner.launch();
        View header = drawer(a).getHeader();
        assertEquals("Тестовый игрок", text(header, R.id.material_drawer_account_header_name));
        assertEquals("test@example.com", text(header, R.id.material_drawer_account_header_email));

        // Arguments of open: drawer item id, expected title, whether the tab bar is visible, and
        // the tab titles in order; single-tab sections keep the tab bar hidden.
        open(a, 3, "4Gamers - Рецензии", false, "РЕЦЕНЗИИ");
        open(a, 10, "4Gamers - Видео", true, "ВИДЕО ОБЗОРЫ", "ВИДЕО ПРЕВЬЮ");
        open(a, 1, "4Gamers - Календарь", true, "СКОРО ВЫЙДУТ", "ТОП ОЖИДАЕМЫХ", "ВЫШЕДШИЕ");
        open(a, 6, "4Gamers - Избранное", true, "НОВОСТИ", "КАЛЕНДАРЬ", "КАТАЛОГ", "РЕЦЕНЗИИ");
        open(a, 4, "4Gamers - Новости", false, "НОВОСТИ");

        // Item 9 does not change the section: it starts Options for a result with request code 3.
        drawer(a).setSelection(9, true);
        ShadowActivity.IntentForResult options = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Options.class.getName(), options.intent.getComponent().getClassName());
        assertEquals(3, options.requestCode);
    }

    /** J3: "Поиск" shows the SearchView; typing filters the titles of the section and tab shown. */
    @Test
    public void searchFiltersTheTabShown() {
        // Favourites are preference entries keyed by title, so the Favourites tabs have rows for
        // the searches below; news entries carry the same value the detail screen stores.
        favourites("newschousesettings", "Y Игромания", "Анонсирована новая часть «Звёздного десанта»",
                "Распродажа в цифровом магазине продлится неделю");
        favourites("calendar_game", "Y", "Город теней", "Звёздный десант 2");
        favourites("catalog_game", "Y", "Последний рубеж", "Гонка на выживание");
        favourites("recens_game", "Y", "Рецензия: «Последний рубеж»", "Рецензия: «Гонка на выживание»");
        MainActivity a = (MainActivity) AppRunner.launch();
        // Each term must match some but not all rows of that tab, as search itself asserts.
        search(a, 0, "крафт");
        open(a, 10, "4Gamers - Видео", true, "ВИДЕО ОБЗОРЫ", "ВИДЕО ПРЕВЬЮ");
        search(a, 0, "рубеж");
        search(a, 1, "ветер");
        open(a, 1, "4Gamers - Календарь", true, "СКОРО ВЫЙДУТ", "ТОП ОЖИДАЕМЫХ", "ВЫШЕДШИЕ");
        search(a, 0, "тен");
        search(a, 1, "тен");
        search(a, 2, "рубеж");
        open(a, 6, "4Gamers - Избранное", true, "НОВОСТИ", "КАЛЕНДАРЬ", "КАТАЛОГ", "РЕЦЕНЗИИ");
        search(a, 0, "распродажа");
        search(a, 1, "тен");
        search(a, 2, "рубеж");
        search(a, 3, "рубеж");
    }

    /** J4: the FAB scrolls the list of the section and tab shown back to the top. */
    @Test
    public void fabScrollsTheListShownToTop() {
        MainActivity a = (MainActivity) AppRunner.launch();
        scrollAndFab(a, 0);
        open(a, 10, "4Gamers - Видео", true, "ВИДЕО ОБЗОРЫ", "ВИДЕО ПРЕВЬЮ");
        scrollAndFab(a, 1);
    }

    /** J5: Back closes an open drawer; then one press shows the toast, a second within 2 s finishes. */
    @Test
    public void backClosesDrawerThenNeedsTwoPresses() throws Exception {
        MainActivity a = (MainActivity) AppRunner.launch();
        Thread.sleep(2100); // a Back of an earlier test in this JVM is out of the window
        drawer(a).openDrawer();
        // The drawer slides over drawn frames, so it is reported open only after frames has drawn
        // them.
        frames(a);
        assertTrue(drawer(a).isDrawerOpen());
        // With the drawer open, Back only closes it: no toast, and the activity stays.
        a.onBackPressed();
        frames(a);
        assertFalse(drawer(a).isDrawerOpen());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        assertEquals("Для выхода нажмите кнопку Назад дважды", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After more than 2 s the earlier press no longer counts, so the next Back shows the toast
        // again, making two toasts; only the fourth press, inside the window, finishes.
        Thread.sleep(2100);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** J6: "what's new" shows on the first start, not once it was read; WhatNew shows the same layout. */
    @Test
    public void whatsNewShowsUntilRead() {
        AppRunner.launch();
        AlertDialog whatNew = lastWhatNew();
        assertNotNull(whatNew);
        whatNew.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();
        assertFalse(whatNew.isShowing());
        // Closing with the negative button records the dialog as read under version_3_0_0 in the
        // versionchange preferences.
        assertEquals(1, prefs("versionchange").getInt("version_3_0_0", 0));

        AppRunner.launch();
        // The second launch shows no new what's-new dialog, so the last one found is still the
        // dialog from the first launch.
        assertTrue(lastWhatNew() == whatNew);

        WhatNew screen = (WhatNew) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WhatNew.class));
        ViewGroup content = screen.findViewById(android.R.id.content);
        // WhatNew must put exactly one layout in its content, whose first child is the version
        // text.
        assertEquals("WhatNew is blank", 1, content.getChildCount());
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Версия"));
    }

    /** J7: About offers version, mail and rating; mail and rating need a connection, offline the snackbar. */
    @Test
    public void aboutButtons() throws Exception {
        // A fake activity answering ACTION_SEND with type plain/text is registered so that the
        // mail button finds an app to send with.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("plain/text");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, send);
        MainActivity a = (MainActivity) AppRunner.launch();
        // The first-start what's-new dialog is cancelled and the activities started so far
        // dropped, so each About step sees only its own dialogs and intents.
        lastWhatNew().cancel();
        startedBefore(a);

        AlertDialog about = about(a);
        // The version button closes About and shows the what's-new dialog again.
        about.findViewById(R.id.buttonAboutVersion).performClick();
        AppRunner.idle();
        assertFalse(about.isShowing());
        assertTrue(lastWhatNew().isShowing());

        about(a).findViewById(R.id.buttonAboutMail).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent comes wrapped in a chooser; its first recipient is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@inbox.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        about(a).findViewById(R.id.buttonAboutRating).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Спасибо за использование нашего приложения.", shadowOf(rate).getTitle().toString());
        // Confirming the rating dialog starts a market URI for the app's package.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals("market://details?id=ru.talmevia.gameinformer",
                shadowOf(a).getNextStartedActivity().getDataString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.buttonAboutMail, R.id.buttonAboutRating}) {
            // Cleared for each button, so snackbarText reads the snackbar this button showed and
            // not the one from the previous pass.
            a.snackbar = null;
            AlertDialog dialog = about(a);
            dialog.findViewById(button).performClick();
            AppRunner.idle();
            assertEquals(OFFLINE, snackbarText(a));
            // Offline, About stays the latest dialog and no activity is started.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /** J8: with no store to bind to, "Убрать рекламу" says so and nothing is bought. */
    @Test
    public void removeAdsWithoutStore() {
        // as on a device without Play Market: the billing service does not bind
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MainActivity a = (MainActivity) AppRunner.launch();
        lastWhatNew().cancel();
        startedBefore(a);
        // The dialog count before the click; the item must add no dialog, only the snackbar.
        int dialogs = ShadowDialog.getShownDialogs().size();
        drawer(a).setSelection(12, true);
        AppRunner.idle();
        assertEquals("Не могу подключиться к Play Market.", snackbarText(a));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The subs preference keeps its default 0, so no purchase was recorded.
        assertEquals(0, prefs("adsubs").getInt("subs", 0));
    }

    /** Robolectric's default bind hands billing no service: the dialog then opens, but nothing is bought. */
    @Test
    public void billingWithoutServiceBuysNothing() {
        MainActivity a = (MainActivity) AppRunner.launch();
        lastWhatNew().cancel();
        startedBefore(a);
        // Waits until the subs key exists, so the billing buttons act after that write has
        // happened.
        assertTrue(AppRunner.waitFor(() -> prefs("adsubs").contains("subs"), 10000));
        for (int button : new int[] {R.id.buttonBillingMonthSubscribe, R.id.buttonBillingYearSubscribe,
                R.id.buttonBillingDonate}) {
            // The billing dialog is opened again for each button, because each click closes it.
            drawer(a).setSelection(12, true);
            AppRunner.idle();
            AlertDialog billing = ShadowAlertDialog.getLatestAlertDialog();
            billing.findViewById(button).performClick();
            AppRunner.idle();
            assertFalse(billing.isShowing());
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        // The default of -1 tells a stored 0 from a missing key, so subs must have been written as
        // 0.
        assertEquals(0, prefs("adsubs").getInt("subs", -1));
    }

    // ---------------------------------------------------------------------------------------

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes each title as a key with the same value, all in one commit.
     */
    private static void favourites(String prefs, String value, String... titles) {
        SharedPreferences.Editor ed = prefs(prefs).edit();
        for (String title : titles) {
            ed.putString(title, value);
        }
        ed.commit();
    }

    /**
     * Reflection reads the Drawer from the private field result; any reflective failure becomes an
     * AssertionError, so callers need no checked exceptions.
     */
    private static Drawer drawer(MainActivity a) {
        try {
            Field f = MainActivity.class.getDeclaredField("result");
            f.setAccessible(true);
            return (Drawer) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets posted frames and animations run. */
    private static void settle() {
        // Advances 1500 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the drawer item and waits for the section: its title and its tab titles. */
    private static void open(MainActivity a, int id, String title, boolean tabsShown, String... tabs) {
        // Passing true fires the item's click listener as a user tap would.
        drawer(a).setSelection(id, true);
        assertTrue(title, AppRunner.waitFor(() -> {
            AppRunner.runStartedForResult(a); // the calendar asks the filter first
            return title.equals(a.getTitle().toString());
        }, 30000));
        // Tabs are read only after settle, so the section's pager and tab layout have been
        // rebuilt.
        settle();
        TabLayout tabLayout = a.findViewById(R.id.tabs);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            shown.add(tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList(tabs), shown);
        // Tab titles are compared even when the tab bar is hidden; visibility is checked
        // separately.
        assertEquals(tabsShown, tabLayout.getVisibility() == View.VISIBLE);
    }

    private static RecyclerView list(MainActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewpagerMainPage);
        // Switches the tab at once, without a smooth scroll; settle then lets the page's fragment
        // build its view.
        pager.setCurrentItem(tab, false);
        settle();
        // Takes the first RecyclerView met in a depth-first walk of the fragment's view, or null
        // if there is none.
        return findRecycler(a.adapter.getItem(tab).getView());
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void titles(View v, List<String> out) {
        // Collects news and catalog row titles in view-tree order, so only rows that are laid out
        // are counted.
        if (v.getId() == R.id.textViewNewsRowTitle || v.getId() == R.id.textViewCatalogRowTitle) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                titles(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens search from the options menu and types the text on the given tab. */
    private static void search(MainActivity a, int tab, String text) {
        RecyclerView list = list(a, tab);
        // Menu item 1 opens the search view.
        shadowOf(a).clickMenuItem(1);
        assertEquals(View.VISIBLE, a.searchView.getVisibility());
        // Clearing the query first gives the full count for this tab, even if an earlier search
        // left a filter on it.
        a.searchView.setQuery("", false);
        settle();
        int all = list.getAdapter().getItemCount();
        a.searchView.setQuery(text, false);
        settle();
        List<String> shown = new ArrayList<>();
        titles(list, shown);
        String where = "tab " + tab + " '" + text + "' of " + all + ": " + shown;
        // The term must narrow the list: at least one title shown and fewer than all, for example
        // 2 of 12.
        assertTrue(where, !shown.isEmpty() && shown.size() < all);
        // The adapter count must equal the titles laid out, so every match fits on screen.
        assertEquals(where, shown.size(), list.getAdapter().getItemCount());
        for (String title : shown) {
            // The titles are lower-cased and the terms are given in lower case, so the match
            // ignores case.
            assertTrue(where, title.toLowerCase().contains(text));
        }
    }

    private static void scrollAndFab(MainActivity a, int tab) {
        RecyclerView list = list(a, tab);
        // After scrolling to the last item the list must be able to scroll up; after the FAB it
        // must not, which means it is at the top.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertTrue("tab " + tab, list.canScrollVertically(-1));
        a.fb.performClick();
        settle();
        assertFalse("tab " + tab, list.canScrollVertically(-1));
    }

    /** Drops the activities started so far (Logo), so that only those started next are seen. */
    private static void startedBefore(MainActivity a) {
        // Each call takes one started intent off the queue, so the loop empties it.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Draws the window frame by frame while the clock runs, as the drawer's slide needs. */
    private static void frames(MainActivity a) {
        View root = a.getWindow().getDecorView();
        // Fifty steps of 20 ms give one second of clock time, each step followed by a draw of the
        // decor view into an offscreen bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * Returns the last shown AlertDialog with the what's-new title, or null; the loop keeps
     * overwriting, so the newest one wins.
     */
    private static AlertDialog lastWhatNew() {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "Что нового:".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    private static AlertDialog about(MainActivity a) {
        // Item 11 opens About; the version button's presence tells it apart from other dialogs.
        drawer(a).setSelection(11, true);
        AppRunner.idle();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(about.findViewById(R.id.buttonAboutVersion));
        return about;
    }

    /**
     * Fails when no snackbar was set, or when it is neither shown nor queued; otherwise returns
     * its text.
     */
    private static String snackbarText(MainActivity a) {
        assertNotNull("no snackbar", a.snackbar);
        assertTrue(a.snackbar.isShownOrQueued());
        return text(a.snackbar.getView(), R.id.snackbar_text);
    }
}
