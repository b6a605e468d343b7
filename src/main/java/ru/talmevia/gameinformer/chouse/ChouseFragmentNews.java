/*
 * Shows a searchable, themed list of news rows in a RecyclerView, taking its items from
 * MainActivity.getNewsChouseList() as maps of string fields. onViewCreated reads the theme, sets
 * up the list and builds the adapter. onResume then calls updateDataBase, which reloads the news
 * and reapplies the stored query through the adapter's search. The adapter keeps rows whose title
 * contains the query, ignoring case, and writes the query back into the fragment's searchText so
 * it survives a reload. Each row holder copies its item's fields on bind, and a click counts one
 * view per title and opens NewsDetail with those fields as extras.
 */
package ru.talmevia.gameinformer.chouse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.NewsDetail;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;

public class ChouseFragmentNews extends Fragment {

    RecyclerView recyclerView;
    RecyclerAdapterNews adapter;
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;

    SharedPreferences themePref;
    Theme themeClass = new Theme();
    /**
     * Set in onViewCreated to the stored theme, or "light" when none is stored; bind checks it
     * against "dark" and "light" only.
     */
    String theme = "";
    /**
     * Lowercased query from the adapter's last search, written by the adapter itself and reused by
     * updateDataBase after a reload.
     */
    String searchText = "";

    /**
     * Holds the list last fetched from MainActivity; the adapter receives a list only once, in
     * onViewCreated.
     */
    ArrayList<HashMap<String,String>> gameList = new ArrayList<HashMap<String,String>>();

    public void filterUpdate(String filterPlatformsString, String filterGenreString) {
    }

    /**
     * Reloads the news settings from the private prefs file, fetches the list again and reapplies
     * the current query, which re-filters the rows and calls notifyDataSetChanged. It needs
     * adapter, so it must run after onViewCreated; onResume meets that.
     */
    public void updateDataBase() {
        SharedPreferences newsPref = getActivity().getSharedPreferences("newschousesettings", Context.MODE_PRIVATE);
        MainActivity.ReloadChouseNews(newsPref);
        gameList = MainActivity.getNewsChouseList();
        adapter.search(searchText);
    }

    /**
     * Any exception, for example a null adapter before onViewCreated has run, is ignored.
     */
    public void searchUpdate(String text) {
        try {
            adapter.search(text);
        } catch (Exception e) {

        }
    }

    /**
     * Scrolls the list back to the top with animation; any exception, such as a null recyclerView
     * before the view exists, is ignored.
     */
    public void fabScroll() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chouse_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The theme is read only here, so a theme change reaches the rows only when the view is
        // created again.
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme","");
        if (theme.isEmpty()) theme = "light";

        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerChouseNews);
        recyclerView.setLayoutManager(verticalLinLayout);
        // The list's size does not depend on its content, and up to 20 off-screen rows are kept
        // without rebinding for quick reuse while scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Only the dark theme changes the list background; light keeps the layout default.
        if (theme.equals("dark")) recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));

        gameList = MainActivity.getNewsChouseList();

        // The adapter keeps this list reference as the source for every later search.
        adapter = new RecyclerAdapterNews(gameList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads and re-filters each time the fragment returns to the foreground, including the
        // first time after the view is created.
        updateDataBase();
    }

    private class RecyclerAdapterNews extends RecyclerView.Adapter<RecyclerViewHolderNews> {

        /**
         * mDataset is what is displayed; myFilterCopyDataset is the source that search filters.
         * Both start as the same list reference as the constructor argument.
         */
        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;

        public RecyclerAdapterNews(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        /**
         * Replaces the displayed list without calling notifyDataSetChanged, so the caller has to
         * notify the adapter itself.
         */
        public void update(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
        }

        @Override
        public RecyclerViewHolderNews onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row, parent, false);
            return new RecyclerViewHolderNews(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolderNews holder, int position) {
            holder.bind(mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolderNews holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation still running on a row that leaves the screen, so it doesn't
            // continue when the holder is reused.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Lowercases the query with the default locale and keeps items whose lowercased title
         * contains it. For "Space", the title "Deep Space Review" matches because "deep space
         * review" contains "space". An empty query keeps every item. A new list is built each
         * time, so the source list is never modified, and every item needs a non-null "title" or
         * the loop throws.
         */
        public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());

            // Stored on the fragment so updateDataBase can reapply the same query after reloading.
            searchText = charText;

            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();

            if (charText.length() == 0) {
                mDataset.addAll(myFilterCopyDataset);
            } else {

                for (HashMap<String, String> item : myFilterCopyDataset) {

                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }

                }
                mDataset.addAll(myDataset);
            }

            // The whole displayed list was replaced, so all rows are redrawn.
            notifyDataSetChanged();

        }


    }

    /**
     * Caches the row's views and the fields of the item it is bound to. bind overwrites those
     * fields on every reuse, so the click listener, set once in the constructor, always sends the
     * row's current item.
     */
    private class RecyclerViewHolderNews extends RecyclerView.ViewHolder {
        TextView newsTitle;
        TextView newsText;
        TextView newsFromTx;
        TextView newsDate;
        TextView tvSep;
        TextView newsComment;
        TextView newsScore;
        TextView newsView;
        ImageView newsFrom;
        ImageView image;
        RelativeLayout newsContainer;
        RelativeLayout newsBottom;

        String itemTitle = "";
        String itemText = "";
        String itemDate = "";
        String itemImage = "";
        String itemTime = "";
        String itemDay = "";
        String itemMonth = "";
        String itemYear = "";

        String tmpFrom = "";

        int itemPos;

        public RecyclerViewHolderNews(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is keyed by title in its own prefs file, so items with the same
                    // title share one flag.
                    SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);

                    // Count a view only once per news title
                    if (!viewPref.getString(itemTitle,"").equals("Y")) {
                        // Passes the source and title to Helper.UpdateNewsViewCount, then marks
                        // the title with "Y" so later clicks skip this step; apply writes the flag
                        // asynchronously.
                        Helper.UpdateNewsViewCount updateViewCount = new Helper.UpdateNewsViewCount();
                        updateViewCount.execute(tmpFrom, itemTitle);

                        SharedPreferences.Editor ed = viewPref.edit();
                        ed.putString(itemTitle, "Y");
                        ed.apply();
                    }



                    // itemText here has had the leading ad block removed by bind, but it still
                    // holds any leading image markup that was cut only from the preview.
                    Intent newsDetailIntent = new Intent(getActivity(), NewsDetail.class);

                    newsDetailIntent.putExtra("from",  tmpFrom);
                    newsDetailIntent.putExtra("title", itemTitle);
                    newsDetailIntent.putExtra("text", itemText);
                    newsDetailIntent.putExtra("date", itemDate);
                    newsDetailIntent.putExtra("image", itemImage);
                    newsDetailIntent.putExtra("time", itemTime);
                    newsDetailIntent.putExtra("day", itemDay);
                    newsDetailIntent.putExtra("month", itemMonth);
                    newsDetailIntent.putExtra("year", itemYear);
                    startActivity(newsDetailIntent);
                }
            });

            newsContainer = (RelativeLayout) v.findViewById(R.id.newsRowMainContainer);
            newsBottom = (RelativeLayout) v.findViewById(R.id.relativNewsBottom);
            newsTitle = (TextView) v.findViewById(R.id.textViewNewsRowTitle);
            newsText = (TextView) v.findViewById(R.id.textViewNewsRowText);
            newsFromTx = (TextView) v.findViewById(R.id.textViewNewsRowFrom);
            newsDate = (TextView) v.findViewById(R.id.textViewNewsRowDate);
            tvSep = (TextView) v.findViewById(R.id.tvSep);
            newsComment = (TextView) v.findViewById(R.id.textViewNewsRowComments);
            newsScore = (TextView) v.findViewById(R.id.textViewNewsRowScore);
            newsView = (TextView) v.findViewById(R.id.textViewNewsRowView);
            newsFrom = (ImageView) v.findViewById(R.id.imageViewNewsRowFrom);
            image = (ImageView) v.findViewById(R.id.imageViewNewsRowBackImage);

        }

        /**
         * Every item must hold non-null "title", "text", "date", "image", "time", "day", "month"
         * and "year" values, because each is read with toString or parsed; "from", "comment",
         * "score" and "view" are shown as they are.
         */
        public void bind(HashMap<String,String> news, int position) {

            // Colours are set on every bind because holders are reused; a theme other than "dark"
            // or "light" leaves the layout's colours.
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
            itemTitle = news.get("title").toString();
            itemText = news.get("text").toString();
            itemDate = news.get("date").toString();
            itemImage = news.get("image").toString();
            itemTime = news.get("time").toString();
            itemDay = news.get("day").toString();
            itemMonth = news.get("month").toString();
            itemYear = news.get("year").toString();
            tmpFrom = news.get("from");

            Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
            Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

            newsTitle.setTypeface(typeFaceNormal);
            newsText.setTypeface(typeFaceNormal);
            newsDate.setTypeface(typeFaceNormal);
            newsFromTx.setTypeface(typeFaceNormal);

            newsComment.setTypeface(typeFaceBold);
            newsScore.setTypeface(typeFaceBold);
            newsView.setTypeface(typeFaceBold);

            String tmpTitleStr = " ";

            if (news.get("title") != null) tmpTitleStr = news.get("title");
            // Longer titles get smaller text: up to 50 characters 20, 51 to 70 gives 18, 71 to 80
            // gives 16, above 80 gives 14. The checks run in order and later ones override earlier
            // ones, so a 75-character title is set to 18 and then 16.
            if (tmpTitleStr.length() <= 50) newsTitle.setTextSize(20);
            if (tmpTitleStr.length() > 50) newsTitle.setTextSize(18);
            if (tmpTitleStr.length() > 70) newsTitle.setTextSize(16);
            if (tmpTitleStr.length() > 80) newsTitle.setTextSize(14);

            newsTitle.setText(tmpTitleStr);

            newsFromTx.setText("#" + tmpFrom);

            // Strip a leading ad block and leading image from the preview text
            if (itemText.startsWith("<div class=\"fatad\">")) {
                // 6 is the length of "</div>", so everything after the first closing div is kept.
                // The result goes back into itemText, so the detail screen also gets the text
                // without the ad block.
                itemText = itemText.substring(itemText.indexOf("</div>") + 6);
            }

            // The image blocks below are cut only from this preview copy, not from itemText.
            String tmpItemText = itemText;

            if (tmpItemText.startsWith("<p class=\"center\"><img src")) {
                // 4 is the length of "</p>".
                tmpItemText = tmpItemText.substring(tmpItemText.indexOf("</p>") + 4);
            }

            if (tmpItemText.startsWith("<div class=\"content-image\">")) {
                tmpItemText = tmpItemText.substring(tmpItemText.indexOf("</div>") + 6);
            }

            // Html.fromHtml turns the remaining markup into styled text for the preview.
            newsText.setText(Html.fromHtml(tmpItemText));

            // The publish moment is rebuilt from "time" in "HH:mm" form plus numeric "day",
            // "month" and "year" strings; "14:05" gives hour 14 and minute 5. parseInt throws if a
            // part is not a plain number, and a time without a colon has no time[1].
            String time[] = news.get("time").split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(news.get("day")));
            // Calendar months are zero-based, so a stored month of "1" becomes 0, January.
            calendar.set(Calendar.MONTH, Integer.parseInt(news.get("month")) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(news.get("year")));


            Calendar currentCalendar = Calendar.getInstance();

            // Formats the gap between that moment and now as relative text such as "5 minutes
            // ago", with seconds as the smallest unit.
            CharSequence timeago = DateUtils.getRelativeTimeSpanString(
                    calendar.getTimeInMillis(),
                    currentCalendar.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);


            newsDate.setText(timeago);

            newsComment.setText(news.get("comment"));
            newsScore.setText(news.get("score"));
            newsView.setText(news.get("view"));

            // A row without an image URL still has the nofoto drawable loaded, which also replaces
            // any picture left from the holder's previous item. A URL that fails to load falls
            // back to nofoto, and a theme-dependent placeholder shows while loading.
            if (!news.get("image").isEmpty()) {
                Picasso.with(getContext()).load(news.get("image")).placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext())).error(R.drawable.nofoto).into(image);
            } else {
                Picasso.with(getContext()).load(R.drawable.nofoto).error(R.drawable.nofoto).into(image);
            }

        }
    }
}
