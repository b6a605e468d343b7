/*
 * Shows a searchable, filterable list of review entries taken from MainActivity's list. When a row
 * is tapped, it loads that entry's full description from a MySQL table on a background thread and
 * then opens RecensDetail. onCreate reads the saved theme and the "place" intent extra. "place"
 * later chooses the table name, the row layout and how dates are parsed. The adapter keeps the
 * original list and swaps in new lists for search and filter results. The view holder copies the
 * tapped row's fields into activity-level strings, which LoadRecens reads and forwards. The JDBC
 * objects live in activity fields so that onPause and onBackPressed can close them.
 */
package ru.talmevia.gameinformer.recens;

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

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Theme;

public class Recens extends AppCompatActivity implements MysqlConnect {
    RecyclerAdapter adapter;
    RecyclerView recyclerView;
    FloatingActionButton fb;
    SearchView searchView;
    SharedPreferences themePref;
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;
    private Toolbar toolbar;
    private LinearLayoutManager verticalLinLayout;
    ProgressDialog pDialog;
    /**
     * Starts at -1 so the first bound row (position 0) counts as new and gets the slide-in
     * animation.
     */
    int lastPosition = -1;
    /**
     * The item*Str fields carry the tapped row from the click listener to LoadRecens and on into
     * the RecensDetail intent. searchText keeps the last lowercased query so filter can run it
     * again.
     */
    String searchText = "", place = "", itemTitleStr = "", itemImageStr = "", itemDateStr = "", itemIDStr = "", itemDescriptionStr = "";
    /**
     * Filled from MainActivity in onCreate and cleared in onBackPressed before the activity
     * finishes.
     */
    ArrayList<HashMap<String, String>> gameList = new ArrayList<>();
    Theme themeClass = new Theme();
    String theme = "";
    /**
     * Builds the screen once: it reads the theme, configures the list and wires the search box and
     * scroll-to-top button. Theme colours themselves are applied in onStart, which runs after
     * this.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recens_container);
        themePref = getSharedPreferences("themesetting", MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        // An empty stored value falls back to "light". Row binding and ad binding only recognise
        // "light" and "dark".
        if (theme.isEmpty()) theme = "light";
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        verticalLinLayout = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerRecens);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        // The launching intent must carry a "place" extra. Without it getStringExtra returns null
        // and the equals call below throws.
        place = getIntent().getStringExtra("place");
        // Both branches set the same title and list. "place" only changes behaviour later, in the
        // table name, the row layout and the date format.
        if (place.equals("recens")) {
            toolbar.setTitle("Рецензии");
            gameList = MainActivity.getRecensList();
        } else {
            toolbar.setTitle("Рецензии");
            gameList = MainActivity.getRecensList();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, so it also runs the JDBC cleanup and
        // clears the list.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The adapter keeps references to gameList rather than copies. Search and filter replace
        // the displayed list instead of editing this one.
        adapter = new RecyclerAdapter(gameList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        searchView = (SearchView) findViewById(R.id.search_viewRecens);
        // Every keystroke filters the list at once. Returning false from both callbacks leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.search(newText);
                return false;
            }
        });
        fb = (FloatingActionButton) findViewById(R.id.floatingRecens);
        fb.setAlpha(0.8f);
        // Scrolls smoothly back to the first row. The 0.8 alpha keeps the button partly
        // see-through over the list.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }
    /**
     * One-shot task that fetches the description for itemIDStr. It shows a progress dialog while
     * running, then either starts RecensDetail or shows an error toast. A new instance is created
     * for each tap, because an AsyncTask can only be executed once.
     */
    public class LoadRecens extends AsyncTask<Void, Void, Void> {
        private boolean loaded = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled with back. That only hides it: the query keeps running
            // and onPostExecute still runs afterwards.
            pDialog = new ProgressDialog(Recens.this);
            pDialog.setMessage("Загружаю...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        /**
         * Runs off the main thread and has no return value. Its results are the loaded flag and
         * the itemDescriptionStr field, which onPostExecute reads on the UI thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String base = "", query="";
            // The table name is joined into the SQL text because JDBC cannot bind identifiers. The
            // row id is passed separately as a bound parameter.
            if (place.equals("recens")) {
                base = "gamenews_recens";
            } else  base = "gamenews_tutorial";
            try{
                Class.forName("com.mysql.jdbc.Driver");
                // urlDatabase, userDatabase and passwordDatabase are not declared in this class
                // and come in through the MysqlConnect interface.
                con = DriverManager.getConnection(urlDatabase,
                        userDatabase, passwordDatabase);
                query = "SELECT description FROM "+base+" WHERE newid = ?";
                ps = con.prepareStatement(query);
                // These two statements set the session's character set to cp1251 before the select
                // runs.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                ps.setString(1, itemIDStr);
                rs = ps.executeQuery();
                // With several matching rows the last one wins. With none, itemDescriptionStr
                // keeps whatever it held before, which is empty at first or else the previously
                // loaded description.
                while (rs.next()){
                    itemDescriptionStr = rs.getString(1);
                }
                // Only reached when every step above succeeds. Any exception skips it, so
                // onPostExecute sees false and shows the connection-error toast.
                loaded = true;
            }
            catch (Exception sqlEx){
                sqlEx.printStackTrace();
            }
            finally {
                // Each close sits in its own try, so a failure closing one object does not stop
                // the others from closing.
                try { if (ps != null) ps.close(); } catch (SQLException ignored) {}
                try { if (rs != null) rs.close(); } catch (SQLException ignored) {}
                try { if (con != null) con.close(); } catch (SQLException ignored) {}
            }
            return null;
        }
        /**
         * Runs on the UI thread after the background work. The dialog is dismissed before the
         * outcome is checked, so it disappears on both success and failure.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            if (!loaded) {
                Toast.makeText(Recens.this, "Произошла ошибка, проверьте соединение и попробуйте еще раз.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes the stored row fields, the loaded description and "place" to the detail
            // screen.
            Intent intent = new Intent(Recens.this, RecensDetail.class);
            intent.putExtra("title", itemTitleStr);
            intent.putExtra("image", itemImageStr);
            intent.putExtra("date", itemDateStr);
            intent.putExtra("description", itemDescriptionStr);
            intent.putExtra("place", place);
            startActivity(intent);
        }
    }
    /**
     * Runs every time the activity becomes visible, including on return from RecensDetail. The
     * current theme is reapplied to the toolbar, list, search box and status bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        themeClass.setToolbar(toolbar, theme, getApplicationContext());
        themeClass.setRecycler(recyclerView,theme, getApplicationContext());
        themeClass.setSearchView(searchView, theme, getApplicationContext());
        themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
    }
    /**
     * Closes any open JDBC objects and clears the shared list before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        try { if (ps != null) ps.close(); } catch (SQLException ignored) {}
        try { if (rs != null) rs.close(); } catch (SQLException ignored) {}
        try { if (con != null) con.close(); } catch (SQLException ignored) {}
        gameList.clear();
        finish();
        super.onBackPressed();
    }
    /**
     * The same closes as in onBackPressed run whenever the activity is paused, for example when
     * RecensDetail opens on top of it.
     */
    @Override
    protected void onPause() {
        try { if (ps != null) ps.close(); } catch (SQLException ignored) {}
        try { if (rs != null) rs.close(); } catch (SQLException ignored) {}
        try { if (con != null) con.close(); } catch (SQLException ignored) {}
        super.onPause();
    }
    /**
     * mDataset is what the list shows. mCleanCopyDataset is the unfiltered source that search and
     * filter read from. myFilterCopyDataset holds the latest filter result.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private final int CONTENT = 0;
        private final int ADS = 1;
        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;
        /**
         * All three fields start out pointing at the caller's list. Search and filter assign new
         * lists, so they never add to or remove from the caller's list.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }
        /**
         * Swaps the source lists but does not call notifyDataSetChanged. The view only refreshes
         * after a separate notify, search or filter call.
         */
        public void update(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
        }
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            String contType;
            // Content rows use recens_row or tutorial_row depending on "place". Any other view
            // type inflates the ad row. The type string is handed to the holder, which decides how
            // to bind.
            if (viewType == CONTENT) {
                contType = "content";
                if (place.equals("recens")) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recens_row, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_row, parent, false);
                }
            } else {
                contType = "ad";
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
            }
            return new RecyclerViewHolder(v, contType);
        }
        /**
         * Rows bound at a higher position than the previous bind slide up from the bottom. For
         * example, binding 5 after 4 animates, while binding 3 after 5 does not, so rows only
         * animate while scrolling down.
         */
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.bind(mDataset.get(position), position);
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(Recens.this, R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
            }
            lastPosition = position;
        }
        /**
         * Clears the animation on rows that leave the screen, so a recycled view does not arrive
         * still mid-animation.
         */
        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }
        /**
         * Every position reports CONTENT, so rows are bound with the content layout.
         */
        @Override
        public int getItemViewType(int position) {
            return CONTENT;
        }
        @Override
        public int getItemCount() {
            return mDataset.size();
        }
        /**
         * Lowercases the query in the default locale and stores it. It then keeps items from
         * mCleanCopyDataset whose lowercased "title" contains the query. For example, "zel" keeps
         * a title "Zelda Review". An empty query restores the full list, and every item needs a
         * non-null "title".
         */
        public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String,String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            if (charText.length() == 0) {
                mDataset.addAll(mCleanCopyDataset);
            } else {
                for (HashMap item : mCleanCopyDataset) {
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }
            notifyDataSetChanged();
        }
        /**
         * Words are split on single spaces. An item passes a list of words if any one word is a
         * substring of the lowercased field, and when both filters are given it must pass both.
         * For example, platforms "ps4 pc" keep an item with platform "PC, Xbox" because of "pc". A
         * double space produces an empty word, which every field contains. The method ends by
         * running search again with the last query.
         */
        public void filter(String platFilter, String genFilter) {
            ArrayList<HashMap<String,String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();
            String charText = platFilter;
            // Only the platform string is lowercased here as a whole. Each genre word is
            // lowercased one at a time inside the loops instead.
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0 && genFilter.length() == 0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {
                if (charText.length() != 0 && genFilter.length() == 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        String [] tmpPlatforms = charText.split(" ");
                        for (String str : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(str)) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }
                if (charText.length() == 0 && genFilter.length() != 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        String [] tmpGenres = genFilter.split(" ");
                        for (String str : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(str.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }
                if (charText.length() != 0 && genFilter.length() != 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        boolean boolPlatf = false, boolGenre = false;
                        String [] tmpPlatforms = charText.split(" ");
                        String [] tmpGenres = genFilter.split(" ");
                        for (String str : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(str)) {
                                boolPlatf = true;
                                break;
                            }
                        }
                        for (String str : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(str.toLowerCase(Locale.getDefault()))) {
                                boolGenre = true;
                                break;
                            }
                        }
                        if (boolPlatf && boolGenre) {
                            myDataset.add(item);
                        }
                    }
                }
                mDataset.addAll(myDataset);
                myFilterCopyDataset.addAll(mDataset);
            }
            notifyDataSetChanged();
            search(searchText);
        }
    }
    /**
     * A holder is either a content row, with the click handler and text/image views, or an ad row,
     * with the card and container. Only the fields for its type are looked up, so the others stay
     * null.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView recensTitle, recensDate, recensScore, recensComments;
        ImageView image;
        LinearLayout likeContainer;
        RelativeLayout recensContainer, recensBottom, nativeContainer;
        String itemTitle = "", itemImage = "", itemDate = "", itemID = "", type = "";
        CardView cardView;

        /**
         * The type is fixed when the view is inflated. bind branches on it, so a holder always
         * binds in the way its layout supports.
         */
        public RecyclerViewHolder(View itemView, String contType) {
            super(itemView);
            type = contType;
            if (type.equals("content")) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The values are copied into activity fields because LoadRecens and its
                        // onPostExecute read them from there. They are the values from this
                        // holder's most recent bind, so they match the row that was tapped.
                        itemTitleStr = itemTitle;
                        itemImageStr = itemImage;
                        itemIDStr = itemID;
                        itemDateStr = itemDate;
                        new LoadRecens().execute();
                    }
                });
                recensContainer = (RelativeLayout) itemView.findViewById(R.id.newsRowMainContainer);
                recensBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
                recensTitle = (TextView) itemView.findViewById(R.id.textViewNewsRowTitle);
                recensDate = (TextView) itemView.findViewById(R.id.textViewNewsRowDate);
                recensScore = (TextView) itemView.findViewById(R.id.textViewNewsRowScore);
                recensComments = (TextView) itemView.findViewById(R.id.textViewNewsRowComments);
                image = (ImageView) itemView.findViewById(R.id.imageViewNewsRowBackImage);
                likeContainer = (LinearLayout) itemView.findViewById(R.id.llbuttons);
            } else {
                cardView = (CardView) itemView.findViewById(R.id.cardAdView);
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }
        /**
         * Content rows get theme colours, stored click values, a formatted date, counts and an
         * image. Ad rows get a freshly built native ad. Only "dark" and "light" set colours, so
         * any other theme value leaves the layout's defaults.
         */
        public void bind(HashMap<String, String> item, int pos) {
            if (type.equals("content")) {
                if (theme.equals("dark")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    likeContainer.setBackground(getResources().getDrawable(R.drawable.login_shape_dark));
                }
                if (theme.equals("light")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorFon2));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    likeContainer.setBackground(getResources().getDrawable(R.drawable.login_shape));
                }
                // Stored for the click listener. Each item needs non-null "title", "image", "date"
                // and "id" values, or toString throws.
                itemTitle = item.get("title").toString();
                itemImage = item.get("image").toString();
                itemDate = item.get("date").toString();
                itemID = item.get("id").toString();
                // The font is loaded from assets again on every bind.
                Typeface fontNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");
                recensTitle.setTypeface(fontNormal); recensDate.setTypeface(fontNormal);
                String tmpOutputDate = "", tmpInputDate = item.get("date");
                // Numeric yyyy-MM-dd dates get a Russian month name; already formatted dates are shown as is
                if (!tmpInputDate.contains("Декабрь") && !tmpInputDate.contains("Ноябрь") && !tmpInputDate.contains("Октябрь") && !tmpInputDate.contains("Сентябрь") &&
                        !tmpInputDate.contains("Август") && !tmpInputDate.contains("Июль") && !tmpInputDate.contains("Июнь") && !tmpInputDate.contains("Май") &&
                        !tmpInputDate.contains("Апрель") && !tmpInputDate.contains("Март") && !tmpInputDate.contains("Февраль") && !tmpInputDate.contains("Январь") && !tmpInputDate.contains("г.")) {
                    // Review dates are read as "yyyy-MM-dd time". Splitting on the space and then
                    // on "-" gives year, month and day, which become "day month-name year time".
                    // For example, month "03" becomes "марта". A date with no "-" or no space
                    // throws an index error.
                    if (place.equals("recens")) {
                        String dateStr = "";
                        String[] dateMassiv;
                        String[] dateMassiv2 = tmpInputDate.split(" ");
                        dateMassiv = dateMassiv2[0].split("-");
                        dateStr= dateMassiv[1];
                        if (dateStr.equals("01")) {dateStr = "января";}
                        if (dateStr.equals("02")) {dateStr = "февраля";}
                        if (dateStr.equals("03")) {dateStr = "марта";}
                        if (dateStr.equals("04")) {dateStr = "апреля";}
                        if (dateStr.equals("05")) {dateStr = "мая";}
                        if (dateStr.equals("06")) {dateStr = "июня";}
                        if (dateStr.equals("07")) {dateStr = "июля";}
                        if (dateStr.equals("08")) {dateStr = "августа";}
                        if (dateStr.equals("09")) {dateStr = "сентября";}
                        if (dateStr.equals("10")) {dateStr = "октября";}
                        if (dateStr.equals("11")) {dateStr = "ноября";}
                        if (dateStr.equals("12")) {dateStr = "декабря";}
                        // A month code outside 01 to 12 stays as the raw digits in the output.
                        tmpOutputDate = dateMassiv[2] + " " + dateStr + " " + dateMassiv[0] + " " + dateMassiv2[1];
                    } else {
                        // Tutorial dates have no time part, so the whole string is split on "-"
                        // and the result is "day month-name year".
                        String dateStr = "";
                        String[] dateMassiv = tmpInputDate.split("-");
                        dateStr=dateMassiv[1];
                        if (dateStr.equals("01")) {dateStr = "января";}
                        if (dateStr.equals("02")) {dateStr = "февраля";}
                        if (dateStr.equals("03")) {dateStr = "марта";}
                        if (dateStr.equals("04")) {dateStr = "апреля";}
                        if (dateStr.equals("05")) {dateStr = "мая";}
                        if (dateStr.equals("06")) {dateStr = "июня";}
                        if (dateStr.equals("07")) {dateStr = "июля";}
                        if (dateStr.equals("08")) {dateStr = "августа";}
                        if (dateStr.equals("09")) {dateStr = "сентября";}
                        if (dateStr.equals("10")) {dateStr = "октября";}
                        if (dateStr.equals("11")) {dateStr = "ноября";}
                        if (dateStr.equals("12")) {dateStr = "декабря";}
                        tmpOutputDate = dateMassiv[2] + " " + dateStr + " " + dateMassiv[0];
                    }
                } else tmpOutputDate = tmpInputDate;
                recensTitle.setText(item.get("title"));
                recensDate.setText(tmpOutputDate);
                // String concatenation turns a missing "like" or "comment" value into the text
                // "null".
                recensScore.setText("  " + item.get("like"));
                recensComments.setText("  " + item.get("comment"));
                // Rows with a non-empty image URL load it through Picasso, with a theme-based
                // placeholder while loading and no_foto on error. An empty URL loads no_foto
                // directly.
                if (!item.get("image").isEmpty()) {
                    Picasso.with(Recens.this)
                            .load(item.get("image")).placeholder(themeClass.imgPlaceholder(theme, getApplicationContext()))
                            .error(R.drawable.no_foto)
                            .into(image);
                } else {
                    Picasso.with(Recens.this).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
                }
            } else {
                // The ad unit id comes from the "adsettings" preferences. The light theme reads
                // "keymedium", and any other theme reads "keymediumdark". An unset key gives an
                // empty id.
                String idAdSting = "";
                SharedPreferences adPref = getSharedPreferences("adsettings", MODE_PRIVATE);
                if (theme.equals("light")) {
                    idAdSting = adPref.getString("keymedium", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getApplicationContext());
                    themeClass.setCardView(cardView, theme, getApplicationContext());
                } else {
                    idAdSting = adPref.getString("keymediumdark", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getApplicationContext());
                    themeClass.setCardView(cardView, theme, getApplicationContext());
                }
                NativeExpressAdView adView = new NativeExpressAdView(Recens.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(params);
                adView.setAdUnitId(idAdSting);
                // The ad width is the screen width in dp minus 24, rounded. For example, 1080 px
                // at density 3.0 gives 360 - 24 = 336 dp, with a fixed height of 132 dp.
                int adWidth = Math.round(nativeContainer.getResources().getDisplayMetrics().widthPixels / nativeContainer.getResources().getDisplayMetrics().density - 24.0f);
                adView.setAdSize(new AdSize(adWidth, 132));
                // A recycled holder may already contain an earlier ad view. Removing it first
                // keeps exactly one ad in the container.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                // Each bind creates a new ad view and sends a new request.
                adView.loadAd(adRequest);
            }
        }
    }
}
