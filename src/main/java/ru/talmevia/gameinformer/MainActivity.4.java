package ru.talmevia.gameinformer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.login.Login;
import ru.talmevia.gameinformer.utils.Options;

public class MainActivity extends AppCompatActivity implements MysqlConnect, BillingProcessor.IBillingHandler {

    private Drawer result;
    /**
     * These static user fields are shared by every MainActivity instance and outlive any single
     * one. The setters below write them directly.
     */
    public static String userName = "", userEmail = "", userPhoto = "";
    int THEME_INTENT = 3;
    private Toolbar toolbar;
    /**
     * These lists are static, so they persist across activity instances. The getters hand out the
     * live list itself, so a caller's changes are seen everywhere.
     */
    static ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> calendarList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> calendarTopList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> calendarCatalog = new ArrayList<>();
    static ArrayList<HashMap<String,String>> recensList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> videoReviewList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> videoPreviewList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> newsChouseList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> catalogChouseList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> calendarChouseList = new ArrayList<>();
    static ArrayList<HashMap<String,String>> recensChouseList = new ArrayList<>();
    /**
     * Both the countPref and the four favourite preference files are used by drawer clicks, so
     * they must be assigned before the drawer can be opened.
     */
    SharedPreferences countPref;
    int recensCount = 0;
    String recensCountStr = "";
    String newsCountStr = "";
    String theme = "";
    SharedPreferences calendarPref;
    SharedPreferences catalogPref;
    SharedPreferences newsPref;
    SharedPreferences recensPref;
    /**
     * Builds the header and the drawer from the current theme, user fields and badge strings. It
     * runs again after login, so every call replaces result with a new drawer.
     */
    private void initialazeNavigationDrawer() {

        Typeface.createFromAsset(getResources().getAssets(), "font/ubuntu-light.ttf");
        Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

        IProfile profile;
        // userPhoto must not be null, because isEmpty() is called on it. An empty photo gives a
        // profile without an icon.
        if (userPhoto.isEmpty()) {
            profile = new ProfileDrawerItem().withName(userName).withEmail(userEmail);
        } else {
            profile = new ProfileDrawerItem()
                    .withName(userName)
                    .withEmail(userEmail)
                    .withIcon(userPhoto);
        }

        AccountHeader headerResult = null;
        // Only "light" and "dark" build a header. For any other theme value, headerResult stays
        // null.
        if (theme.equals("light")) {
            headerResult = new AccountHeaderBuilder()
                    .withActivity(this)
                    .withHeaderBackground(R.drawable.white_back)
                    .addProfiles(
                            profile
                    )
                    .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                        @Override
                        public boolean onProfileImageClick(View view, IProfile profile, boolean current) {

                            Intent intLogin = new Intent(MainActivity.this, Login.class);
                            // The login result comes back with request code 100.
                            startActivityForResult(intLogin, 100);
                            return false;
                        }

                        @Override
                        public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
                            return false;
                        }
                    })
                    .build();
        }
        if (theme.equals("dark")) {
            headerResult = new AccountHeaderBuilder()
                    .withActivity(this)
                    .withHeaderBackground(R.drawable.black_back)
                    .addProfiles(
                            profile
                    )
                    .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                        @Override
                        public boolean onProfileImageClick(View view, IProfile profile, boolean current) {

                            Intent intLogin = new Intent(MainActivity.this, Login.class);
                            startActivityForResult(intLogin, 100);
                            return false;
                        }

                        @Override
                        public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
                            return false;
                        }
                    })
                    .build();
        }

        // Drawer colors for the current theme
        int sliderBackgroundColor = 0;
        int sliderBackgroundSelectedColor = 0;
        int sliderTextColor = 0;
        int sliderTextSelectedColor = 0;

        // With a theme other than "light" or "dark", all four colors stay 0, which is a fully
        // transparent ARGB color.
        if (theme.equals("light")) {
            sliderBackgroundColor = getResources().getColor(R.color.colorWhite);
            sliderBackgroundSelectedColor = getResources().getColor(R.color.grey_light);
            sliderTextColor = getResources().getColor(R.color.md_black_1000);
            sliderTextSelectedColor = getResources().getColor(R.color.md_black_1000);
        }
        if (theme.equals("dark")) {
            sliderBackgroundColor = getResources().getColor(R.color.colorDarkFonCard);
            sliderBackgroundSelectedColor = getResources().getColor(R.color.grey_light);
            sliderTextColor = getResources().getColor(R.color.colorWhite);
            sliderTextSelectedColor = getResources().getColor(R.color.md_black_1000);
        }

        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult)
                .withDisplayBelowStatusBar(true)
                .withSliderBackgroundColor(sliderBackgroundColor)
                .addDrawerItems(
                        new PrimaryDrawerItem()
                                .withName("Лента новостей")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(4)
                                .withBadge(newsCountStr)
                                .withIcon(R.drawable.ic_news),
                        new PrimaryDrawerItem()
                                .withName("Видео обзоры")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(10)
                                .withIcon(R.drawable.ic_video),
                        new PrimaryDrawerItem()
                                .withName("Календарь игр")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(1)
                                .withIcon(R.drawable.ic_calendar),
                        new PrimaryDrawerItem()
                                .withName("Рецензии")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(3)
                                .withBadge(recensCountStr)
                                .withIcon(R.drawable.ic_recens),
                        new PrimaryDrawerItem()
                                .withName("Избранное")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(6)
                                .withIcon(R.drawable.ic_chousen),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem()
                                .withName("Убрать рекламу")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(12)
                                .withIcon(R.drawable.ic_vip),
                        new PrimaryDrawerItem()
                                .withName("О приложении")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(11)
                                .withIcon(R.drawable.ic_info),
                        new PrimaryDrawerItem()
                                .withName("Настройки")
                                .withTypeface(typeFaceNormal)
                                .withTextColor(sliderTextColor)
                                .withSelectedColor(sliderBackgroundSelectedColor)
                                .withSelectedTextColor(sliderTextSelectedColor)
                                .withIdentifier(9)
                                .withIcon(R.drawable.ic_settings)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        if (drawerItem.getIdentifier() == 1) {
                            LoadCalendar lm = new LoadCalendar();
                            lm.execute();
                            result.closeDrawer();
                        }
                        if (drawerItem.getIdentifier() == 2) {
                            LoadCatalog lm = new LoadCatalog();
                            lm.execute();
                            result.closeDrawer();
                        }
                        if (drawerItem.getIdentifier() == 3) {
                            // Stores the current review count under "recens" in countPref.
                            // countPref must already be assigned, or this throws.
                            SharedPreferences.Editor ed = countPref.edit();
                            ed.putInt("recens",recensCount);
                            ed.apply();
                            // The badge text is read only when the drawer is built, so clearing
                            // this string shows no change until initialazeNavigationDrawer runs
                            // again.
                            recensCountStr = "";
                            LoadRecens lr = new LoadRecens();
                            lr.execute();
                            result.closeDrawer();
                        }
                        if (drawerItem.getIdentifier() == 4) {
                            LoadNewsFragment lnf = new LoadNewsFragment();
                            lnf.execute();
                            result.closeDrawer();
                        }
                        // The four favourite preference files are pruned to "Y" entries before
                        // LoadChousen starts, so it only sees marked items.
                        if (drawerItem.getIdentifier() == 6) {

                            ClearChousePrefs(newsPref);
                            ClearChousePrefs(catalogPref);
                            ClearChousePrefs(calendarPref);
                            ClearChousePrefs(recensPref);

                            LoadChousen lc = new LoadChousen();
                            lc.execute();
                            result.closeDrawer();
                        }
                        // Settings, About and billing close the drawer themselves and return true.
                        // The content items close it and return false.
                        if (drawerItem.getIdentifier() == 9) {
                            result.closeDrawer();
                            Intent intTheme = new Intent(MainActivity.this, Options.class);
                            // The result comes back under THEME_INTENT (3), which keeps it apart
                            // from the login request (100).
                            startActivityForResult(intTheme, THEME_INTENT);
                            return true;
                        }
                        if (drawerItem.getIdentifier() == 10) {
                            LoadVideo lv = new LoadVideo();
                            lv.execute();
                            result.closeDrawer();
                        }
                        if (drawerItem.getIdentifier() == 11) {
                            result.closeDrawer();
                            AboutApp();
                            return true;
                        }
                        if (drawerItem.getIdentifier() == 12) {
                            result.closeDrawer();
                            ShowBillingChouse();
                            return true;
                        }
                        // Identifiers with no branch above fall through here with no action.
                        return false;
                    }
                }).build();

    }

    public static ArrayList<HashMap<String, String>> getNewsList() {
        return newsList;
    }

    /**
     * Replaces the shared list reference, so code still holding the old list no longer sees
     * updates.
     */
    public static void setNewsList(ArrayList<HashMap<String, String>> newsList) {
        MainActivity.newsList = newsList;
    }

    // Save login data
    SharedPreferences loginPref;
    /**
     * Saves the user fields to the "loginsettings" file before the drawer is rebuilt with them.
     * apply() writes in the background, so the file may lag briefly.
     */
    public void saveLoginInfo() {
        loginPref = getSharedPreferences("loginsettings", MODE_PRIVATE);
        SharedPreferences.Editor ed = loginPref.edit();
        ed.putString("userName",userName);
        ed.putString("userEmail",userEmail);
        ed.putString("userPhoto",userPhoto);
        ed.apply();
        initialazeNavigationDrawer();
        // The account task starts only after the drawer already shows the new profile.
        CreateGoogleAccount newLogin = new CreateGoogleAccount();
        newLogin.execute();
    }

    public static void setUserName(String userName) {
        MainActivity.userName = userName;
    }

    public static void setUserEmail(String userEmail) {
        MainActivity.userEmail = userEmail;
    }

    public static void setUserPhoto(String userPhoto) {
        MainActivity.userPhoto = userPhoto;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    public static String getUserPhoto() {
        return userPhoto;
    }

    public static ArrayList<HashMap<String, String>> getCalendarList() {
        return calendarList;
    }

    public static ArrayList<HashMap<String, String>> getCalendarTopList() {
        return calendarTopList;
    }

    /**
     * This returns calendarCatalog.
     */
    public static ArrayList<HashMap<String, String>> getCatalogList() {
        return calendarCatalog;
    }

    public static ArrayList<HashMap<String, String>> getRecensList() {
        return recensList;
    }

    public static ArrayList<HashMap<String, String>> getVideoReviewList() {
        return videoReviewList;
    }

    public static ArrayList<HashMap<String, String>> getVideoPreviewList() {
        return videoPreviewList;
    }

    public static ArrayList<HashMap<String, String>> getNewsChouseList() {
        return newsChouseList;
    }

    public static ArrayList<HashMap<String, String>> getCatalogChouseList() {
        return catalogChouseList;
    }

    public static ArrayList<HashMap<String, String>> getCalendarChouseList() {
        return calendarChouseList;
    }

    public static ArrayList<HashMap<String, String>> getRecensChouseList() {
        return recensChouseList;
    }

    /**
     * Keeps only the news favourites whose "title" matches a preference key whose value starts
     * with the token "Y". An entry with no "title" compares against null, never matches, and is
     * removed. An empty preference file empties the list.
     */
    public static void ReloadChouseNews(SharedPreferences pref) {
        for (int i=0; i<newsChouseList.size(); i++) {
            boolean find = false;
            // getAll() runs again for every list element, so the cost is list size times
            // preference count.
            Map<String, ?> map = pref.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String tmpGameTitle = entry.getKey();
                if (tmpGameTitle.equals(newsChouseList.get(i).get("title"))) {
                    if (entry.getValue().toString().split(" ")[0].equals("Y")) {
                        find = true;
                        break;
                    }
                }
            }
            if (find == false) {
                // Stepping i back after remove() keeps the element that shifted into slot i from
                // being skipped. Without it, two unmarked neighbours in a row would leave the
                // second one in the list.
                newsChouseList.remove(i);
                i--;
            }
        }
    }

    /**
     * Same pruning rule as ReloadChouseNews, applied to catalogChouseList.
     */
    public static void ReloadChouseCatalog(SharedPreferences pref) {
        for (int i=0; i<catalogChouseList.size(); i++) {
            boolean find = false;
            Map<String, ?> map = pref.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String tmpGameTitle = entry.getKey();
                if (tmpGameTitle.equals(catalogChouseList.get(i).get("title"))) {
                    if (entry.getValue().toString().split(" ")[0].equals("Y")) {
                        find = true;
                        break;
                    }
                }
            }
            if (find == false) {
                catalogChouseList.remove(i);
                i--;
            }
        }
    }

    /**
     * Same pruning rule as ReloadChouseNews, applied to calendarChouseList.
     */
    public static void ReloadChouseCalendar(SharedPreferences pref) {
        for (int i=0; i<calendarChouseList.size(); i++) {
            boolean find = false;
            Map<String, ?> map = pref.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String tmpGameTitle = entry.getKey();
                if (tmpGameTitle.equals(calendarChouseList.get(i).get("title"))) {
                    if (entry.getValue().toString().split(" ")[0].equals("Y")) {
                        find = true;
                        break;
                    }
                }
            }
            if (find == false) {
                calendarChouseList.remove(i);
                i--;
            }
        }
    }

    /**
     * Same pruning rule as ReloadChouseNews, applied to recensChouseList.
     */
    public static void ReloadChouseRecens(SharedPreferences pref) {
        for (int i=0; i<recensChouseList.size(); i++) {
            boolean find = false;
            Map<String, ?> map = pref.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String tmpGameTitle = entry.getKey();
                if (tmpGameTitle.equals(recensChouseList.get(i).get("title"))) {
                    if (entry.getValue().toString().split(" ")[0].equals("Y")) {
                        find = true;
                        break;
                    }
                }
            }
            if (find == false) {
                recensChouseList.remove(i);
                i--;
            }
        }
    }


    /**
     * Drops every entry whose value's first space-separated token is not exactly "Y". For example,
     * "Y 3" and "Y" are kept, while "N 3", "Yes" and "" are removed. Values that are not strings
     * can never start with "Y", so they are always dropped.
     */
    public static void ClearChousePrefs(SharedPreferences prefs) {
        // The entries are read before the clear, so the keep-or-drop decision uses what was stored
        // before this call.
        Map<String, ?> newsMap = prefs.getAll();
        prefs.edit().clear().apply();
        for (Map.Entry<String, ?> entry : newsMap.entrySet()) {
            if (entry.getValue().toString().split(" ")[0].equals("Y")) {
                // Kept values are written back with toString(), so they come back as strings. Each
                // entry is committed with its own apply().
                prefs.edit().putString(entry.getKey(),entry.getValue().toString()).apply();
            }
        }
    }
}
