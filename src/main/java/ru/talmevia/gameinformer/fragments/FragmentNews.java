/*
 * Shows a feed of news, video, recens and RSS rows in a RecyclerView, choosing each row's layout
 * from the prefix of its "from" value, and offers pull-to-refresh, title search, scroll-to-top and
 * mark-all-read. Loads call Helper.LoadNews off the UI thread, then on the UI thread replace the
 * contents of newsList and point the adapter back at it. Clicking a news, video or recens row
 * sends a one-time view count update, opens a detail screen and stores the row index in
 * positionUpd. The next onResume hands that index to a task that reads fresh comment, like and
 * view counts from the database, writes them into the row and its cached JSON file, and rebinds
 * the row. Read marks, kept in SharedPreferences by title, grey the images of news, video and RSS
 * rows, and the theme preference picks colors on every bind.
 */
package ru.talmevia.gameinformer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.NewsDetail;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.recens.RecensDetail;
import ru.talmevia.gameinformer.utils.Connect;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;
import ru.talmevia.gameinformer.utils.Utils;
import ru.talmevia.gameinformer.utils.mysqlUtils;

/**
 * The unqualified urlDatabase, userDatabase and passwordDatabase used by the two update tasks come
 * from MysqlConnect, the only interface this class implements.
 */
public class FragmentNews extends Fragment implements MysqlConnect {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    SwipeRefreshLayout swipe;
    ProgressDialog pDialog;
    Snackbar snackbar;
    /**
     * newsPref and rssPref are passed unchanged to Helper.LoadNews by both load tasks. readedPref
     * is reopened on "newsreadsettings" before every use; it maps an item title to "Y" once the
     * item counts as read, so two items with the same title share one read flag.
     */
    SharedPreferences newsPref, rssPref, readedPref, themePref;
    /**
     * Lowercased text of the last search query, written by RecyclerAdapter.search; a refresh shows
     * the unfiltered list again but does not reset this value.
     */
    String searchText = "";
    String place = "";
    /**
     * Replaced in onViewCreated by the list from MainActivity.getNewsList. The load tasks clear
     * and refill this same object on the UI thread, so the fragment and the adapter, which holds
     * the reference, keep pointing at one list.
     */
    ArrayList<HashMap<String, String>> newsList = new ArrayList<>();
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;
    /**
     * Position of the row bound most recently, not the highest one; onBindViewHolder animates a
     * row only when its position is greater than this value.
     */
    int lastPosition = -1;
    /**
     * Sizes of newsList before and after a load; LoadSwipe reports curCount - prevCount as added
     * items when that difference is positive.
     */
    int prevCount = 0;
    int curCount = 0;
    /**
     * Index into adapter.mDataset of the row whose detail screen was opened, or -1 when nothing is
     * pending. Click handlers set it, onResume consumes it, and onResume or the update tasks reset
     * it to -1.
     */
    int positionUpd = -1;
    /**
     * update is true while a load task runs and is cleared when one fails or finishes; silent
     * suppresses the added-items snackbar for the next LoadSwipe only, because every load resets
     * it to false.
     */
    boolean update = false;
    boolean swipeBool = false;
    boolean silent = false;
    boolean loading;

    // Mysql
    private Connection con;
    /**
     * Shared by UpdateNewsInfo and UpdateRecensInfo; each task assigns them in doInBackground and
     * closes whatever they hold in its finally block.
     */
    private PreparedStatement ps;
    private ResultSet rs;

    // Theme
    Theme themeClass= new Theme();
    /**
     * Read from the "themesetting" preference or defaulted to "light"; every bind compares it with
     * "dark" and "light" to pick colors.
     */
    String theme = "";

    public FragmentNews() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news, container, false);
    }


    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // These calls need an attached fragment, since getActivity returns null before attachment,
        // so they cannot run in the empty constructor.
        newsPref = getActivity().getSharedPreferences("newsloadsetting", Context.MODE_PRIVATE);
        rssPref = getActivity().getSharedPreferences("rsssetting", Context.MODE_PRIVATE);
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);

        theme = themePref.getString("theme", "");

        // An unset preference reads as an empty string and is treated as "light"; the binders set
        // colors only for "dark" or "light", so any other stored value leaves a reused row with
        // its previous colors.
        if (theme.isEmpty()) {
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerMain);
        recyclerView.setLayoutManager(verticalLinLayout);
        recyclerView.setHasFixedSize(true);
        // Only verticalLinLayout is attached, so the list scrolls vertically.
        // setItemViewCacheSize(20) keeps up to 20 off-screen rows bound, so scrolling back to them
        // can reuse them without calling onBindViewHolder again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Theme.setRecycler is called here and again in onResume, so a theme saved while another
        // screen was open takes effect on return.
        themeClass.setRecycler(recyclerView, theme, getContext().getApplicationContext());

        if (theme.equals("dark")) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        swipe = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshMain);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Handler handler = new Handler();
                // The refresh work is posted on this thread's Handler with a 50 ms delay. Both
                // branches start LoadSwipe; when offline the spinner is stopped and a notice shown
                // first, and the load still runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Connect.isOnline(getActivity())) {
                            update = true;
                            swipeBool = true;
                            new LoadSwipe().execute();
                        } else {
                            swipe.setRefreshing(false);
                            // The snackbar is restyled to a white background with black text, the
                            // same styling LoadSwipe uses for its added-items notice.
                            snackbar = Snackbar.make(swipe, "Нет соединения с сетью, только локальная копия.", Snackbar.LENGTH_SHORT);

                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.BLACK);
                            snackbar.show();

                            update = true;
                            swipeBool = true;
                            new LoadSwipe().execute();
                        }
                    }
                }, 50);
            }
        });

        place = "news";
        newsList = MainActivity.getNewsList();

        // The adapter is built on this list, so newsList, mDataset and mCleanCopyDataset are one
        // object until a search gives mDataset a filtered list.
        adapter = new RecyclerAdapter(newsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is read again on every resume and the whole list rebound, so theme changes and
        // read marks written by a click or by checkAll show up after returning from a detail
        // screen.
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);

        theme = themePref.getString("theme", "");

        if (theme.isEmpty()) {
            theme = "light";
        }

        themeClass.setRecycler(recyclerView, theme, getContext());

        adapter.notifyDataSetChanged();

        // A pending positionUpd means a row was opened. Online, its counters are fetched again;
        // any exception here, such as an index past the end after the list shrank or a row without
        // "from", drops the pending update. Offline, only the row is rebound, which shows the
        // local view increment made by the click.
        if (positionUpd != -1) {
            if (Connect.isOnline(getContext())) {
                try {
                    // The task is chosen by an exact "from" of "recens", every other value going
                    // to UpdateNewsInfo. Each task is constructed here, after positionUpd is set,
                    // because its _posUpdate field copies positionUpd at construction.
                    if (adapter.mDataset.get(positionUpd).get("from").equals("recens")) {
                        new UpdateRecensInfo().execute();
                    } else {
                        new UpdateNewsInfo().execute();
                    }
                } catch (Exception e) {
                    positionUpd = -1;
                }
            } else {
                adapter.notifyItemChanged(positionUpd);
                positionUpd = -1;
            }
        }
    }

    /**
     * Exceptions from search are swallowed, so a call made before onViewCreated has built the
     * adapter does nothing.
     */
    public void searchUpdate(String newText) {
        try {
            adapter.search(newText);
        } catch (Exception e) {

        }
    }

    /**
     * Smooth-scrolls to the first row; exceptions, for example when recyclerView is not yet
     * assigned, are ignored.
     */
    public void fabScroll() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    /**
     * Marks every title in newsList as read in the background and then rebinds all rows.
     */
    public void checkAll() {
        new CheckAllNews().execute();
    }


    public class CheckAllNews extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Loops over newsList, not the adapter's mDataset, so a search in effect does not
            // limit which titles are marked. Each title gets its own apply call; a failure on one
            // item, such as getActivity returning null after the fragment detached, is printed and
            // the loop goes on.
            for (int i = 0; i < newsList.size(); i++) {
                try {
                    String itemTitle = newsList.get(i).get("title");
                    readedPref = getActivity().getSharedPreferences("newsreadsettings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = readedPref.edit();
                    ed.putString(itemTitle, "Y");
                    ed.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Rebinding applies the marks: the news, video and RSS binders grey the image of
                // every row whose title is now "Y".
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Refresh started by pull-to-refresh: loads the feed off the UI thread, swaps it into newsList
     * on the UI thread, reports how many items were added unless silent is set, and resets the
     * spinner, flags, progress dialog and status bar.
     */
    public class LoadSwipe extends AsyncTask<Void, Void, Void> {
        // Read off the UI thread; the list the adapter shows takes it in onPostExecute.
        private ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            update = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                prevCount = 0;
                curCount = 0;

                // prevCount is taken from the list still on screen, before onPostExecute replaces
                // its contents.
                prevCount = newsList.size();

                // The shared list is cleared in place in onPostExecute. If LoadNews throws, the
                // list ends empty, curCount stays 0 and no count is shown.
                loaded = Helper.LoadNews(newsPref, rssPref);

                curCount = loaded.size();
            } catch (Exception e) {
                e.printStackTrace();
                update = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clearing and refilling keeps the same list object, so references to newsList stay
            // valid.
            newsList.clear();
            newsList.addAll(loaded);
            // Only growth is reported: with 40 items shown and 45 loaded the snackbar says 5 were
            // added, while 45 shown and 40 loaded shows nothing. The count is a size difference,
            // so a load that drops 3 old items and adds 5 new ones reports 2.
            if (curCount > prevCount) {
                int count = curCount - prevCount;
                if (!silent) {
                    snackbar = Snackbar.make(swipe, " Новостей добавлено: " + count, Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.md_black_1000));
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    snackbar.show();
                }
            }

            // Discarding the recycled view pool makes rows shown afterwards use freshly created
            // holders rather than pooled ones.
            recyclerView.getRecycledViewPool().clear();
            // update points mDataset and mCleanCopyDataset back at newsList, so any title filter
            // applied by search is dropped and the full list is shown.
            adapter.update(newsList);
            adapter.notifyDataSetChanged();

            if (swipeBool) {
                swipeBool = false;
            }

            swipe.setRefreshing(false);

            silent = false;
            update = false;
            loading = false;

            // Dismissed only if a progress dialog was assigned to pDialog.
            if (pDialog != null) {
                pDialog.dismiss();
            }

            // Failures while restyling the status bar are ignored; getActivity returns null once
            // the fragment is detached, which would otherwise throw here when the task finishes
            // after the view is gone.
            try {
                themeClass.setStatusBar(getActivity().getWindow(), theme, getActivity().getApplicationContext());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same loading path as LoadSwipe, without the added-items snackbar and the status bar update;
     * it still stops the spinner, dismisses pDialog and resets the flags.
     */
    public class Load extends AsyncTask<Void, Void, Void> {
        private ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            update = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                prevCount = 0;
                curCount = 0;

                prevCount = newsList.size();

                loaded = Helper.LoadNews(newsPref, rssPref);

                curCount = loaded.size();
            } catch (Exception e) {
                e.printStackTrace();
                update = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            newsList.clear();
            newsList.addAll(loaded);

            recyclerView.getRecycledViewPool().clear();
            adapter.update(newsList);
            adapter.notifyDataSetChanged();

            if (swipeBool) {
                swipeBool = false;
            }

            swipe.setRefreshing(false);

            if (pDialog != null) {
                pDialog.dismiss();
            }
            silent = false;
            update = false;
            loading = false;
        }
    }

    public class UpdateNewsInfo extends AsyncTask<Void, Void, Void> {

        /**
         * Copied from positionUpd when the task object is created, so a later change to
         * positionUpd does not redirect a task already made.
         */
        private int _posUpdate = positionUpd;

        UpdateNewsInfo() {
        }

        /**
         * Lets a caller name the row directly instead of taking it from positionUpd.
         */
        UpdateNewsInfo(int position) {
            _posUpdate = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Rows are addressed in adapter.mDataset, the list on screen, which is the
                // filtered list while a search is active, so this index matches the position the
                // click handler stored.
                HashMap<String, String> shownRow = adapter.mDataset.get(_posUpdate);

                String fileName = new Utils().fileNameSelect(shownRow.get("from"));
                // The table name comes from Utils.dataBaseSelect for the row's "from" and is
                // joined into the SQL text; only the title is passed as a bound parameter.
                String database = new Utils().dataBaseSelect(shownRow.get("from"));
                String newsTitle = shownRow.get("title");
                String query = "SELECT comments, likes, view FROM " + database + " WHERE newsTitle = ?";

                int commentCount = 0, likeCount = 0, viewCount = 0 ;

                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);

                ps = con.prepareStatement(query);

                // Both session statements go through ps on the same connection before the title is
                // bound, so the character set applies to the query run next.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");

                ps.setString(1, newsTitle);

                rs = ps.executeQuery();

                // If several rows share the title, the last one read wins; if none match, all
                // three counts stay 0 and the row shows zeros.
                while (rs.next()) {
                    commentCount = rs.getInt(1);
                    likeCount = rs.getInt(2);
                    viewCount = rs.getInt(3);
                }

                // Counts are stored with a leading space, as in " 12"; the binders trim them
                // before adding their own two-space prefix.
                shownRow.put("comment", " " + String.valueOf(commentCount));
                shownRow.put("score", " " + String.valueOf(likeCount));
                shownRow.put("view", " " + String.valueOf(viewCount));

                // shownRow is the row on screen (the same map as in newsList), so the in-memory
                // row is updated first. If anything below throws, the screen still shows fresh
                // counts while the cached JSON file keeps the old ones.
                ArrayList<HashMap<String, String>> newsListTmp = new ArrayList<>();
                String JSONBase = Helper.LoadJSONFile(fileName);
                JSONArray jArray = new JSONArray(JSONBase);

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jObj = jArray.getJSONObject(i);

                    // Each cached object is copied into a map of exactly these 14 keys, so only
                    // they survive the rewrite. A cached object missing any of them makes
                    // getString throw; the catch ends the task and the file is left unchanged.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", jObj.getString("title"));
                    map.put("text", jObj.getString("text"));
                    map.put("image", jObj.getString("image"));
                    map.put("day", jObj.getString("day"));
                    map.put("month", jObj.getString("month"));
                    map.put("year", jObj.getString("year"));
                    map.put("time", jObj.getString("time"));
                    map.put("sorttime", jObj.getString("sorttime"));
                    map.put("date", jObj.getString("date"));
                    map.put("comment", jObj.getString("comment"));
                    map.put("score", jObj.getString("score"));
                    map.put("view", jObj.getString("view"));
                    map.put("from", jObj.getString("from"));
                    map.put("id", jObj.getString("id"));

                    newsListTmp.add(map);
                }

                // Every cached entry whose title equals the shown row's title gets the new counts,
                // so duplicates are all updated.
                for (int x = 0; x < newsListTmp.size(); x++) {
                    if (newsListTmp.get(x).get("title").equals(shownRow.get("title"))) {
                        newsListTmp.get(x).put("comment", " " + String.valueOf(commentCount));
                        newsListTmp.get(x).put("score", " " + String.valueOf(likeCount));
                        newsListTmp.get(x).put("view", " " + String.valueOf(viewCount));
                    }
                }

                JSONArray jArray2 = new JSONArray();

                for (HashMap<String, String> map : newsListTmp) {
                    JSONObject jObj = new JSONObject(map);
                    jArray2.put(jObj);
                }

                // The whole rebuilt array is written back, replacing the file's previous content.
                Helper.SaveJSONFile(fileName, jArray2);

            } catch (Exception e) {

            } finally {
                try { if (rs != null) rs.close(); } catch (SQLException ignored) {}
                try { if (ps != null) ps.close(); } catch (SQLException ignored) {}
                try { if (con != null) con.close(); } catch (SQLException ignored) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread: rebinds the row, which now shows the counts written into
            // shownRow, and clears the pending position. It runs even when doInBackground failed,
            // in which case the row rebinds with the values it already had.
            adapter.notifyItemChanged(_posUpdate);
            positionUpd = -1;
        }

    }

    /**
     * Counterpart of UpdateNewsInfo for recens rows: it queries the fixed gamenews_recens table by
     * title, stores the like count under "like" instead of "score", and rewrites the file named by
     * Helper.fileRecens.
     */
    public class UpdateRecensInfo extends AsyncTask<Void, Void, Void> {

        private int _posUpdate = positionUpd;

        UpdateRecensInfo() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                HashMap<String, String> shownRow = adapter.mDataset.get(_posUpdate);

                String query = "SELECT comments, likes, view FROM gamenews_recens WHERE title = ?";

                int commentCount = 0, likeCount = 0, viewCount = 0 ;

                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);

                ps = con.prepareStatement(query);

                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");

                ps.setString(1, shownRow.get("title"));

                rs = ps.executeQuery();

                while (rs.next()) {
                    commentCount = rs.getInt(1);
                    likeCount = rs.getInt(2);
                    viewCount = rs.getInt(3);
                }

                shownRow.put("comment", " " + String.valueOf(commentCount));
                // "like" is the key RecyclerViewHolderRecens.bind reads for its score field.
                shownRow.put("like", " " + String.valueOf(likeCount));
                shownRow.put("view", " " + String.valueOf(viewCount));

                ArrayList<HashMap<String, String>> recensListTmp = new ArrayList<>();
                String JSONBase = Helper.LoadJSONFile(Helper.fileRecens);
                JSONArray jArray = new JSONArray(JSONBase);

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jObj = jArray.getJSONObject(i);

                    // Only these eight keys are read and written back, so any other key in a
                    // cached object is not kept; a missing one makes getString throw and the file
                    // stays as it was.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", jObj.getString("title"));
                    map.put("text", jObj.getString("text"));
                    map.put("image", jObj.getString("image"));
                    map.put("date", jObj.getString("date"));
                    map.put("like", jObj.getString("like"));
                    map.put("comment", jObj.getString("comment"));
                    map.put("view", jObj.getString("view"));
                    map.put("id", jObj.getString("id"));

                    recensListTmp.add(map);
                }

                for (int x = 0; x < recensListTmp.size(); x++) {
                    if (recensListTmp.get(x).get("title").equals(shownRow.get("title"))) {
                        recensListTmp.get(x).put("comment", " " + String.valueOf(commentCount));
                        recensListTmp.get(x).put("like", " " + String.valueOf(likeCount));
                        recensListTmp.get(x).put("view", " " + String.valueOf(viewCount));
                    }
                }

                JSONArray jArray2 = new JSONArray();

                for (HashMap<String, String> map : recensListTmp) {
                    JSONObject jObj = new JSONObject(map);
                    jArray2.put(jObj);
                }

                Helper.SaveJSONFile(Helper.fileRecens, jArray2);
            } catch (Exception e) {

            } finally {
                try { if (rs != null) rs.close(); } catch (SQLException ignored) {}
                try { if (ps != null) ps.close(); } catch (SQLException ignored) {}
                try { if (con != null) con.close(); } catch (SQLException ignored) {}
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter.notifyItemChanged(_posUpdate);
            positionUpd = -1;
        }

    }

    /**
     * Adapter over a list of string maps. mCleanCopyDataset is the full list and mDataset the
     * shown one; they are the same object until search builds a filtered mDataset, and update
     * makes them the same again.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;

        /**
         * View type ids. getItemViewType never returns ADS, and a type without its own case in the
         * two switches is handled as a plain news row.
         */
        private final int CONTENT = 0, ADS = 1, RSS = 2, REC = 3, VID = 4;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> myDataset) {
            mDataset = myDataset;
            mCleanCopyDataset = myDataset;
        }

        public void update(ArrayList<HashMap<String, String>> myDataset) {
            mDataset = myDataset;
            mCleanCopyDataset = myDataset;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {
                case CONTENT:
                    View newsRow = inflater.inflate(R.layout.news_row, parent, false);
                    viewHolder = new RecyclerViewHolder(newsRow);
                    break;
                case RSS:
                    View rssRow = inflater.inflate(R.layout.rss_row, parent, false);
                    viewHolder = new RecyclerViewHolderRSS(rssRow);
                    break;
                case REC:
                    View recensRow = inflater.inflate(R.layout.recens_row, parent, false);
                    viewHolder = new RecyclerViewHolderRecens(recensRow);
                    break;
                case VID:
                    View videoRow = inflater.inflate(R.layout.tutorial_row, parent, false);
                    viewHolder = new RecyclerViewHolderVideo(videoRow);
                    break;
                default:
                    View v = inflater.inflate(R.layout.news_row, parent, false);
                    viewHolder = new RecyclerViewHolder(v);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The switch uses the holder's own view type with the same mapping as
            // onCreateViewHolder, so each cast matches the holder created for that type.
            switch (holder.getItemViewType()) {
                case CONTENT:
                    RecyclerViewHolder newsHolder = (RecyclerViewHolder) holder;
                    newsHolder.bind(mDataset.get(position), position);
                    break;
                case RSS:
                    RecyclerViewHolderRSS rssHolder = (RecyclerViewHolderRSS) holder;
                    rssHolder.bind(mDataset.get(position), position);
                    break;
                case REC:
                    RecyclerViewHolderRecens recensHolder = (RecyclerViewHolderRecens) holder;
                    recensHolder.bind(mDataset.get(position), position);
                    break;
                case VID:
                    RecyclerViewHolderVideo videoHolder = (RecyclerViewHolderVideo) holder;
                    videoHolder.bind(mDataset.get(position), position);
                    break;
                default:
                    RecyclerViewHolder vh = (RecyclerViewHolder) holder;
                    vh.bind(mDataset.get(position), position);
                    break;
            }

            // Animates rows only when moving to a higher position and MainActivity.isAnimation
            // allows it. lastPosition becomes the position just bound: after binding 6, binding 3
            // does not animate, but binding 4 next does, since 4 > 3.
            if (position > lastPosition) {
                if (MainActivity.isAnimation()) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.up_from_bottom);
                    holder.itemView.startAnimation(animation);

                }
            }

            lastPosition = position;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // A row leaving the window has its animation cleared so the reused view does not carry
            // it into its next position.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            // Counts mDataset, so a search changes the number of rows.
            return mDataset.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The layout follows the prefix of "from": "RSS:..." gives RSS, "videopreview..." or
            // "videoreview..." gives VID, "recens..." gives REC, and anything else CONTENT. A row
            // without "from" makes startsWith throw here.
            String from = mDataset.get(position).get("from");
            if (from.startsWith("RSS:")) {
                return RSS;
            } else if (from.startsWith("videopreview") || from.startsWith("videoreview")) {
                return VID;
            } else if (from.startsWith("recens")) {
                return REC;
            } else {
                return CONTENT;
            }
        }

        // Search
        public void search(String charText) {

            // The query is lowercased with the default locale, as are the titles below, so
            // matching ignores case. The filter always runs over mCleanCopyDataset, so narrowing
            // and widening the query both start from the full list; for example "Ab" matches a
            // title "xABz".
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            // An empty query shows every item again, as a new list holding the same maps.
            if (charText.length() == 0) {
                mDataset.addAll(mCleanCopyDataset);
            } else {
                for (HashMap<String, String> item : mCleanCopyDataset) {
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Holder for plain news rows. bind copies the bound item's fields into the holder, and the
     * click handler set once in the constructor reads them, so a click acts on whatever item was
     * bound last.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        String itemTitle = "", itemText = "", itemDate = "", itemImage = "", itemTime = "", itemDay = "", itemMonth = "", itemYear = "", tmpFrom = "";
        int itemPos;
        RelativeLayout newsLoad, newsContainer, newsBottom;
        TextView newsTitle, newsText, newsDate, tvSep, newsFromTx, newsComment, newsScore, newsView;
        ImageView newsFrom;
        CircleImageView image;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);

                    // The view count is sent only on the first click per title, tracked in
                    // "newsviewsettings"; the flag is written right after the request is started,
                    // whatever its outcome.
                    if (!viewPref.getString(itemTitle, "").equals("Y")) {
                        Helper.UpdateNewsViewCount update = new Helper.UpdateNewsViewCount();
                        update.execute(tmpFrom, itemTitle);

                        SharedPreferences.Editor ed = viewPref.edit();
                        ed.putString(itemTitle, "Y");
                        ed.apply();

                        try {
                            // Local increment so the row shows the new count before any refresh: "
                            // 12" trims and parses to 12 and is stored as "13". A missing or
                            // non-numeric value is skipped silently.
                            int tmpView = Integer.parseInt(adapter.mDataset.get(itemPos).get("view").trim());
                            adapter.mDataset.get(itemPos).put("view", String.valueOf(tmpView + 1));
                            adapter.notifyItemChanged(itemPos);
                        } catch (Exception e) {

                        }
                    }

                    Intent newsDetailIntent = new Intent(getActivity(), NewsDetail.class);

                    newsDetailIntent.putExtra("from", tmpFrom);
                    newsDetailIntent.putExtra("title", itemTitle);
                    newsDetailIntent.putExtra("text", itemText);
                    newsDetailIntent.putExtra("date", itemDate);
                    newsDetailIntent.putExtra("image", itemImage);
                    newsDetailIntent.putExtra("time", itemTime);
                    newsDetailIntent.putExtra("day", itemDay);
                    newsDetailIntent.putExtra("month", itemMonth);
                    newsDetailIntent.putExtra("year", itemYear);

                    startActivity(newsDetailIntent);

                    // startActivity does not open the screen synchronously and apply updates the
                    // in-memory preferences at once, so the read mark is in place when onResume
                    // rebinds the rows.
                    readedPref = getActivity().getSharedPreferences("newsreadsettings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = readedPref.edit();
                    ed.putString(itemTitle, "Y");
                    ed.apply();

                    // Queues a counter refresh for this row on the next onResume.
                    positionUpd = itemPos;
                }
            });

            newsLoad = (RelativeLayout) itemView.findViewById(R.id.relLoad);
            newsContainer = (RelativeLayout) itemView.findViewById(R.id.newsRowMainContainer);
            newsBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
            newsTitle = (TextView) itemView.findViewById(R.id.textViewNewsRowTitle);
            newsText = (TextView) itemView.findViewById(R.id.textViewNewsRowText);
            newsDate = (TextView) itemView.findViewById(R.id.textViewNewsRowDate);
            tvSep = (TextView) itemView.findViewById(R.id.tvSep);
            newsFromTx = (TextView) itemView.findViewById(R.id.textViewNewsRowFrom);
            newsComment = (TextView) itemView.findViewById(R.id.textViewNewsRowComments);
            newsScore = (TextView) itemView.findViewById(R.id.textViewNewsRowScore);
            newsView = (TextView) itemView.findViewById(R.id.textViewNewsRowView);
            newsFrom = (ImageView) itemView.findViewById(R.id.imageViewNewsRowFrom);
            image = (CircleImageView) itemView.findViewById(R.id.imageViewNewsRowBackImage);

        }

        public void bind(HashMap<String, String> itemMap, int position) {
            // Colors are reapplied on every bind because holders are reused across rows, and they
            // are set only for "dark" and "light".
            if (theme.equals("dark")) {
                newsContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                newsBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                newsTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                newsText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
            }
            if (theme.equals("light")) {
                newsContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                newsBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                newsTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                newsText.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            itemPos = position;
            itemTitle = itemMap.get("title");
            itemText = itemMap.get("text");
            itemDate = itemMap.get("date");
            itemImage = itemMap.get("image");
            itemTime = itemMap.get("time");
            itemDay = itemMap.get("day");
            itemMonth = itemMap.get("month");
            itemYear = itemMap.get("year");
            tmpFrom = itemMap.get("from");

            // Both typefaces are created from assets on every bind.
            Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
            Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

            newsTitle.setTypeface(typeFaceNormal);
            newsText.setTypeface(typeFaceNormal);
            newsFromTx.setTypeface(typeFaceNormal);
            newsDate.setTypeface(typeFaceNormal);
            newsComment.setTypeface(typeFaceBold);
            newsScore.setTypeface(typeFaceBold);
            newsView.setTypeface(typeFaceBold);

            String tmpTitleStr = " ";
            if (itemMap.get("title") != null) {
                tmpTitleStr = itemMap.get("title");
            }

            // Later checks override earlier ones: a 45-character title gets 18, a 60-character one
            // 16, and a 75-character one 16 and then 14.
            if (tmpTitleStr.length() <= 50) {
                newsTitle.setTextSize(18);
            }
            if (tmpTitleStr.length() > 50) {
                newsTitle.setTextSize(16);
            }
            if (tmpTitleStr.length() > 70) {
                newsTitle.setTextSize(14);
            }

            newsTitle.setText(tmpTitleStr);

            // отрезаем DIV класс
            if (itemText.startsWith("<div class=\"fatad\">")) {
                // This cut reassigns itemText itself, so the detail screen also receives the text
                // without the leading div, while the cuts below change only the list preview. Each
                // cut keeps the text after the first closing tag; if that tag is absent, indexOf
                // returns -1 and the text is kept from index 5.
                itemText = itemText.substring(itemText.indexOf("</div>") + 6);
            }

            // отрезаем картинку в p (стопгейм)

            String tmpNewsText = itemText;

            if (tmpNewsText.startsWith("<p class=\"center\"><img src")) {
                // Same rule with "</p>", which is 4 characters long: a missing tag leaves the text
                // from index 3.
                tmpNewsText = tmpNewsText.substring(tmpNewsText.indexOf("</p>") + 4);
            }

            if (tmpNewsText.startsWith("<div class=\"text-content\"> \n <style>")) {
                tmpNewsText = tmpNewsText.substring(tmpNewsText.indexOf("</div>") + 6);
            }

            if (tmpNewsText.startsWith("<div class=\"content-image\">")) {
                tmpNewsText = tmpNewsText.substring(tmpNewsText.indexOf("</div>") + 6);
            }


            if (tmpNewsText.startsWith("<div class=\"content-gallery\">")) {
                tmpNewsText = tmpNewsText.substring(tmpNewsText.indexOf("</div>") + 6);
            }

            newsText.setText(Html.fromHtml(tmpNewsText));
            newsFromTx.setText(tmpFrom);
            if (theme.equals("dark")) {
                newsFromTx.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                newsText.setLinkTextColor(Color.WHITE);
            } else {
                newsFromTx.setTextColor(getResources().getColor(R.color.colorDarkFonCard));
            }

            // time is expected as "HH:mm", and day, month and year as numbers; anything else makes
            // parseInt or the array access throw out of onBindViewHolder, since nothing here
            // catches it.
            String[] time = itemMap.get("time").split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(itemMap.get("day")));
            // The stored month is 1-based and Calendar's is 0-based: "03" becomes 2,
            // Calendar.MARCH.
            calendar.set(Calendar.MONTH, Integer.parseInt(itemMap.get("month")) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(itemMap.get("year")));

            Calendar currentCalendar = Calendar.getInstance();

            // Produces text such as "5 minutes ago" relative to the current time, in units no
            // smaller than seconds.
            CharSequence timeago = DateUtils.getRelativeTimeSpanString(
                    calendar.getTimeInMillis(),
                    currentCalendar.getTimeInMillis(),
                    DateUtils.SECOND_IN_MILLIS);

            newsDate.setText(timeago);

            // A missing count makes trim throw, and the field falls back to "  0".
            try {
                newsScore.setText("  " + itemMap.get("score").trim());
            } catch (Exception e) {
                newsScore.setText("  0");
            }

            try {
                newsComment.setText("  " + itemMap.get("comment").trim());
            } catch (Exception e) {
                newsComment.setText("  0");
            }

            try {
                newsView.setText("  " + itemMap.get("view").trim());
            } catch (Exception e) {
                newsView.setText("  0");
            }

            readedPref = getActivity().getSharedPreferences("newsreadsettings", Context.MODE_PRIVATE);
            // Saturation 0 turns the image grey for read titles; the unread branch resets the
            // filter to full color, because a reused view may still carry the grey one.
            if (readedPref.getString(itemTitle, "").equals("Y")) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            } else {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            }

            // A missing image key throws here, outside the try; an empty one loads the nofoto
            // drawable. Exceptions while starting a URL load are ignored.
            if (!itemMap.get("image").isEmpty()) {
                try {
                    Picasso.with(getActivity()).load(itemMap.get("image"))
                            .placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext()))
                            .error(R.drawable.nofoto).into(image);
                } catch (Exception e) { }
            } else {
                Picasso.with(getActivity()).load(R.drawable.nofoto).error(R.drawable.nofoto).into(image);
            }

        }
    }

    /**
     * Holder for video rows, built like the news holder but with a separate platform line and
     * without the local view increment on click.
     */
    private class RecyclerViewHolderVideo extends RecyclerView.ViewHolder {

        String itemTitle = "", itemText = "", itemDate = "", itemImage = "", itemTime = "", itemDay = "", itemMonth = "", itemYear = "", tmpFrom = "";
        int itemPos;
        RelativeLayout newsLoad, newsContainer, newsBottom;
        TextView newsTitle, videoText, platformActual, newsDate, tvSep, newsFromTx, newsComment, newsScore, newsView;
        ImageView newsFrom, image;

        public RecyclerViewHolderVideo(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);

                    // Reports the view through Helper.UpdateOtherViewCount; only a "from" equal to
                    // "videopreview" selects "VPreview", and every other value selects "VReview".
                    if (!viewPref.getString(itemTitle, "").equals("Y")) {
                        Helper.UpdateOtherViewCount update = new Helper.UpdateOtherViewCount();
                        // Utils.dataBaseSelect names the video tables "VPreview" and "VReview"
                        update.execute(tmpFrom.equals("videopreview") ? "VPreview" : "VReview", itemTitle);

                        SharedPreferences.Editor ed = viewPref.edit();
                        ed.putString(itemTitle, "Y");
                        ed.apply();
                    }

                    Intent newsDetailIntent = new Intent(getActivity(), NewsDetail.class);

                    newsDetailIntent.putExtra("from", tmpFrom);
                    newsDetailIntent.putExtra("title", itemTitle);
                    newsDetailIntent.putExtra("text", itemText);
                    newsDetailIntent.putExtra("date", itemDate);
                    newsDetailIntent.putExtra("image", itemImage);
                    newsDetailIntent.putExtra("time", itemTime);
                    newsDetailIntent.putExtra("day", itemDay);
                    newsDetailIntent.putExtra("month", itemMonth);
                    newsDetailIntent.putExtra("year", itemYear);

                    startActivity(newsDetailIntent);

                    readedPref = getActivity().getSharedPreferences("newsreadsettings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = readedPref.edit();
                    ed.putString(itemTitle, "Y");
                    ed.apply();

                    // As for news rows, the next onResume refreshes counters; since "from" is not
                    // "recens", UpdateNewsInfo handles it, with the table picked by Utils for this
                    // "from".
                    positionUpd = itemPos;
                }
            });

            newsLoad = (RelativeLayout) itemView.findViewById(R.id.relLoad);
            newsContainer = (RelativeLayout) itemView.findViewById(R.id.newsRowMainContainer);
            newsBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
            newsTitle = (TextView) itemView.findViewById(R.id.textViewNewsRowTitle);
            videoText = (TextView) itemView.findViewById(R.id.textViewVideoText);
            platformActual = (TextView) itemView.findViewById(R.id.textViewNewsRowPlatActual);
            newsDate = (TextView) itemView.findViewById(R.id.textViewNewsRowDate);
            tvSep = (TextView) itemView.findViewById(R.id.tvSep);
            newsFromTx = (TextView) itemView.findViewById(R.id.textViewNewsRowFrom);
            newsComment = (TextView) itemView.findViewById(R.id.textViewNewsRowComments);
            newsScore = (TextView) itemView.findViewById(R.id.textViewNewsRowScore);
            newsView = (TextView) itemView.findViewById(R.id.textViewNewsRowView);
            newsFrom = (ImageView) itemView.findViewById(R.id.imageViewNewsRowFrom);
            image = (ImageView) itemView.findViewById(R.id.imageViewNewsRowBackImage);
        }

        public void bind(HashMap<String, String> itemMap, int position) {

            if (theme.equals("dark")) {
                newsContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                newsBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                newsTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                videoText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                platformActual.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
            }
            if (theme.equals("light")) {
                newsContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                newsBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                newsTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                videoText.setTextColor(getResources().getColor(R.color.colorBlack));
                platformActual.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            itemPos = position;
            itemTitle = itemMap.get("title");
            itemText = itemMap.get("text");
            itemDate = itemMap.get("date");
            itemImage = itemMap.get("image");
            itemTime = itemMap.get("time");
            itemDay = itemMap.get("day");
            itemMonth = itemMap.get("month");
            itemYear = itemMap.get("year");
            tmpFrom = itemMap.get("from");

            Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
            Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

            newsTitle.setTypeface(typeFaceNormal);
            videoText.setTypeface(typeFaceNormal);
            platformActual.setTypeface(typeFaceNormal);
            newsDate.setTypeface(typeFaceNormal);
            newsComment.setTypeface(typeFaceBold);
            newsScore.setTypeface(typeFaceBold);
            newsView.setTypeface(typeFaceBold);

            String tmpTitleStr = " ";
            if (itemMap.get("title") != null) {
                tmpTitleStr = itemMap.get("title");
            }

            // Four sizes here: up to 50 characters 20, 51 to 70 18, 71 to 80 16, above 80 14; an
            // 85-character title passes every check and ends at 14.
            if (tmpTitleStr.length() <= 50) {
                newsTitle.setTextSize(20);
            }
            if (tmpTitleStr.length() > 50) {
                newsTitle.setTextSize(18);
            }
            if (tmpTitleStr.length() > 70) {
                newsTitle.setTextSize(16);
            }
            if (tmpTitleStr.length() > 80) {
                newsTitle.setTextSize(14);
            }

            newsTitle.setText(tmpTitleStr);

            // отрезаем картинку в p (стопгейм)

            String tmpVideoText = itemText;

            // A text that starts with a linked image loses everything up to and including the
            // first "</a>".
            if (tmpVideoText.startsWith("<p><a href=\"https://images.stopgame.ru")) {
                try {
                    tmpVideoText = tmpVideoText.substring(tmpVideoText.indexOf("</a>") + 4);
                } catch (Exception e) {

                }
            }

            // Актуально для платформы:
            platformActual.setText("");
            // platformActual is cleared first because the holder may have shown another item's
            // platform line. When the text starts with the platform label, with or without <p>,
            // the part up to and including the first "</a>" goes to platformActual without "<p>",
            // and the body keeps the rest.
            if (tmpVideoText.startsWith("<p>Актуально для платформы:") || tmpVideoText.startsWith("Актуально для платформы:") ){
                platformActual.setText(Html.fromHtml(tmpVideoText.substring(0, tmpVideoText.indexOf("</a>") + 4).replace("<p>", "")));
                tmpVideoText = tmpVideoText.substring(tmpVideoText.indexOf("</a>") + 4);
            }

            // replaceAll takes a regex, but "<br>" has no special characters, so every literal
            // <br> is removed.
            tmpVideoText = tmpVideoText.replaceAll("<br>", "");

            videoText.setText(Html.fromHtml(tmpVideoText));

            String[] time = itemMap.get("time").split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(itemMap.get("day")));
            calendar.set(Calendar.MONTH, Integer.parseInt(itemMap.get("month")) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(itemMap.get("year")));

            Calendar currentCalendar = Calendar.getInstance();

            CharSequence timeago = DateUtils.getRelativeTimeSpanString(
                    calendar.getTimeInMillis(),
                    currentCalendar.getTimeInMillis(),
                    DateUtils.SECOND_IN_MILLIS);

            newsDate.setText(timeago);

            try {
                newsScore.setText("  " + itemMap.get("score").trim());
            } catch (Exception e) {
                newsScore.setText("  0");
            }

            try {
                newsComment.setText("  " + itemMap.get("comment").trim());
            } catch (Exception e) {
                newsComment.setText("  0");
            }

            try {
                newsView.setText("  " + itemMap.get("view").trim());
            } catch (Exception e) {
                newsView.setText("  0");
            }

            readedPref = getActivity().getSharedPreferences("newsreadsettings", Context.MODE_PRIVATE);
            if (readedPref.getString(itemTitle, "").equals("Y")) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            } else {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            }

            if (!itemMap.get("image").isEmpty()) {
                Picasso.with(getActivity()).load(itemMap.get("image"))
                        .placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext()))
                        .error(R.drawable.nofoto).into(image);

            } else {
                Picasso.with(getActivity()).load(R.drawable.nofoto).error(R.drawable.nofoto).into(image);
            }

        }
    }

    /**
     * Holder for RSS rows: the click only opens NewsDetail, passing "desc" as the text and also
     * "link"; it sends no view count, writes no read mark and queues no counter refresh.
     */
    private class RecyclerViewHolderRSS extends RecyclerView.ViewHolder {

        String itemTitle = "", itemDate = "", itemDesc = "", itemLink = "", itemImage = "", itemTime = "", itemDay = "", itemMonth = "", itemYear = "", tmpFrom = "";
        int itemPos;
        RelativeLayout newsLoad, newsContainer;
        TextView newsTitle, newsDate, newsFromTx;
        ImageView image;

        public RecyclerViewHolderRSS(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent newsDetailIntent = new Intent(getActivity(), NewsDetail.class);

                    newsDetailIntent.putExtra("from", tmpFrom);
                    newsDetailIntent.putExtra("title", itemTitle);
                    newsDetailIntent.putExtra("text", itemDesc);
                    newsDetailIntent.putExtra("date", itemDate);
                    newsDetailIntent.putExtra("link", itemLink);
                    newsDetailIntent.putExtra("image", itemImage);
                    newsDetailIntent.putExtra("time", itemTime);
                    newsDetailIntent.putExtra("day", itemDay);
                    newsDetailIntent.putExtra("month", itemMonth);
                    newsDetailIntent.putExtra("year", itemYear);

                    startActivity(newsDetailIntent);

                }
            });

            newsLoad = (RelativeLayout) itemView.findViewById(R.id.relLoad);
            newsContainer = (RelativeLayout) itemView.findViewById(R.id.relRSSContainer);
            newsTitle = (TextView) itemView.findViewById(R.id.textViewRSSRowTitle);
            newsDate = (TextView) itemView.findViewById(R.id.textViewRSSRowDate);
            newsFromTx = (TextView) itemView.findViewById(R.id.textViewRSSNewsRowFrom);
            image = (ImageView) itemView.findViewById(R.id.imageViewRSSRow);

        }

        public void bind(HashMap<String, String> itemMap, int position) {

            if (theme.equals("dark")) {
                newsContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                newsTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
            }
            if (theme.equals("light")) {
                newsContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                newsTitle.setTextColor(getResources().getColor(R.color.colorTextMain));

            }

            itemPos = position;
            itemTitle = itemMap.get("title");
            itemDate = itemMap.get("date");
            itemDesc = itemMap.get("desc");
            itemLink = itemMap.get("link");
            itemImage = itemMap.get("image");
            itemTime = itemMap.get("time");
            itemDay = itemMap.get("day");
            itemMonth = itemMap.get("month");
            itemYear = itemMap.get("year");
            tmpFrom = itemMap.get("from");

            Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

            newsTitle.setTypeface(typeFaceNormal);
            newsFromTx.setTypeface(typeFaceNormal);
            newsDate.setTypeface(typeFaceNormal);

            String tmpTitleStr = " ";
            if (itemMap.get("title") != null) {
                tmpTitleStr = itemMap.get("title");
            }

            if (tmpTitleStr.length() <= 50) {
                newsTitle.setTextSize(20);
            }
            if (tmpTitleStr.length() > 50) {
                newsTitle.setTextSize(18);
            }
            if (tmpTitleStr.length() > 70) {
                newsTitle.setTextSize(16);
            }
            if (tmpTitleStr.length() > 80) {
                newsTitle.setTextSize(14);
            }

            newsTitle.setText(tmpTitleStr);

            newsFromTx.setText("#" + tmpFrom);

            String[] time = itemMap.get("time").split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(itemMap.get("day")));
            calendar.set(Calendar.MONTH, Integer.parseInt(itemMap.get("month")) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(itemMap.get("year")));

            Calendar currentCalendar = Calendar.getInstance();

            CharSequence timeago = DateUtils.getRelativeTimeSpanString(
                    calendar.getTimeInMillis(),
                    currentCalendar.getTimeInMillis(),
                    DateUtils.SECOND_IN_MILLIS);

            newsDate.setText(timeago);

            readedPref = getActivity().getSharedPreferences("newsreadsettings", Context.MODE_PRIVATE);
            // The RSS click writes no read mark, so these rows turn grey only after checkAll or
            // after another item with the same title was read.
            if (readedPref.getString(itemTitle, "").equals("Y")) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            } else {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            }

            // Every RSS row shows the bundled rss_icon, and the color filter set above applies to
            // it.
            Picasso.with(getActivity()).load(R.drawable.rss_icon).error(R.drawable.rss_icon).into(image);

        }
    }

    /**
     * Holder for recens rows. Its click opens RecensDetail rather than NewsDetail and writes no
     * read mark, bind applies no read greying, and the score field shows the "like" value.
     */
    private class RecyclerViewHolderRecens extends RecyclerView.ViewHolder {

        String itemTitle = "", itemText = "", itemImage = "", itemDate = "", itemID = "";
        int itemPos;
        RelativeLayout recensLoad, recensContainer, recensBottom;
        TextView recensTitle, recensText, recensDate, recensScore, recensComments, recensView, recensRating;
        ImageView image;

        public RecyclerViewHolderRecens(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);

                    // View counting follows the news pattern: the first click per title sends
                    // UpdateOtherViewCount for "Recens" and marks the title in "newsviewsettings",
                    // the store shared with news and video rows.
                    if (!viewPref.getString(itemTitle, "").equals("Y")) {
                        Helper.UpdateOtherViewCount update = new Helper.UpdateOtherViewCount();
                        update.execute("Recens", itemTitle);

                        SharedPreferences.Editor ed = viewPref.edit();
                        ed.putString(itemTitle, "Y");
                        ed.apply();
                    }

                    Intent recensDetailIntent = new Intent(getActivity(), RecensDetail.class);

                    recensDetailIntent.putExtra("title", itemTitle);
                    recensDetailIntent.putExtra("image", itemImage);
                    recensDetailIntent.putExtra("date", itemDate);
                    recensDetailIntent.putExtra("description", itemText);
                    recensDetailIntent.putExtra("place", "recens");

                    startActivity(recensDetailIntent);

                    // Queues a refresh; onResume sends a row whose "from" is exactly "recens" to
                    // UpdateRecensInfo.
                    positionUpd = itemPos;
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
        }
        
        public void bind(HashMap<String, String> itemMap, int position) {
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
            
            itemPos = position;
            // toString on these values throws for a missing key, so a recens row needs title,
            // text, image, date and id.
            itemTitle = itemMap.get("title").toString();
            itemText = itemMap.get("text").toString();
            itemImage = itemMap.get("image").toString();
            itemDate = itemMap.get("date").toString();
            itemID = itemMap.get("id").toString();

            Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

            recensTitle.setTypeface(typeFaceNormal);
            recensText.setTypeface(typeFaceNormal);
            recensRating.setTypeface(typeFaceNormal);
            recensDate.setTypeface(typeFaceNormal);
            // отрезаем FIGURE класс
            String tmpRecensText = itemText;
            // The preview drops every <br> and then a leading figure block up to the first
            // "</figure>", which is 9 characters long.
            tmpRecensText = tmpRecensText.replaceAll("<br>", "");

            if (tmpRecensText.startsWith("<figure id=\"article-theme-image\">")) {
                tmpRecensText = tmpRecensText.substring(tmpRecensText.indexOf("</figure>") + 9);
            }

            recensText.setText(Html.fromHtml(tmpRecensText));

            String tmpRating = "";
            // The rating is read from the unmodified itemText: after the span start, skip to the
            // first ">" and take the text up to the next "<", so "...ratingValue\">8.6</span>"
            // yields "8.6". Without the span, indexOf returns -1, substring(-1) throws, and the
            // rating stays empty so the label is blank.
            try {
                // <span itemprop="ratingValue">8.6</span>
                tmpRating = itemText.substring(itemText.indexOf("<span itemprop=\"ratingValue\">"));
                tmpRating = tmpRating.substring(tmpRating.indexOf(">") + 1);
                tmpRating = tmpRating.substring(0, tmpRating.indexOf("<"));
            } catch (Exception e) {

            }

            if (tmpRating.isEmpty()) {
                recensRating.setText("");
            } else {
                recensRating.setText("Оценка: " + tmpRating);
            }

            // date is expected as "year-month-day time"; the first space separates date and time
            // and "-" splits the date, so "2017-05-14 18:30" gives year 2017, month "05", day 14
            // and time 18:30.
            String tmpInputDate = itemMap.get("date");

            String[] dateMassiv2 = tmpInputDate.split(" ");

            String[] dateMassiv = dateMassiv2[0].split("-");

            String dateStr = dateMassiv[1];

            // When the date contains none of the capitalised month names and no "г.", a month
            // written as a lowercase genitive name is turned into its two-digit number, so
            // "2017-мая-14 18:30" gets month "05"; a numeric month passes through unchanged.
            if (!tmpInputDate.contains("Декабрь") && !tmpInputDate.contains("Ноябрь") && !tmpInputDate.contains("Октябрь") && !tmpInputDate.contains("Сентябрь") && !tmpInputDate.contains("Август")
                    && !tmpInputDate.contains("Июль") && !tmpInputDate.contains("Июнь") && !tmpInputDate.contains("Май") && !tmpInputDate.contains("Апрель") && !tmpInputDate.contains("Март")
                    && !tmpInputDate.contains("Февраль") && !tmpInputDate.contains("Январь") && !tmpInputDate.contains("г.")) {

                if (dateStr.equals("января")) {
                    dateStr = "01";
                }

                if (dateStr.equals("февраля")) {
                    dateStr = "02";
                }

                if (dateStr.equals("марта")) {
                    dateStr = "03";
                }

                if (dateStr.equals("апреля")) {
                    dateStr = "04";
                }

                if (dateStr.equals("мая")) {
                    dateStr = "05";
                }

                if (dateStr.equals("июня")) {
                    dateStr = "06";
                }

                if (dateStr.equals("июля")) {
                    dateStr = "07";
                }

                if (dateStr.equals("августа")) {
                    dateStr = "08";
                }

                if (dateStr.equals("сентября")) {
                    dateStr = "09";
                }

                if (dateStr.equals("октября")) {
                    dateStr = "10";
                }

                if (dateStr.equals("ноября")) {
                    dateStr = "11";
                }

                if (dateStr.equals("декабря")) {
                    dateStr = "12";
                }
                tmpInputDate = dateMassiv[2] + " " + dateStr + " " + dateMassiv[0] + " " + dateMassiv2[1];
            }

            String[] time = dateMassiv2[1].split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateMassiv[2]));
            // Calendar months are 0-based, so "05" becomes 4; a month left as a word makes
            // parseInt throw out of bind.
            calendar.set(Calendar.MONTH, Integer.parseInt(dateStr) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(dateMassiv[0]));

            Calendar currentCalendar = Calendar.getInstance();

            CharSequence timeago = DateUtils.getRelativeTimeSpanString(
                    calendar.getTimeInMillis(),
                    currentCalendar.getTimeInMillis(),
                    DateUtils.SECOND_IN_MILLIS);

            String tmpTitleStr = " ";
            if (itemMap.get("title") != null) {
                tmpTitleStr = itemMap.get("title");
            }

            // Sizes are 20 up to 50 characters, 18 from 51 to 80, and 16 above 80, the 18 being
            // set twice for lengths over 70.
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

            try {
                // The like count, stored under "like" by UpdateRecensInfo, fills the score field;
                // a missing value shows "  0".
                recensScore.setText("  " + itemMap.get("like").trim());
            } catch (Exception e) {
                recensScore.setText("  0");
            }

            try {
                recensComments.setText("  " + itemMap.get("comment").trim());
            } catch (Exception e) {
                recensComments.setText("  0");
            }

            try {
                recensView.setText("  " + itemMap.get("view").trim());
            } catch (Exception e) {
                recensView.setText("  0");
            }

            // A missing image key throws; an empty one loads the no_foto drawable, which is a
            // different resource from the nofoto used by news and video rows.
            if (!itemMap.get("image").isEmpty()) {
                Picasso.with(getActivity()).load(itemMap.get("image"))
                        .placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext()))
                        .error(R.drawable.no_foto).into(image);
            } else {
                Picasso.with(getActivity()).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
            }

        }
    }

}
