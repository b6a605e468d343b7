/*
 * Shows a scrolling list of review entries, taken from MainActivity's shared list, with text
 * search and platform/genre filters that the host screen drives through searchUpdate, filterUpdate
 * and fabScroll. RecyclerAdapter keeps three list references: the unfiltered source, the filter
 * result that search narrows further, and the list on screen; each filter call ends by reapplying
 * the last search text. RecyclerViewHolder turns each map into a card, pulls the rating out of the
 * HTML text and turns the date string into a relative time. A click counts one view per title
 * before opening RecensDetail. LoadRecens is a separate AsyncTask that fetches a description over
 * JDBC and then opens the same detail screen, while the theme name read from the "themesetting"
 * preferences is shared state that bind uses for colors.
 */
package ru.talmevia.gameinformer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.recens.RecensDetail;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;

/**
 * The nested adapter, holders and loader task read the fragment's theme, place and searchText
 * fields directly, so those fields must be set before any row is bound.
 */
public class FragmentRecens extends Fragment implements MysqlConnect {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;
    ProgressDialog pDialog;
    /**
     * Holds the last search already lowercased, so filter() can run it again after it rebuilds the
     * filter result.
     */
    String searchText = "";

    /**
     * Set to "recens" in onViewCreated; it picks the row layout, the table LoadRecens queries, and
     * the "place" extra passed to RecensDetail.
     */
    String place = "";
    Theme themeClass = new Theme();
    String theme = "";
    SharedPreferences themePref;
    /**
     * Index of the last row bound, used by onBindViewHolder to animate only rows that appear below
     * the previous one.
     */
    int lastPosition = -1;

    /**
     * Replaced in onViewCreated by the list from MainActivity, so the adapter works on that same
     * list object, not on a copy.
     */
    ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();

    /**
     * Values LoadRecens puts into the detail intent; itemIDStr is the key it uses to look up the
     * description.
     */
    String itemTitleStr = "";
    String itemImageStr = "";
    String itemDateStr = "";
    String itemIDStr = "";
    String itemDescriptionStr = "";

    /**
     * Calls made before onViewCreated has built the adapter hit a null adapter, and the empty
     * catch turns them into no-ops; the same holds for the two methods below.
     */
    public void searchUpdate(String searchTextNews) {
        try {
            adapter.search(searchTextNews);
        } catch (Exception e) {}
    }

    /**
     * Smoothly scrolls the list back to its first row.
     */
    public void fabScroll() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {}
    }

    /**
     * Either argument may be empty; an empty platform and genre together restore the full list
     * (see RecyclerAdapter.filter).
     */
    public void filterUpdate(String platformNews, String genreNews) {
        try {
            adapter.filter(platformNews, genreNews);
        } catch (Exception e) {}
    }

    /**
     * Shows a loading layout, reads one description from the database off the UI thread, then
     * opens RecensDetail with the stored item fields, or shows an error toast if the query failed.
     */
    public class LoadRecens extends AsyncTask<Void, Void, Void> {
        private PreparedStatement ps;
        private ResultSet rs;
        private Connection con;
        /**
         * Becomes true only when the whole query ran without an exception; onPostExecute uses it
         * to choose between the toast and opening the detail screen.
         */
        private boolean loaded = false;
        RelativeLayout relLoad;

        public LoadRecens(RelativeLayout load) {
            relLoad = load;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the loader is visible
            // during the whole query.
            relLoad.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String database = "gamenews_recens";
                // Any place other than "recens" reads from the tutorial table; the table name is
                // joined into the SQL text, while the id goes in as a bound parameter.
                if (!place.equals("recens")) {
                    database = "gamenews_tutorial";
                }
                // Loads the MySQL driver class so DriverManager can find it for the connection
                // URL.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT description " + "FROM " + database + " " + "WHERE newid = ?");
                ps.setString(1, itemIDStr);
                // These two statements switch the session character set to cp1251 and must run
                // before executeQuery to affect the SELECT.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");

                rs = ps.executeQuery();
                // Each row overwrites the description, so when several rows share the id the last
                // one is kept.
                while (rs.next()) {
                    itemDescriptionStr = rs.getString(1);
                }
                loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close has its own try, so a failure closing one resource does not skip
                // closing the others.
                try {if (ps != null) ps.close();} catch (SQLException e) {}
                try {if (rs != null) rs.close();} catch (SQLException e) {}
                try {if (con != null) con.close();} catch (SQLException e) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loader is hidden on both the success and the failure path.
            relLoad.setVisibility(View.GONE);
            if (!loaded) {
                Toast.makeText(getActivity(), "Произошла ошибка, проверьте соединение и попробуйте еще раз.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same extras as the row click in RecyclerViewHolder, so RecensDetail receives the
            // same data from either path.
            Intent intent = new Intent(getActivity(), RecensDetail.class);
            intent.putExtra("title", itemTitleStr);
            intent.putExtra("image", itemImageStr);
            intent.putExtra("date", itemDateStr);
            intent.putExtra("description", itemDescriptionStr);
            intent.putExtra("place", place);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the theme again on every resume, so a theme changed on another screen takes effect
        // when the user comes back; an unset value defaults to "light".
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) {
            theme = "light";
        }

        themeClass.setRecycler(recyclerView, theme, getContext());
        // Rebinding every row lets bind() repaint the cards with the colors of the theme just
        // read.
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same theme lookup as in onResume, needed here because onViewCreated runs first and
        // bind() reads the theme.
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) {
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerMain);
        recyclerView.setLayoutManager(verticalLinLayout);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows built, so scrolling back and forth rebinds less often.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        themeClass.setRecycler(recyclerView, theme, getContext().getApplicationContext());

        if (theme.equals("dark")) {
            // The dark background is set on the list itself; the card colors are set per row in
            // bind().
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        // Must be set before the adapter is created, because onCreateViewHolder reads it to choose
        // the row layout.
        place = "recens";
        newsList = MainActivity.getRecensList();
        // The adapter's constructor makes all three of its list references point at this same
        // list.
        adapter = new RecyclerAdapter(newsList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * mDataset is what is shown, mCleanCopyDataset is the unfiltered source, and
     * myFilterCopyDataset is the filter result that search narrows further.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        /**
         * View type codes; getItemViewType returns only CONTENT, so each row is inflated as a
         * content row.
         */
        private final int CONTENT = 0;
        private final int ADS = 1;

        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;

        /**
         * All three references start on the same list; search and filter replace mDataset and
         * myFilterCopyDataset with new lists, so the source list itself is never changed.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> myDataset) {
            mDataset = myDataset;
            mCleanCopyDataset = myDataset;
            myFilterCopyDataset = mDataset;
        }

        /**
         * Replaces only the shown list and the source; myFilterCopyDataset keeps its old list
         * until the next filter() call.
         */
        public void update(ArrayList<HashMap<String, String>> myDataset) {
            mDataset = myDataset;
            mCleanCopyDataset = myDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            String contType;
            View view;

            // Recens rows and tutorial rows use different layouts, chosen by the fragment's place
            // field.
            if (viewType == CONTENT) {
                contType = "content";
                if (place.equals("recens")) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recens_row, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_row, parent, false);
                }
            } else {
                contType = "ad";
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
            }

            return new RecyclerViewHolder(view, contType);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position){
            // Binding comes first so the animation runs on a row that already shows its new data.
            holder.bind(mDataset.get(position), position);

            // Animates only when moving forward, for example binding row 5 after row 4; scrolling
            // back binds row 3 after row 5 and does not animate.
            if (position > lastPosition) {
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
                holder.itemView.startAnimation(myAnim);
            }
            lastPosition = position;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears any animation still running, so a recycled view does not carry it into its
            // next binding.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemViewType(int position) {
            return CONTENT;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Narrows the current filter result by title, ignoring case in the default locale, and
         * shows the matches in their original order.
         */
        public void search(String text) {
            String charText = text.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
            mDataset = new ArrayList<HashMap<String, String>>();
            // An empty query shows the whole filter result again, copied into a new list.
            if (charText.length() == 0) {
                mDataset.addAll(myFilterCopyDataset);
            } else {
                for (HashMap<String, String> item : myFilterCopyDataset) {
                    // A plain substring test: the query "ar" matches any title containing "ar",
                    // upper or lower case.
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }
            notifyDataSetChanged();
        }

        /**
         * Filters the unfiltered source by platform and genre, saves the result as the base for
         * search, then runs the stored search on it.
         */
        public void filter(String platform, String genre) {
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
            mDataset = new ArrayList<HashMap<String, String>>();
            myFilterCopyDataset = new ArrayList<HashMap<String, String>>();

            String charPlatformText = platform.toLowerCase(Locale.getDefault());

            // Both filters empty means no filtering: the base and the shown list become copies of
            // the full source.
            if (charPlatformText.length() == 0 && genre.length() == 0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {

                if (charPlatformText.length() != 0 && genre.length() == 0) {
                    for (HashMap<String, String> item : mCleanCopyDataset) {
                        // The platform text is split on spaces and an item is kept if its platform
                        // field contains any one token; for example "x y" keeps items whose
                        // platform text contains "x" or "y".
                        String[] tmpPlatforms = charPlatformText.split(" ");
                        for (String tmpPlatform : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(tmpPlatform)) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }

                if (charPlatformText.length() == 0 && genre.length() != 0) {
                    for (HashMap<String, String> item : mCleanCopyDataset) {
                        String[] tmpGenres = genre.split(" ");
                        for (String tmpGenre : tmpGenres) {
                            // Genre tokens are lowercased one at a time here, while the platform
                            // text was lowercased as a whole before splitting.
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(tmpGenre.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }

                // With both filters set, an item must match at least one platform token and at
                // least one genre token.
                if (charPlatformText.length() != 0 && genre.length() != 0) {
                    for (HashMap<String, String> item : mCleanCopyDataset) {

                        String[] tmpPlatforms = charPlatformText.split(" ");
                        String[] tmpGenres = genre.split(" ");

                        boolean boolPlatf = false;
                        boolean boolGenre = false;

                        for (String tmpPlatform : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(tmpPlatform)) {
                                boolPlatf = true;
                                break;
                            }
                        }

                        for (String tmpGenre : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(tmpGenre.toLowerCase(Locale.getDefault()))) {
                                boolGenre = true;
                                break;
                            }
                        }

                        if (boolPlatf && boolGenre) {
                            myDataset.add(item);
                        }
                    }
                }

                // The filter result becomes both the shown list and the base that search()
                // narrows.
                mDataset.addAll(myDataset);
                myFilterCopyDataset.addAll(mDataset);
            }

            notifyDataSetChanged();

            // Reapplies the last search, so a filter change keeps the search the user typed;
            // search() calls notifyDataSetChanged again with the narrowed list.
            search(searchText);
        }
    }

    /**
     * One row view; the item fields hold the values of the last bound map, and the click listener
     * set in the constructor reads them.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        String itemTitle = "";
        String itemText = "";
        String itemImage = "";
        String itemDate = "";
        String itemID = "";
        String type = "";
        /**
         * Index into adapter.mDataset at bind time; the click handler uses it to update the view
         * count of that row.
         */
        int itemPosition = 0;

        RelativeLayout recensContainer;
        RelativeLayout recensBottom;
        TextView recensTitle;
        TextView recensText;
        TextView recensDate;
        TextView recensScore;
        RelativeLayout recensLoad;
        TextView recensComments;
        TextView recensView;
        TextView recensRating;
        ImageView image;
        RelativeLayout nativeContainer;
        CardView cardView;

        /**
         * Content rows get a click listener and their child views looked up once here; other rows
         * only look up the ad container and card.
         */
        public RecyclerViewHolder(View itemView, String contType) {
            super(itemView);

            type = contType;

            // Контент
            if (type.equals("content")) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "newsviewsettings" preferences store "Y" under each title already
                        // opened, so each title adds to the view count only once on this device.
                        SharedPreferences viewSettings = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        String viewValue = viewSettings.getString(itemTitle, "");

                        if (!viewValue.equals("Y")) {
                            Helper.UpdateOtherViewCount updView = new Helper.UpdateOtherViewCount();
                            // Sends the view update for this title in the background, then marks
                            // the title as counted.
                            updView.execute("Recens", itemTitle);

                            SharedPreferences.Editor ed = viewSettings.edit();
                            ed.putString(itemTitle, "Y");
                            ed.apply();

                            // Raises the shown count at once without reloading; the map is the
                            // same object as in the source list, so the new count stays through
                            // search and filter.
                            int tmpView = Integer.parseInt(adapter.mDataset.get(itemPosition).get("view").trim());
                            adapter.mDataset.get(itemPosition).put("view", String.valueOf(tmpView + 1));
                            adapter.notifyItemChanged(itemPosition);
                        }

                        // Opens the detail screen at once with the fields saved in bind(); no
                        // database query is needed on this path.
                        Intent intent = new Intent(getActivity(), RecensDetail.class);
                        intent.putExtra("title", itemTitle);
                        intent.putExtra("image", itemImage);
                        intent.putExtra("date", itemDate);
                        intent.putExtra("description", itemText);
                        intent.putExtra("place", place);
                        startActivity(intent);
                    }
                });

                recensLoad = (RelativeLayout) itemView.findViewById(R.id.relLoad);

                recensContainer = (RelativeLayout) itemView.findViewById(R.id.newsRowMainContainer);
                recensBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
                recensTitle = (TextView) itemView.findViewById(R.id.textViewNewsRowTitle);
                recensText = (TextView) itemView.findViewById(R.id.textViewRecensText);
                recensDate = (TextView) itemView.findViewById(R.id.textViewNewsRowDate);
                recensScore = (TextView) itemView.findViewById(R.id.textViewNewsRowScore);
                recensComments = (TextView) itemView.findViewById(R.id.textViewNewsRowComments);
                recensView = (TextView) itemView.findViewById(R.id.textViewRecensRowView);
                recensRating = (TextView) itemView.findViewById(R.id.textViewRecensRating);
                image = (ImageView) itemView.findViewById(R.id.imageViewNewsRowBackImage);
            } else {
                // Реклама
                cardView = (CardView) itemView.findViewById(R.id.cardAdView);
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }

        /**
         * Fills a content row from its map, or builds and loads an ad view for an ad row.
         */
        public void bind(HashMap<String, String> itemMap, int position) {
            if (type.equals("content")) {
                // Only "dark" and "light" set colors here; any other theme name leaves whatever
                // colors the view already has.
                if (theme.equals("dark")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    recensText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                    recensRating.setTextColor(getResources().getColor(R.color.colorOrange));
                }

                if (theme.equals("light")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    recensText.setTextColor(getResources().getColor(R.color.colorBlack));
                    recensRating.setTextColor(getResources().getColor(R.color.colorOrange));
                }

                // Stored for the click listener, which runs later and has no access to the map.
                itemPosition = position;
                itemTitle = itemMap.get("title").toString();
                itemText = itemMap.get("text").toString();
                itemImage = itemMap.get("image").toString();
                itemDate = itemMap.get("date").toString();
                itemID = itemMap.get("id").toString();

                // The font files are read from assets on every bind; only the regular face is used
                // below.
                Typeface boldTf = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                Typeface italicTf = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface normalTf = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

                recensTitle.setTypeface(normalTf);
                recensText.setTypeface(normalTf);
                recensRating.setTypeface(normalTf);
                recensDate.setTypeface(normalTf);

                // Each "<br>" tag is removed before the HTML is rendered into the preview text.
                String tmpRecensText = itemText;
                tmpRecensText = tmpRecensText.replaceAll("<br>", "");
                if (tmpRecensText.startsWith("<figure id=\"article-theme-image\">")) {
                    int fIndexOf = tmpRecensText.indexOf("</figure>");
                    // When the text opens with the theme-image figure, everything through the
                    // closing tag is cut; 9 is the length of "</figure>".
                    tmpRecensText = tmpRecensText.substring(fIndexOf + 9);
                }

                // Html.fromHtml renders the remaining markup as styled text; links are shown in
                // white.
                recensText.setText(Html.fromHtml(tmpRecensText));
                recensText.setLinkTextColor(Color.WHITE);

                String tmpRating = "";
                try {
                    // Takes the text between the rating span's first '>' and the next '<'; for
                    // example, a span holding "8.5" gives "8.5". If the span is missing, indexOf
                    // returns -1, substring throws, and the rating stays empty.
                    tmpRating = itemText.substring(itemText.indexOf("<span itemprop=\"ratingValue\">"));
                    tmpRating = tmpRating.substring(tmpRating.indexOf(">") + 1);
                    tmpRating = tmpRating.substring(0, tmpRating.indexOf("<"));
                } catch (Exception e) {
                }

                // With no rating the label is cleared, so a recycled row does not keep the rating
                // of its previous item.
                if (tmpRating.isEmpty()) {
                    recensRating.setText("");
                } else {
                    recensRating.setText("Оценка: " + tmpRating);
                }

                // Split on the space into a date part and a time part, then the date part on '-':
                // index 0 is the year, 1 the month, 2 the day.
                String tmpInputDate = itemMap.get("date");
                String[] dateMassiv2 = tmpInputDate.split(" ");
                String[] dateMassiv = dateMassiv2[0].split("-");
                String tmpMonth = dateMassiv[1];
                // When the string contains none of these nominative month names and no "г.", a
                // genitive Russian month name in the month slot is turned into its two-digit
                // number; a numeric month like "03" passes through unchanged.
                if (!tmpInputDate.contains("Декабрь") &&
                        !tmpInputDate.contains("Ноябрь") &&
                        !tmpInputDate.contains("Октябрь") &&
                        !tmpInputDate.contains("Сентябрь") &&
                        !tmpInputDate.contains("Август") &&
                        !tmpInputDate.contains("Июль") &&
                        !tmpInputDate.contains("Июнь") &&
                        !tmpInputDate.contains("Май") &&
                        !tmpInputDate.contains("Апрель") &&
                        !tmpInputDate.contains("Март") &&
                        !tmpInputDate.contains("Февраль") &&
                        !tmpInputDate.contains("Январь") &&
                        !tmpInputDate.contains("г.")) {
                    if (tmpMonth.equals("января")) {
                        tmpMonth = "01";
                    }
                    if (tmpMonth.equals("февраля")) {
                        tmpMonth = "02";
                    }
                    if (tmpMonth.equals("марта")) {
                        tmpMonth = "03";
                    }
                    if (tmpMonth.equals("апреля")) {
                        tmpMonth = "04";
                    }
                    if (tmpMonth.equals("мая")) {
                        tmpMonth = "05";
                    }
                    if (tmpMonth.equals("июня")) {
                        tmpMonth = "06";
                    }
                    if (tmpMonth.equals("июля")) {
                        tmpMonth = "07";
                    }
                    if (tmpMonth.equals("августа")) {
                        tmpMonth = "08";
                    }
                    if (tmpMonth.equals("сентября")) {
                        tmpMonth = "09";
                    }
                    if (tmpMonth.equals("октября")) {
                        tmpMonth = "10";
                    }
                    if (tmpMonth.equals("ноября")) {
                        tmpMonth = "11";
                    }
                    if (tmpMonth.equals("декабря")) {
                        tmpMonth = "12";
                    }

                    String currentDateString = dateMassiv[2] + " " + tmpMonth + " " + dateMassiv[0] + " " + dateMassiv2[1];
                }

                // The time part must look like "HH:MM", for example "14:30" gives hour 14 and
                // minute 30.
                String[] time = dateMassiv2[1].split(":");

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Calendar months count from zero, so month "03" is set as 2.
                calendar.set(Calendar.DATE, Integer.parseInt(dateMassiv[2]));
                calendar.set(Calendar.MONTH, Integer.parseInt(tmpMonth) - 1);
                calendar.set(Calendar.YEAR, Integer.parseInt(dateMassiv[0]));
                Calendar currentCalendar = Calendar.getInstance();

                // Gives a phrase such as "5 minutes ago" relative to now, with seconds as the
                // smallest unit.
                CharSequence timeago = DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(), currentCalendar.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);

                String tmpTitleStr = " ";
                if (itemMap.get("title") != null) {
                    tmpTitleStr = itemMap.get("title");
                }
                // Title size steps down with length: up to 50 characters gives 20, 51 to 80 gives
                // 18, and over 80 gives 16; for example, 75 characters gives 18 and 90 gives 16.
                if (tmpTitleStr.length() <= 50) {
                    recensTitle.setTextSize(20);
                }
                if (tmpTitleStr.length() > 50) {
                    recensTitle.setTextSize(18);
                }
                if (tmpTitleStr.length() > 70) {
                    recensTitle.setTextSize(18);
                }
                if (tmpTitleStr.length() > 80) {
                    recensTitle.setTextSize(16);
                }
                recensTitle.setText(tmpTitleStr);

                recensDate.setText(timeago);
                // A missing key gives null, trim() then throws, and the counter shows "  0"
                // instead.
                try {
                    recensScore.setText("  " + itemMap.get("like").trim());
                } catch (Exception e) {recensScore.setText("  0");}
                try {
                    recensComments.setText("  " + itemMap.get("comment").trim());
                } catch (Exception e) {recensComments.setText("  0");}
                try {
                    recensView.setText("  " + itemMap.get("view").trim());
                } catch (Exception e) {recensView.setText("  0");}

                // A non-empty image URL is loaded with a theme placeholder and falls back to the
                // no-photo image on error; an empty URL shows the no-photo image directly.
                if (!itemMap.get("image").isEmpty()) {
                    Picasso.with(getActivity()).load(itemMap.get("image")).placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext())).error(R.drawable.no_foto).into(image);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
                }
            } else {
                // Ad row: the ad unit key comes from the "adsettings" preferences, with a separate
                // key for themes other than "light".
                SharedPreferences adSettings = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                String bannerKey = "";

                if (theme.equals("light")) {
                    bannerKey = adSettings.getString("keymedium", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                } else {
                    bannerKey = adSettings.getString("keymediumdark", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                }

                NativeExpressAdView adView = new NativeExpressAdView(getActivity());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(layoutParams);
                adView.setAdUnitId(bannerKey);
                int tmpWidth = nativeContainer.getResources().getDisplayMetrics().widthPixels;
                float tmpDens = nativeContainer.getResources().getDisplayMetrics().density;
                // Ad width in dp is the screen width in dp less 24; for example, 1080 pixels at
                // density 3.0 gives 360 - 24 = 336, with a fixed height of 132.
                int adsWidth = Math.round(tmpWidth / tmpDens - 24);
                AdSize adSize = new AdSize(adsWidth, 132);
                adView.setAdSize(adSize);
                // Removes any ad from an earlier binding, so rebinding a recycled row does not
                // stack ads.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }
}
