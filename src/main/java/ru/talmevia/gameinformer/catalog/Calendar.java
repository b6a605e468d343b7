/*
 * Shows a two-tab game calendar, with an "all games" page and a "top anticipated" page, as
 * fragments in a ViewPager linked to a TabLayout. On first entry it opens the Filter activity.
 * Each OK result is turned into space-separated platform and genre strings, and both fragments
 * receive them. Every change of the search text is sent to both fragments, and the floating button
 * scrolls whichever page is showing. The theme name is read from shared preferences in onCreate
 * and applied to the toolbar, filter icon, search view and status bar in onStart. The fc and ftc
 * fields are the single route from the activity to the pages, and the adapter may swap them for
 * restored fragments.
 */
package ru.talmevia.gameinformer.catalog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.talmevia.gameinformer.Filter;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.utils.Theme;

/**
 * Activity holding the calendar pages. Every callback in it reaches the pages only through the fc
 * and ftc fields, never through references of its own.
 */
public class Calendar extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    FloatingActionButton fb;
    SearchView searchView;
    ImageView filterIV;
    private Toolbar toolbar;
    /**
     * These fragment instances are created with the activity and given to the adapter. After a
     * re-creation the adapter may replace them with the fragments the fragment manager restored.
     */
    FragmentCalendar fc = new FragmentCalendar();
    FragmentTopCalendar ftc = new FragmentTopCalendar();
    /**
     * Helper used only in onStart to style the views with the theme name read in onCreate.
     */
    Theme themeClass = new Theme();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Календарь");

        // Tapping the toolbar's navigation icon behaves like the hardware back button and leaves
        // the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Reads key "theme" from the private "themesetting" file. A missing or empty value becomes
        // "light". Here only "dark" has an effect, on the tab background; the full value goes to
        // Theme in onStart.
        themePref = getSharedPreferences("themesetting", MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()){theme = "light";}

        // The filter screen is opened right away on first entry, not when the activity is
        // created again (saved state present)
        Intent intent = new Intent(Calendar.this, Filter.class);
        // "Y" marks the automatic opening on entry, while the filter icon sends "N". Both use
        // request code 1, so onActivityResult handles them the same way.
        intent.putExtra("first", "Y");
        if (savedInstanceState == null) startActivityForResult(intent, 1);

        // Must come before getSupportActionBar(), which would otherwise return no action bar to
        // enable the up arrow on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter has to be set before setupWithViewPager, because the tabs take their count
        // and titles from it.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The first color is for unselected tab labels and the second for the selected one, which
        // matches the indicator color below.
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorTextSecond), getResources().getColor(R.color.colorCalendarText));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorCalendarText));
        if (theme.equals("dark")){tabLayout.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));}


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The filter icon opens the same filter screen again at any time, with "first" set to "N".
        filterIV = (ImageView) findViewById(R.id.imageViewFilter);
        filterIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Calendar.this, Filter.class);
                intent.putExtra("first", "N");
                startActivityForResult(intent, 1);
            }
        });

        searchView = (SearchView) findViewById(R.id.search_viewCatalog);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling. Filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Both pages get the full current query on each keystroke, including an empty
                // string when the field is cleared. Both lists therefore stay filtered by the same
                // text whichever tab is visible.
                fc.searchUpdate(s);
                ftc.searchUpdate(s);
                return false;
            }
        });

        fb = (FloatingActionButton) findViewById(R.id.floatingCatalog);
        // Makes the button partly transparent, so list content beneath it stays visible.
        fb.setAlpha((float) 0.8);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is FragmentCalendar because it is added first in setupViewPager. Any
                // other index, which here can only be 1, goes to the top list.
                if (viewPager.getCurrentItem() == 0){fc.fabScroll();} else {ftc.fabScroll();}
            }
        });


    }

    /**
     * The order of the addFragment calls fixes page positions and tab order. The floating button's
     * index check depends on the calendar being first.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fc, "ВСЕ ИГРЫ");
        adapter.addFragment(ftc, "ТОП ОЖИДАЕМЫХ");
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two parallel lists kept in step by addFragment, so index i in both describes the same
         * page.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when no fragment for this position already
            // exists in the fragment manager. Restored fragments skip it and come through
            // instantiateItem.
            return mFragmentList.get(position);
        }

        // After a re-creation the fragment manager hands back the restored fragments; fc and ftc
        // are pointed at them, so search, filter and the button reach the pages shown.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof FragmentCalendar) fc = (FragmentCalendar) fragment;
            if (fragment instanceof FragmentTopCalendar) ftc = (FragmentTopCalendar) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls, 2 here.
            return mFragmentList.size();
        }

        /**
         * Must be called before the adapter is attached to the ViewPager, since the lists are read
         * for count, pages and titles.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Receives the filter screen's result for both the automatic opening and the icon tap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Start empty each time, so a result with nothing selected sends two empty strings and
        // replaces the previous filter.
        String filterPlatformsString = "";
        String filterGenreString = "";
        // Any result that is not OK, such as backing out of the filter screen, leaves both pages
        // with their current filter.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Collect the selected platforms and genres into space-separated strings
                if(data.getStringExtra("platformPC").equals("Y")){filterPlatformsString = filterPlatformsString + "PC ";}
                if(data.getStringExtra("platformPlayStation").equals("Y")){filterPlatformsString = filterPlatformsString + "PS ";}
                if(data.getStringExtra("platformXbox").equals("Y")){filterPlatformsString = filterPlatformsString + "Xbox ";}
                if(data.getStringExtra("platformWii").equals("Y")){filterPlatformsString = filterPlatformsString + "Wii ";}
                if(data.getStringExtra("platformAndroid").equals("Y")){filterPlatformsString = filterPlatformsString + "Android ";}
                if(data.getStringExtra("platformiOS").equals("Y")){filterPlatformsString = filterPlatformsString + "iOS ";}
                if(data.getStringExtra("genreAdv").equals("Y")){filterGenreString = filterGenreString + "Адвенчура ";}
                if(data.getStringExtra("genreArcade").equals("Y")){filterGenreString = filterGenreString + "Аркада ";}
                if(data.getStringExtra("genreLogic").equals("Y")){filterGenreString = filterGenreString + "Логические ";}
                if(data.getStringExtra("genreRPG").equals("Y")){filterGenreString = filterGenreString + "Ролевая ";}
                if(data.getStringExtra("genreSim").equals("Y")){filterGenreString = filterGenreString + "Симулятор ";}
                if(data.getStringExtra("genreStr").equals("Y")){filterGenreString = filterGenreString + "Стратегия ";}
                if(data.getStringExtra("genreAction").equals("Y")){filterGenreString = filterGenreString + "Экшен ";}
                if(data.getStringExtra("genreMMO").equals("Y")){filterGenreString = filterGenreString + "MMO ";}
                if(data.getStringExtra("genreMOBA").equals("Y")){filterGenreString = filterGenreString + "MOBA ";}
                if(data.getStringExtra("genreRTS").equals("Y")){filterGenreString = filterGenreString + "RTS ";}
                if(data.getStringExtra("genreTD").equals("Y")){filterGenreString = filterGenreString + "Tower defence ";}
                if(data.getStringExtra("genreAvia").equals("Y")){filterGenreString = filterGenreString + "Авиация ";}
                if(data.getStringExtra("genreAuto").equals("Y")){filterGenreString = filterGenreString + "Автомобили ";}
                if(data.getStringExtra("genreAzart").equals("Y")){filterGenreString = filterGenreString + "Азартная ";}
                if(data.getStringExtra("genreBascetball").equals("Y")){filterGenreString = filterGenreString + "Баскетбол ";}
                if(data.getStringExtra("genreTopDown").equals("Y")){filterGenreString = filterGenreString + "Вид сверху ";}
                if(data.getStringExtra("genreVirtual").equals("Y")){filterGenreString = filterGenreString + "Виртуальная реальность ";}
                if(data.getStringExtra("genreSurvival").equals("Y")){filterGenreString = filterGenreString + "Выживание ";}
                if(data.getStringExtra("genreGlobalStr").equals("Y")){filterGenreString = filterGenreString + "Глобальная стратегия ";}
                if(data.getStringExtra("genreRace").equals("Y")){filterGenreString = filterGenreString + "Гонки ";}
                if(data.getStringExtra("genreAnotherSim").equals("Y")){filterGenreString = filterGenreString + "Другой симулятор ";}
                if(data.getStringExtra("genreZombi").equals("Y")){filterGenreString = filterGenreString + "Зомби ";}
                if(data.getStringExtra("genreIndi").equals("Y")){filterGenreString = filterGenreString + "Инди ";}
                if(data.getStringExtra("genreCard").equals("Y")){filterGenreString = filterGenreString + "Карточная ";}
                if(data.getStringExtra("genreOpenWorld").equals("Y")){filterGenreString = filterGenreString + "Открытый мир ";}
                if(data.getStringExtra("genreSandbox").equals("Y")){filterGenreString = filterGenreString + "Песочница ";}
                if(data.getStringExtra("genrePlatformer").equals("Y")){filterGenreString = filterGenreString + "Платформер ";}
                if(data.getStringExtra("genreDungeon").equals("Y")){filterGenreString = filterGenreString + "Подземелья ";}
                if(data.getStringExtra("genrePostApocaliptic").equals("Y")){filterGenreString = filterGenreString + "Постапокалипсис ";}
                if(data.getStringExtra("genreTurnBased").equals("Y")){filterGenreString = filterGenreString + "Пошаговая ";}
                if(data.getStringExtra("genreRetro").equals("Y")){filterGenreString = filterGenreString + "Ретро ";}
                if(data.getStringExtra("genreSlasher").equals("Y")){filterGenreString = filterGenreString + "Слэшер ";}
                if(data.getStringExtra("genreFantasy").equals("Y")){filterGenreString = filterGenreString + "Фэнтези ";}
                if(data.getStringExtra("genreHockey").equals("Y")){filterGenreString = filterGenreString + "Хоккей ";}
                if(data.getStringExtra("genreShooter").equals("Y")){filterGenreString = filterGenreString + "Шутер ";}
                if(data.getStringExtra("genreEconomic").equals("Y")){filterGenreString = filterGenreString + "Экономика ";}
                if(data.getStringExtra("genreHumor").equals("Y")){filterGenreString = filterGenreString + "Юмор ";}
                if(data.getStringExtra("genreQuest").equals("Y")){filterGenreString = filterGenreString + "Квест ";}
                if(data.getStringExtra("genreCyberPank").equals("Y")){filterGenreString = filterGenreString + "Киберпанк ";}
                if(data.getStringExtra("genreCoop").equals("Y")){filterGenreString = filterGenreString + "Кооператив ";}
                if(data.getStringExtra("genreSpace").equals("Y")){filterGenreString = filterGenreString + "Космос ";}
                if(data.getStringExtra("genreManage").equals("Y")){filterGenreString = filterGenreString + "Менеджер ";}
                if(data.getStringExtra("genreMoto").equals("Y")){filterGenreString = filterGenreString + "Мотоциклы ";}
                if(data.getStringExtra("genreMusic").equals("Y")){filterGenreString = filterGenreString + "Музыка ";}
                if(data.getStringExtra("genreMultiplayer").equals("Y")){filterGenreString = filterGenreString + "Мультиплеер ";}
                if(data.getStringExtra("genreBoard").equals("Y")){filterGenreString = filterGenreString + "Настольная ";}
                if(data.getStringExtra("genreSlasher").equals("Y")){filterGenreString = filterGenreString + "Слэшер ";}
                if(data.getStringExtra("genreFantastic").equals("Y")){filterGenreString = filterGenreString + "Научная фантастика ";}
                if(data.getStringExtra("genre1D").equals("Y")){filterGenreString = filterGenreString + "От первого лица ";}
                if(data.getStringExtra("genre3D").equals("Y")){filterGenreString = filterGenreString + "От третьего лица ";}
                if(data.getStringExtra("genreSport").equals("Y")){filterGenreString = filterGenreString + "Спорт ";}
                if(data.getStringExtra("genreStealth").equals("Y")){filterGenreString = filterGenreString + "Стелс ";}
                if(data.getStringExtra("genreSteamPank").equals("Y")){filterGenreString = filterGenreString + "Стимпанк ";}
                if(data.getStringExtra("genreBuild").equals("Y")){filterGenreString = filterGenreString + "Строительство ";}
                if(data.getStringExtra("genreTactic").equals("Y")){filterGenreString = filterGenreString + "Тактика ";}
                if(data.getStringExtra("genreDance").equals("Y")){filterGenreString = filterGenreString + "Танцы ";}
                if(data.getStringExtra("genreHorror").equals("Y")){filterGenreString = filterGenreString + "Ужасы ";}
                if(data.getStringExtra("genreFreeWare").equals("Y")){filterGenreString = filterGenreString + "Условно-бесплатная ";}
                if(data.getStringExtra("genreFight").equals("Y")){filterGenreString = filterGenreString + "Файтинг ";}
                if(data.getStringExtra("genreFootball").equals("Y")){filterGenreString = filterGenreString + "Футбол ";}

                // Both pages receive the same pair of strings, so the two tabs always show the
                // same filter.
                fc.filterUpdate(filterPlatformsString, filterGenreString);
                ftc.filterUpdate(filterPlatformsString, filterGenreString);
            }
        }
    }

    /**
     * Set in onCreate before onStart reads it. Only "dark" is compared against here.
     */
    String theme = "";
    SharedPreferences themePref;

    /**
     * Runs after onCreate and each time the activity becomes visible again. It reapplies the theme
     * value read at creation, since preferences are not read again here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        themeClass.setToolbar(toolbar, theme, getApplicationContext());
        themeClass.setFilterView(filterIV, theme, getApplicationContext());
        themeClass.setSearchView(searchView, theme, getApplicationContext());
        // The status bar is styled through the window, so this call depends on getWindow() being
        // available, which it is once onCreate has run.
        themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
    }
}
