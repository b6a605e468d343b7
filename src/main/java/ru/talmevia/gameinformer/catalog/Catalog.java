/*
 * Shows one of two game lists from MainActivity, the catalog or the release calendar depending on
 * the "place" extra, in a RecyclerView that interleaves native ad rows every 11 positions. On
 * start it opens the Filter activity, whose checkbox results onActivityResult turns into a
 * platform string and a genre string for RecyclerAdapter.filter. The adapter keeps three lists:
 * the unfiltered source, the filtered copy with ad placeholders, and the displayed list that
 * search narrows by title. Tapping a content row copies that row's fields into activity fields and
 * runs LoadCatalog, which queries MySQL for the remaining details and then opens CatalogDetail.
 */
package ru.talmevia.gameinformer.catalog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import ru.talmevia.gameinformer.Filter;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Theme;

/**
 * The database settings used by LoadCatalog (urlDatabase, userDatabase, passwordDatabase) are not
 * declared in this class or in AppCompatActivity, so they come from the MysqlConnect interface it
 * implements.
 */
public class Catalog extends AppCompatActivity implements MysqlConnect {
    ImageView filterIV;
    FloatingActionButton fb;
    /**
     * Highest adapter position bound so far, shared with onBindViewHolder; starting at -1 lets
     * position 0 animate on its first bind.
     */
    int lastPosition = -1;
    /**
     * Last lowercased search query, kept so that filter can re-apply it after rebuilding the
     * filtered list.
     */
    String searchText = "";
    /**
     * Holds the "place" extra; "catalog" selects the catalog list, title and like icon, and any
     * other value selects the calendar variants. It is also forwarded to CatalogDetail.
     */
    String place = "";
    Theme themeClass = new Theme();
    /**
     * Either "light" or "dark" after onCreate; bind and the Theme helper only style these two
     * values.
     */
    String theme = "";
    private Toolbar toolbar;
    private LinearLayoutManager verticalLinLayout, horizontalLinLayout;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    SearchView searchView;
    SharedPreferences themePref;
    /**
     * Replaced in onCreate by the list MainActivity returns, and the adapter keeps this same list
     * object as its unfiltered source.
     */
    ArrayList<HashMap<String, String>> gameList = new ArrayList<HashMap<String, String>>();
    /**
     * Hand-off buffer between a row click and LoadCatalog: title, date, genre and platform come
     * from the clicked row, and the remaining fields are filled from the database query.
     */
    String itemTitleStr = "", itemImageStr = "", itemDateStr = "", itemGenreStr = "", itemPlatformStr = "", itemIDStr = "",
            itemDescriptionStr = "", itemMinReqStr = "", itemReqStr = "", itemAutorStr = "", itemIsdatelStr = "", itemSiteStr = "",
            itemScreenShotsStr = "";

    /**
     * Created in LoadCatalog.onPreExecute and dismissed in onPostExecute, so each click replaces
     * the previous dialog reference.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A missing or empty "theme" preference falls back to "light", so later equality checks
        // always match one of the two styles.
        themePref = getSharedPreferences("themesetting", MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) {
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(this);
        horizontalLinLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerCatalog);
        recyclerView.setLayoutManager(verticalLinLayout);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, which limits how often bind reloads fonts, images
        // and ads while scrolling back and forth.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Precondition: the launching intent must carry "place"; a null value would throw on the
        // equals call on the next line.
        place = getIntent().getStringExtra("place");

        // Both branches open Filter right away with first=Y and request code 1, so the list is
        // narrowed by the user's choices before it is browsed. Only the title and the source list
        // differ.
        if (place.equals("catalog")) {
            toolbar.setTitle("Каталог");
            gameList = MainActivity.getCatalogList();

            Intent intent1 = new Intent(Catalog.this, Filter.class);
            intent1.putExtra("first", "Y");
            startActivityForResult(intent1, 1);
        } else {
            toolbar.setTitle("Календарь");
            gameList = MainActivity.getCalendarList();

            Intent intent1 = new Intent(Catalog.this, Filter.class);
            intent1.putExtra("first", "Y");
            startActivityForResult(intent1, 1);
        }

        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // called, because otherwise that call has no bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the dark theme changes the list background here; light keeps the layout's own
        // color, and the remaining theme styling happens in onStart.
        if (theme.equals("dark")) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        // The adapter receives gameList itself, so its unfiltered source and the activity field
        // refer to the same object until search or filter builds new lists.
        adapter = new RecyclerAdapter(gameList);
        recyclerView.setAdapter(adapter);

        filterIV = (ImageView) findViewById(R.id.imageViewFilter);
        filterIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Catalog.this, Filter.class);
                // The filter icon reopens Filter with first=N and the same request code 1, so its
                // result goes through the same onActivityResult path as the initial launch.
                intent.putExtra("first", "N");
                startActivityForResult(intent, 1);
            }
        });

        searchView = (SearchView) findViewById(R.id.search_viewCatalog);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView, because the list
                // already follows each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering runs on every keystroke; the text is lowercased in search and matched
                // against titles in the already filtered list.
                adapter.search(query);
                return false;
            }
        });

        fb = (FloatingActionButton) findViewById(R.id.floatingCatalog);
        fb.setAlpha(0.8f);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to position 0, the first row of the currently displayed list.
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each selected option appends its name plus a space, so choosing PC and Xbox gives "PC
        // Xbox ". Both strings stay empty when nothing is checked, and filter then restores the
        // full list.
        String filterPlatformsString = "", filterGenreString = "";

        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                // Precondition: Filter must return every one of these keys, because getStringExtra
                // returns null for a missing key and the equals call would then throw.
                if (data.getStringExtra("platformPC").equals("Y")) {
                    filterPlatformsString += "PC ";
                }
                if (data.getStringExtra("platformPlayStation").equals("Y")) {
                    filterPlatformsString += "PS ";
                }
                if (data.getStringExtra("platformXbox").equals("Y")) {
                    filterPlatformsString += "Xbox ";
                }
                if (data.getStringExtra("platformWii").equals("Y")) {
                    filterPlatformsString += "Wii ";
                }
                if (data.getStringExtra("platformAndroid").equals("Y")) {
                    filterPlatformsString += "Android ";
                }
                if (data.getStringExtra("platformiOS").equals("Y")) {
                    filterPlatformsString += "iOS ";
                }
                // Genre names are appended in Russian, as they appear in the games' genre field,
                // and some contain spaces (for example "Вид сверху"). For that reason the adapter
                // parses this string with Filter.genres instead of splitting it on spaces.
                if (data.getStringExtra("genreAdv").equals("Y")) {
                    filterGenreString += "Адвенчура ";
                }
                if (data.getStringExtra("genreArcade").equals("Y")) {
                    filterGenreString += "Аркада ";
                }
                if (data.getStringExtra("genreLogic").equals("Y")) {
                    filterGenreString += "Логические ";
                }
                if (data.getStringExtra("genreRPG").equals("Y")) {
                    filterGenreString += "Ролевая ";
                }
                if (data.getStringExtra("genreSim").equals("Y")) {
                    filterGenreString += "Симулятор ";
                }
                if (data.getStringExtra("genreStr").equals("Y")) {
                    filterGenreString += "Стратегия ";
                }
                if (data.getStringExtra("genreAction").equals("Y")) {
                    filterGenreString += "Экшен ";
                }
                if (data.getStringExtra("genreMMO").equals("Y")) {
                    filterGenreString += "MMO ";
                }
                if (data.getStringExtra("genreMOBA").equals("Y")) {
                    filterGenreString += "MOBA ";
                }
                if (data.getStringExtra("genreRTS").equals("Y")) {
                    filterGenreString += "RTS ";
                }
                if (data.getStringExtra("genreTD").equals("Y")) {
                    filterGenreString += "Tower defence ";
                }
                if (data.getStringExtra("genreAvia").equals("Y")) {
                    filterGenreString += "Авиация ";
                }
                if (data.getStringExtra("genreAuto").equals("Y")) {
                    filterGenreString += "Автомобили ";
                }
                if (data.getStringExtra("genreAzart").equals("Y")) {
                    filterGenreString += "Азартная ";
                }
                if (data.getStringExtra("genreBascetball").equals("Y")) {
                    filterGenreString += "Баскетбол ";
                }
                if (data.getStringExtra("genreTopDown").equals("Y")) {
                    filterGenreString += "Вид сверху ";
                }
                if (data.getStringExtra("genreVirtual").equals("Y")) {
                    filterGenreString += "Виртуальная реальность ";
                }
                if (data.getStringExtra("genreSurvival").equals("Y")) {
                    filterGenreString += "Выживание ";
                }
                if (data.getStringExtra("genreGlobalStr").equals("Y")) {
                    filterGenreString += "Глобальная стратегия ";
                }
                if (data.getStringExtra("genreRace").equals("Y")) {
                    filterGenreString += "Гонки ";
                }
                if (data.getStringExtra("genreAnotherSim").equals("Y")) {
                    filterGenreString += "Другой симулятор ";
                }
                if (data.getStringExtra("genreZombi").equals("Y")) {
                    filterGenreString += "Зомби ";
                }
                if (data.getStringExtra("genreIndi").equals("Y")) {
                    filterGenreString += "Инди ";
                }
                if (data.getStringExtra("genreCard").equals("Y")) {
                    filterGenreString += "Карточная ";
                }
                if (data.getStringExtra("genreOpenWorld").equals("Y")) {
                    filterGenreString += "Открытый мир ";
                }
                if (data.getStringExtra("genreSandbox").equals("Y")) {
                    filterGenreString += "Песочница ";
                }
                if (data.getStringExtra("genrePlatformer").equals("Y")) {
                    filterGenreString += "Платформер ";
                }
                if (data.getStringExtra("genreDungeon").equals("Y")) {
                    filterGenreString += "Подземелья ";
                }
                if (data.getStringExtra("genrePostApocaliptic").equals("Y")) {
                    filterGenreString += "Постапокалипсис ";
                }
                if (data.getStringExtra("genreTurnBased").equals("Y")) {
                    filterGenreString += "Пошаговая ";
                }
                if (data.getStringExtra("genreRetro").equals("Y")) {
                    filterGenreString += "Ретро ";
                }
                if (data.getStringExtra("genreSlasher").equals("Y")) {
                    filterGenreString += "Слэшер ";
                }
                if (data.getStringExtra("genreFantasy").equals("Y")) {
                    filterGenreString += "Фэнтези ";
                }
                if (data.getStringExtra("genreHockey").equals("Y")) {
                    filterGenreString += "Хоккей ";
                }
                if (data.getStringExtra("genreShooter").equals("Y")) {
                    filterGenreString += "Шутер ";
                }
                if (data.getStringExtra("genreEconomic").equals("Y")) {
                    filterGenreString += "Экономика ";
                }
                if (data.getStringExtra("genreHumor").equals("Y")) {
                    filterGenreString += "Юмор ";
                }
                if (data.getStringExtra("genreQuest").equals("Y")) {
                    filterGenreString += "Квест ";
                }
                if (data.getStringExtra("genreCyberPank").equals("Y")) {
                    filterGenreString += "Киберпанк ";
                }
                if (data.getStringExtra("genreCoop").equals("Y")) {
                    filterGenreString += "Кооператив ";
                }
                if (data.getStringExtra("genreSpace").equals("Y")) {
                    filterGenreString += "Космос ";
                }
                if (data.getStringExtra("genreManage").equals("Y")) {
                    filterGenreString += "Менеджер ";
                }
                if (data.getStringExtra("genreMoto").equals("Y")) {
                    filterGenreString += "Мотоциклы ";
                }
                if (data.getStringExtra("genreMusic").equals("Y")) {
                    filterGenreString += "Музыка ";
                }
                if (data.getStringExtra("genreMultiplayer").equals("Y")) {
                    filterGenreString += "Мультиплеер ";
                }
                if (data.getStringExtra("genreBoard").equals("Y")) {
                    filterGenreString += "Настольная ";
                }
                if (data.getStringExtra("genreSlasher").equals("Y")) {
                    filterGenreString += "Слэшер ";
                }
                if (data.getStringExtra("genreFantastic").equals("Y")) {
                    filterGenreString += "Научная фантастика ";
                }
                if (data.getStringExtra("genre1D").equals("Y")) {
                    filterGenreString += "От первого лица ";
                }
                if (data.getStringExtra("genre3D").equals("Y")) {
                    filterGenreString += "От третьего лица ";
                }
                if (data.getStringExtra("genreSport").equals("Y")) {
                    filterGenreString += "Спорт ";
                }
                if (data.getStringExtra("genreStealth").equals("Y")) {
                    filterGenreString += "Стелс ";
                }
                if (data.getStringExtra("genreSteamPank").equals("Y")) {
                    filterGenreString += "Стимпанк ";
                }
                if (data.getStringExtra("genreBuild").equals("Y")) {
                    filterGenreString += "Строительство ";
                }
                if (data.getStringExtra("genreTactic").equals("Y")) {
                    filterGenreString += "Тактика ";
                }
                if (data.getStringExtra("genreDance").equals("Y")) {
                    filterGenreString += "Танцы ";
                }
                if (data.getStringExtra("genreHorror").equals("Y")) {
                    filterGenreString += "Ужасы ";
                }
                if (data.getStringExtra("genreFreeWare").equals("Y")) {
                    filterGenreString += "Условно-бесплатная ";
                }
                if (data.getStringExtra("genreFight").equals("Y")) {
                    filterGenreString += "Файтинг ";
                }
                if (data.getStringExtra("genreFootball").equals("Y")) {
                    filterGenreString += "Футбол ";
                }
                // The platform string is lowercased inside filter, and each genre term is
                // lowercased there when it is compared.
                adapter.filter(filterPlatformsString, filterGenreString);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        themeClass.setToolbar(toolbar, theme, getApplicationContext());
        themeClass.setFilterView(filterIV, theme, getApplicationContext());
        themeClass.setSearchView(searchView, theme, getApplicationContext());
        themeClass.setRecycler(recyclerView, theme, getApplicationContext());
        themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        gameList.clear();
        finish();
        super.onBackPressed();
    }

    /**
     * Fetches the detail columns for the row most recently clicked, identified by itemTitleStr. It
     * shows a progress dialog while it runs and opens CatalogDetail when it finishes. Its results
     * are written into the outer activity's fields.
     */
    public class LoadCatalog extends AsyncTask<Void, Void, Void> {

        private Connection con;
        private ResultSet rs;
        private PreparedStatement ps;
        private boolean loaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Catalog.this);
            pDialog.setMessage("Загружаю...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
                // Rows are matched on the exact title, so the title string taken from the list row
                // must equal the database value.
                ps = con.prepareStatement("SELECT description, minreq, req, autor, isdatel, site, screenshot FROM gamenews_catalog WHERE title = ?");
                ps.setString(1, itemTitleStr);
                // Both charset commands are sent on the same connection before the query, so the
                // result text is exchanged in cp1251.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                rs = ps.executeQuery();

                // When several rows share the title, the last row's values win. When no row
                // matches, the item fields keep the values from an earlier click while loaded
                // still becomes true.
                while (rs.next()) {
                    itemDescriptionStr = rs.getString(1);
                    itemMinReqStr = rs.getString(2);
                    itemReqStr = rs.getString(3);
                    itemAutorStr = rs.getString(4);
                    itemIsdatelStr = rs.getString(5);
                    itemSiteStr = rs.getString(6);
                    itemScreenShotsStr = rs.getString(7);
                }
                // Reached only when every step above succeeded; any exception skips it, and
                // onPostExecute then shows the error toast instead of navigating.
                loaded = true;

            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
            } finally {
                // Each close has its own try block, so a failure closing one resource does not
                // prevent the others from being closed.
                try {
                    if (ps != null) ps.close();
                } catch (SQLException ignored) {
                }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException ignored) {
                }
                try {
                    if (con != null) con.close();
                } catch (SQLException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            if (!loaded) {
                Toast.makeText(Catalog.this, "Произошла ошибка, проверьте соединение и попробуйте еще раз.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The detail screen receives the four row fields captured at click time together with
            // the seven query results and the current place.
            Intent intent = new Intent(Catalog.this, CatalogDetail.class);
            intent.putExtra("title", itemTitleStr);
            intent.putExtra("date", itemDateStr);
            intent.putExtra("genre", itemGenreStr);
            intent.putExtra("platform", itemPlatformStr);
            intent.putExtra("description", itemDescriptionStr);
            intent.putExtra("minreq", itemMinReqStr);
            intent.putExtra("req", itemReqStr);
            intent.putExtra("autor", itemAutorStr);
            intent.putExtra("isdatel", itemIsdatelStr);
            intent.putExtra("site", itemSiteStr);
            intent.putExtra("screenshot", itemScreenShotsStr);
            intent.putExtra("place", place);
            startActivity(intent);
        }
    }

    /**
     * Keeps three lists. mCleanCopyDataset is the unfiltered source. myFilterCopyDataset is the
     * platform and genre result with ad placeholders. mDataset is what the RecyclerView shows,
     * which is myFilterCopyDataset narrowed by the search text.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private ArrayList<HashMap<String, String>> mDataset, myFilterCopyDataset, mCleanCopyDataset;
        private final int CONTENT = 0, ADS = 1;

        /**
         * All three references start as the same list. search and filter later assign new lists to
         * mDataset and myFilterCopyDataset, so mCleanCopyDataset keeps pointing to the original.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v;
            RecyclerViewHolder holder;
            if (viewType == CONTENT) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catalog_row, viewGroup, false);
                holder = new RecyclerViewHolder(v, "content");
            } else {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_row_news, viewGroup, false);
                holder = new RecyclerViewHolder(v, "ad");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.bind(mDataset.get(position), position);

            // Rows animate only when bound at a position above the previous one. Scrolling down
            // animates new rows, and scrolling back up does not.
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(Catalog.this, R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
            }
            lastPosition = position;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }

        // every 11th row (except the first rows) is an ad slot
        @Override
        public int getItemViewType(int position) {
            int viewId;
            // Positions 11, 22, 33 and so on are ads, and position 0 is excluded by the position >
            // 1 check. This depends only on the index and not on the row's content.
            if (position % 11 == 0 && position > 1) {
                viewId = ADS;
            } else {
                viewId = CONTENT;
            }
            return viewId;
        }

        @Override
        public int getItemCount() {
            // The count follows mDataset, which search replaces with a new list before calling
            // notifyDataSetChanged.
            return mDataset.size();
        }

        /**
         * Rebuilds mDataset from myFilterCopyDataset and never from the unfiltered source, so the
         * search always works inside the current platform and genre filter.
         */
        public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
            mDataset = new ArrayList<HashMap<String, String>>();
            // With empty text, the filtered list is copied as is, including the ad placeholders
            // that filter already inserted.
            if (charText.length() == 0) {
                mDataset.addAll(myFilterCopyDataset);
            } else {
                // Placeholders have an empty title, so for any non-empty query they drop out here,
                // and the ad slots are then rebuilt for the shorter list.
                for (HashMap tmpData : myFilterCopyDataset) {
                    if (tmpData.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(tmpData);
                    }
                }
                mDataset.addAll(myDataset);
                // insert empty entries to reserve the ad slots
                for (int i = 0; i < mDataset.size(); i++) {
                    // The list grows while it is scanned, so the indexes count the inserted
                    // placeholders. With 30 matches, a placeholder goes in at 11 (size 31) and at
                    // 22 (size 32), and the loop ends at 32, matching the positions
                    // getItemViewType treats as ads.
                    if (i % 11 == 0 && i > 1) {
                        HashMap<String, String> tmpActivity = new HashMap<>();
                        tmpActivity.put("title", "");
                        tmpActivity.put("image", "");
                        tmpActivity.put("date", "");
                        tmpActivity.put("genre", "");
                        tmpActivity.put("platform", "");
                        tmpActivity.put("description", "");
                        tmpActivity.put("minreq", "");
                        tmpActivity.put("req", "");
                        tmpActivity.put("autor", "");
                        tmpActivity.put("isdatel", "");
                        tmpActivity.put("site", "");
                        tmpActivity.put("screen", "");
                        tmpActivity.put("like", "");
                        tmpActivity.put("comment", "");
                        mDataset.add(i, tmpActivity);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Always starts from mCleanCopyDataset, so each call replaces the previous filter instead
         * of narrowing it further. It then re-applies the saved search text.
         */
        public void filter(String filterPlatharm, String filterGenre) {
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
            mDataset = new ArrayList<HashMap<String, String>>();
            myFilterCopyDataset = new ArrayList<HashMap<String, String>>();
            filterPlatharm = filterPlatharm.toLowerCase(Locale.getDefault());

            // With no platforms and no genres selected, the full source list is restored and no
            // placeholders are inserted in this branch.
            if (filterPlatharm.length() == 0 && filterGenre.length() == 0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {

                if (filterPlatharm.length() != 0 && filterGenre.length() == 0) {
                    for (HashMap tmpData : mCleanCopyDataset) {
                        // String.split drops the trailing empty token, so "pc xbox " yields "pc"
                        // and "xbox". Each token is a substring test, so "pc" matches a platform
                        // field such as "PC, Xbox". One matching token is enough.
                        String[] tmpPlatforms = filterPlatharm.split(" ");
                        for (String tmpArg : tmpPlatforms) {
                            if (tmpData.get("platform").toString().toLowerCase(Locale.getDefault()).contains(tmpArg)) {
                                myDataset.add(tmpData);
                                break;
                            }
                        }
                    }
                }

                if (filterPlatharm.length() == 0 && filterGenre.length() != 0) {
                    for (HashMap tmpData : mCleanCopyDataset) {
                        // Genre terms come from Filter.genres and are compared case-insensitively
                        // as substrings of the row's genre field. A row is kept when it matches
                        // any one term.
                        String[] tmpGenres = Filter.genres(filterGenre);
                        for (String tmpArg : tmpGenres) {
                            if (tmpData.get("genre").toString().toLowerCase(Locale.getDefault()).contains(tmpArg.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(tmpData);
                                break;
                            }
                        }
                    }
                }

                // When both are set, a row must match at least one platform and at least one
                // genre; the two categories are combined with AND.
                if (filterPlatharm.length() != 0 && filterGenre.length() != 0) {
                    for (HashMap tmpData : mCleanCopyDataset) {
                        String[] tmpPlatforms = filterPlatharm.split(" ");
                        String[] tmpGenres = Filter.genres(filterGenre);
                        boolean boolPlatf = false, boolGenre = false;

                        for (String tmpArg : tmpPlatforms) {
                            if (tmpData.get("platform").toString().toLowerCase(Locale.getDefault()).contains(tmpArg)) {
                                boolPlatf = true;
                                break;
                            }
                        }
                        for (String tmpArg1 : tmpGenres) {
                            if (tmpData.get("genre").toString().toLowerCase(Locale.getDefault()).contains(tmpArg1.toLowerCase(Locale.getDefault()))) {
                                boolGenre = true;
                                break;
                            }
                        }
                        if (boolPlatf && boolGenre) {
                            myDataset.add(tmpData);
                        }
                    }
                }

                // At this point mDataset and myFilterCopyDataset hold the same matches; the
                // placeholders are added only to myFilterCopyDataset, and search copies them into
                // mDataset.
                mDataset.addAll(myDataset);
                myFilterCopyDataset.addAll(mDataset);

                // insert empty entries to reserve the ad slots
                for (int i = 0; i < myFilterCopyDataset.size(); i++) {
                    // Uses the same growing-list rule as search: with 12 matches, a placeholder
                    // goes in at index 11 and the twelfth match moves to 12.
                    if (i % 11 == 0 && i > 1) {
                        HashMap<String, String> tmpActivity = new HashMap<>();
                        tmpActivity.put("title", "");
                        tmpActivity.put("image", "");
                        tmpActivity.put("date", "");
                        tmpActivity.put("genre", "");
                        tmpActivity.put("platform", "");
                        tmpActivity.put("description", "");
                        tmpActivity.put("minreq", "");
                        tmpActivity.put("req", "");
                        tmpActivity.put("autor", "");
                        tmpActivity.put("isdatel", "");
                        tmpActivity.put("site", "");
                        tmpActivity.put("screen", "");
                        tmpActivity.put("like", "");
                        tmpActivity.put("comment", "");
                        myFilterCopyDataset.add(i, tmpActivity);
                    }
                }
            }
            notifyDataSetChanged();
            // search rebuilds mDataset from the new filtered list and calls notifyDataSetChanged
            // again, so the view ends up showing the filtered list narrowed by the current query.
            search(searchText);
        }
    }

    /**
     * A single holder class serves both row kinds. Its type string, fixed in the constructor,
     * decides which views exist; the fields for the other kind stay null.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container, containerBottom, nativeContainer;
        LinearLayout likesContainer;
        TextView catalogTitle, catalogDate, catalogPlatform, catalogGenre, catalogScore, catalogComments;
        ImageView image;
        /**
         * The item fields are overwritten on every bind, so the click handler always reports the
         * row currently shown in this recycled view.
         */
        String itemTitle = "", itemDate = "", itemGenre = "", itemPlatform = "", type = "";
        CardView cardView;


        /**
         * The click listener is attached only to content rows, so tapping an ad row does not start
         * a detail load.
         */
        public RecyclerViewHolder(View view, String content) {
            super(view);
            type = content;

            if (type.equals("content")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity fields must be set before execute, because doInBackground
                        // reads itemTitleStr and onPostExecute forwards the other three.
                        itemTitleStr = itemTitle;
                        itemDateStr = itemDate;
                        itemGenreStr = itemGenre;
                        itemPlatformStr = itemPlatform;
                        new Catalog.LoadCatalog().execute();
                    }
                });

                container = (RelativeLayout) view.findViewById(R.id.relCatalogContainer);
                containerBottom = (RelativeLayout) view.findViewById(R.id.relativNewsBottom);
                likesContainer = (LinearLayout) view.findViewById(R.id.llbuttons);
                catalogTitle = (TextView) view.findViewById(R.id.textViewCatalogRowTitle);
                catalogDate = (TextView) view.findViewById(R.id.textViewCatalogRowDate);
                catalogPlatform = (TextView) view.findViewById(R.id.textViewCatalogRowPlatform);
                catalogGenre = (TextView) view.findViewById(R.id.textViewRowGenre);
                catalogScore = (TextView) view.findViewById(R.id.textViewCatalogRowScore);
                catalogComments = (TextView) view.findViewById(R.id.textViewCatalogRowComments);
                image = (ImageView) view.findViewById(R.id.imageViewCatalogRow);
            } else {
                // Ad rows only look up the card and the container that receives the ad view at
                // bind time.
                cardView = (CardView) view.findViewById(R.id.cardAdView);
                nativeContainer = (RelativeLayout) view.findViewById(R.id.relAdView);
            }
        }


        /**
         * For content rows it applies theme colors, fonts, date, platform, counters and image. For
         * ad rows it creates and loads a fresh native ad view sized to the screen width.
         */
        public void bind(HashMap<String, String> item, int position) {
            if (type.equals("content")) {
                // Both theme checks run on every bind, so a recycled row always gets colors for
                // the current theme and keeps nothing from a previous style.
                if (theme.equals("dark")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    likesContainer.setBackground(getResources().getDrawable(R.drawable.login_shape_dark));
                }
                if (theme.equals("light")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorFon2));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    likesContainer.setBackground(getResources().getDrawable(R.drawable.login_shape));
                }

                // Captured for the click handler; the title and genre shown on screen also come
                // from the same map.
                itemTitle = item.get("title");
                itemDate = item.get("date");
                itemGenre = item.get("genre");
                itemPlatform = item.get("platform");

                Typeface typeFaceBold, typeFaceItalic, typeFaceNormal;
                // The three fonts are loaded from assets again on every bind of a content row. The
                // bold face is created but not applied.
                typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");


                catalogTitle.setTypeface(typeFaceNormal);
                catalogDate.setTypeface(typeFaceNormal);
                catalogPlatform.setTypeface(typeFaceItalic);

                // The score icon depends on place: a like icon in the catalog and a clock icon in
                // the calendar, next to the same "like" value.
                if (place.equals("catalog")) {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_grayxhdpi), null, null, null);
                } else {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clockxhdpi), null, null, null);
                }

                String tmpOutputDate, tmpInputDate;
                tmpInputDate = item.get("date");

                // A single dash means an unknown date and is shown as the Russian "date unknown"
                // text.
                if (tmpInputDate.equals("-")) {
                    tmpOutputDate = "Дата неизвестна";
                } else if (tmpInputDate.contains("Декабрь") || tmpInputDate.contains("Ноябрь") || tmpInputDate.contains("Октябрь") || tmpInputDate.contains("Сентябрь") || tmpInputDate.contains("Август") || tmpInputDate.contains("Июль") || tmpInputDate.contains("Июнь") || tmpInputDate.contains("Май") || tmpInputDate.contains("Апрель") || tmpInputDate.contains("Март") || tmpInputDate.contains("Февраль") || tmpInputDate.contains("Январь") || tmpInputDate.contains("г.")) {
                    tmpOutputDate = tmpInputDate;
                } else {
                    // dd.MM.yyyy -> "dd <month> yyyy"
                    String[] dateMassiv = tmpInputDate.split("[.]");
                    // Precondition: the value must contain at least two dots, or indexing [1] or
                    // [2] throws. For example, "07.11.YYYY" splits into 07, 11 and YYYY, and 11
                    // becomes "ноября".
                    String dateStr = dateMassiv[1];
                    if (dateStr.equals("01")) {
                        dateStr = "января";
                    }
                    if (dateStr.equals("02")) {
                        dateStr = "февраля";
                    }
                    if (dateStr.equals("03")) {
                        dateStr = "марта";
                    }
                    if (dateStr.equals("04")) {
                        dateStr = "апреля";
                    }
                    if (dateStr.equals("05")) {
                        dateStr = "мая";
                    }
                    if (dateStr.equals("06")) {
                        dateStr = "июня";
                    }
                    if (dateStr.equals("07")) {
                        dateStr = "июля";
                    }
                    if (dateStr.equals("08")) {
                        dateStr = "августа";
                    }
                    if (dateStr.equals("09")) {
                        dateStr = "сентября";
                    }
                    if (dateStr.equals("10")) {
                        dateStr = "октября";
                    }
                    if (dateStr.equals("11")) {
                        dateStr = "ноября";
                    }
                    if (dateStr.equals("12")) {
                        dateStr = "декабря";
                    }
                    // A month part outside 01 to 12 is not converted and appears in its numeric
                    // form between the day and the year.
                    tmpOutputDate = dateMassiv[0] + " " + dateStr + " " + dateMassiv[2];
                }

                catalogTitle.setText(item.get("title"));
                catalogDate.setText(tmpOutputDate);

                // Each comma becomes " #", and a "#" is prefixed, so "PC,PS4" is shown as "#PC
                // #PS4".
                String tmpPlatf = item.get("platform").replaceAll(",", " #");

                catalogPlatform.setText("#" + tmpPlatf);
                catalogGenre.setText(itemGenre);
                // "like" and "comment" are read from the row map; the placeholders inserted by
                // search and filter carry empty strings for both.
                catalogScore.setText(item.get("like"));
                catalogComments.setText(item.get("comment"));

                // One fixed image URL is treated as a missing picture, and the local no_foto
                // drawable is shown instead. Any other URL is loaded with a theme-dependent
                // placeholder, and no_foto is shown on error.
                if (!item.get("image").equals("http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png")) {
                    Picasso.with(Catalog.this).load(item.get("image")).placeholder(themeClass.imgPlaceholder(theme, getApplicationContext())).error(R.drawable.no_foto).into(image);
                } else {
                    Picasso.with(Catalog.this).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
                }
            } else {
                String adKey;
                // The ad unit key is read from the "adsettings" preferences, using "keymedium" for
                // the light theme and "keymediumdark" otherwise. A missing key yields an empty
                // string.
                SharedPreferences adPref = getSharedPreferences("adsettings", MODE_PRIVATE);
                if (theme.equals("light")) {
                    adKey = adPref.getString("keymedium", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getApplicationContext());
                    themeClass.setCardView(cardView, theme, getApplicationContext());
                } else {
                    adKey = adPref.getString("keymediumdark", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getApplicationContext());
                    themeClass.setCardView(cardView, theme, getApplicationContext());
                }

                // A new ad view is created on every bind, so each recycled ad row issues a fresh
                // ad request.
                NativeExpressAdView adView = new NativeExpressAdView(Catalog.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                adView.setLayoutParams(params);
                adView.setAdUnitId(adKey);

                // Width in dp is the screen width in pixels divided by density, minus 24 dp. For
                // example, 1080 px at density 3.0 gives 360 - 24 = 336 dp, with a fixed height of
                // 132.
                int adWidth = Math.round(nativeContainer.getResources().getDisplayMetrics().widthPixels / nativeContainer.getResources().getDisplayMetrics().density - 24);
                adView.setAdSize(new AdSize(adWidth, 132));

                // Recycled ad rows still hold the previous ad view, so removing it first keeps
                // only one ad in the container.
                nativeContainer.removeAllViews();

                nativeContainer.addView(adView);
                // A default request with no extra targeting is built and loaded into the newly
                // added view.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }
}
