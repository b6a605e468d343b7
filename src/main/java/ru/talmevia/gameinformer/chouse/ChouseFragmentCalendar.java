/*
 * Shows a scrollable list of game entries taken from MainActivity's calendar list, with text
 * search, platform and genre filtering, and a tap that opens CatalogDetail. onViewCreated reads
 * the saved theme and builds the adapter over MainActivity.getCalendarChouseList(). Each onResume
 * reloads that list from the calendar_game preferences and replays the current search. The adapter
 * keeps three list references (the full list, the filter result and the displayed rows): search
 * always starts from the filter result, and filter always starts from the full list. Each row
 * holder copies its game's fields when bound and sends them in an Intent when tapped.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.catalog.CatalogDetail;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;

public class ChouseFragmentCalendar extends Fragment {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    Theme themeClass = new Theme();
    /**
     * Holds "dark" or "light" once onViewCreated has run. Every holder's bind reads it to pick
     * colours and the image placeholder, so it must be set before the adapter binds any row.
     */
    String theme = "";
    /**
     * Holds the last query, lowercased, written by adapter.search. updateDataBase and filter
     * replay it so that a refresh or a filter change keeps the search; "" means no search.
     */
    String searchText = "";
    /**
     * Sent with every detail Intent and also picks the score icon in bind. Because "calendar" is
     * not "catalog", rows here get the clock icon rather than the like icon.
     */
    String place = "calendar";

    SharedPreferences themePref;

    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;

    /**
     * Replaced in onViewCreated by the list MainActivity returns; the adapter is built over that
     * same instance.
     */
    ArrayList<HashMap<String, String>> gameList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_chouse_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        // An empty stored value falls back to "light", so the theme checks in bind always see one
        // of the two known values unless something else was saved.
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()){
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerChouseCalendar);
        recyclerView.setLayoutManager(verticalLinLayout);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen row views bound, so scrolling back to them does not call bind
        // again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // Only the dark theme sets a background here; the light theme keeps the colour from the
        // layout.
        if (this.theme.equals("dark")) recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));

        gameList = MainActivity.getCalendarChouseList();

        // The constructor points all three adapter lists at gameList, so the first rows shown are
        // the unfiltered list in its stored order.
        adapter = new RecyclerAdapter(gameList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, after onViewCreated on first display, so the
        // adapter already exists when updateDataBase calls search.
        updateDataBase();
    }

    public void updateDataBase(){
        // These preferences are handed to MainActivity, which rebuilds the calendar list from them
        // before the list is read back.
        SharedPreferences prefAppCalendar = getActivity().getSharedPreferences("calendar_game", Context.MODE_PRIVATE);

        MainActivity.ReloadChouseCalendar(prefAppCalendar);
        // The adapter keeps the list it was built with, so this refresh reaches the screen only
        // through that same list instance; reassigning gameList alone does not change the rows
        // shown. The search is run again on it, so a search result drops the rows removed here.
        this.gameList = MainActivity.getCalendarChouseList();
        adapter.search(searchText);
    }

    public void fabScroll() {
        try {
            // Any exception from the scroll is caught and ignored, so a call made before the view
            // exists has no effect.
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e){
        }
    }

    /**
     * A holder is built either for a content row or for an ad row, as set by the content argument,
     * and bind branches on that same type.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        RelativeLayout containerBottom;
        TextView catalogTitle;
        TextView catalogText;
        TextView catalogDate;
        TextView catalogPlatform;
        TextView catalogGenre;
        TextView catalogScore;
        TextView catalogComments;
        ImageView image;

        RelativeLayout nativeContainer;

        /**
         * These are written in bind and read by the click listener only when the row is tapped, so
         * a tap always sends the fields of the game the holder last showed.
         */
        String itemTitle = "";
        String itemDate = "";
        String itemGenre = "";
        String itemPlatform = "";
        String itemDescription = "";
        String itemMinReq = "";
        String itemReq = "";
        String itemAutor = "";
        String itemIsdatel = "";
        String itemSite = "";
        String itemScreenShots = "";

        String type = "";

        public RecyclerViewHolder(View itemView, String content) {
            super(itemView);
            type = content;

            // Only content holders get a click listener and look up the catalog views; for any
            // other type those fields stay null and bind must not touch them.
            if (type.equals("content")) {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        // The view count is sent only on the first tap of each title. The title is
                        // stored as "Y" in newsviewsettings, so later taps, and other games with
                        // the same title, skip the update.
                        if (!viewPref.getString(itemTitle, "").equals("Y")){
                            Helper.UpdateOtherViewCount update = new Helper.UpdateOtherViewCount();
                            update.execute("Calendar", itemTitle);
                            SharedPreferences.Editor ed = viewPref.edit();
                            ed.putString(itemTitle, "Y");
                            ed.apply();
                        }

                        // Every copied field is passed under its own key, together with place, so
                        // the detail screen gets the game's data without a lookup.
                        Intent catalogDetailIntent = new Intent(getActivity(), CatalogDetail.class);
                        catalogDetailIntent.putExtra("title", itemTitle);
                        catalogDetailIntent.putExtra("date", itemDate);
                        catalogDetailIntent.putExtra("genre", itemGenre);
                        catalogDetailIntent.putExtra("platform", itemPlatform);
                        catalogDetailIntent.putExtra("description", itemDescription);
                        catalogDetailIntent.putExtra("minreq", itemMinReq);
                        catalogDetailIntent.putExtra("req", itemReq);
                        catalogDetailIntent.putExtra("autor", itemAutor);
                        catalogDetailIntent.putExtra("isdatel", itemIsdatel);
                        catalogDetailIntent.putExtra("site", itemSite);
                        catalogDetailIntent.putExtra("screenshot", itemScreenShots);
                        catalogDetailIntent.putExtra("place", place);
                        startActivity(catalogDetailIntent);
                    }
                });

                container =  (RelativeLayout) itemView.findViewById(R.id.relCatalogContainer);
                containerBottom =  (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);

                catalogTitle = (TextView) itemView.findViewById(R.id.textViewCatalogRowTitle);
                catalogText = (TextView) itemView.findViewById(R.id.textViewCatalogRowText);
                catalogDate = (TextView) itemView.findViewById(R.id.textViewCatalogRowDate);
                catalogPlatform = (TextView) itemView.findViewById(R.id.textViewCatalogRowPlatform);
                catalogGenre = (TextView) itemView.findViewById(R.id.textViewRowGenre);
                catalogScore = (TextView) itemView.findViewById(R.id.textViewCatalogRowScore);
                catalogComments = (TextView) itemView.findViewById(R.id.textViewCatalogRowComments);
                image = (ImageView) itemView.findViewById(R.id.imageViewCatalogRow);

            } else {

                nativeContainer =  (RelativeLayout) itemView.findViewById(R.id.relAdView);

            }
        }

        public void bind(HashMap<String, String> game, int position) {

            if (type.equals("content")) {

                // Colours are set on every bind because holders are reused. A row first bound
                // under one theme keeps no stale colours when it is reused, as long as the theme
                // is dark or light.
                if (theme.equals("dark")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    catalogText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                }

                if (theme.equals("light")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorFon2));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    catalogText.setTextColor(getResources().getColor(R.color.colorBlack));
                }

                // Each of these keys must be in every game map; a missing key returns null, and
                // toString then throws.
                itemTitle = game.get("title").toString();
                itemDate = game.get("date").toString();
                itemGenre = game.get("genre").toString();
                itemPlatform = game.get("platform").toString();
                itemDescription = game.get("description").toString();
                itemMinReq = game.get("minreq").toString();
                itemReq = game.get("req").toString();
                itemAutor = game.get("autor").toString();
                itemIsdatel = game.get("isdatel").toString();
                itemSite = game.get("site").toString();
                itemScreenShots = game.get("screenshot").toString();

                Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");
                catalogTitle.setTypeface(typeFaceNormal);
                catalogText.setTypeface(typeFaceNormal);
                catalogDate.setTypeface(typeFaceNormal);
                catalogPlatform.setTypeface(typeFaceItalic);

                // With place fixed to "calendar" this takes the else branch and shows the clock
                // icon beside the score text.
                if (place.equals("catalog")) {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_grayxhdpi), null, null, null);
                } else {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clockxhdpi), null, null, null);
                }

                String tmpInputDate = game.get("date");
                String tmpOutputDate = "";

                // Numeric dates (dd.MM.yyyy) are rewritten with the month name; textual dates are shown as is
                if (tmpInputDate.equals("-")){
                    tmpOutputDate = "Дата неизвестна";
                } else if (tmpInputDate.contains("Декабрь") | tmpInputDate.contains("Ноябрь") | tmpInputDate.contains("Октябрь") | tmpInputDate.contains("Сентябрь") | tmpInputDate.contains("Август") | tmpInputDate.contains("Июль") | tmpInputDate.contains("Июнь") | tmpInputDate.contains("Май") | tmpInputDate.contains("Апрель") | tmpInputDate.contains("Март") | tmpInputDate.contains("Февраль") | tmpInputDate.contains("Январь") | tmpInputDate.contains("г.")){
                    tmpOutputDate = tmpInputDate;
                } else {
                    // Splitting on a literal dot turns a value of the form d.03.y into [d, "03",
                    // y], and the month part becomes "марта", giving "d марта y". A month part
                    // other than 01 to 12 stays as digits, and a value with fewer than two dots
                    // makes the index access throw.
                    String[] dateMassiv = tmpInputDate.split("[.]");
                    String dateStr = dateMassiv[1];

                    if (dateStr.equals("01")) dateStr = "января";
                    if (dateStr.equals("02")) dateStr = "февраля";
                    if (dateStr.equals("03")) dateStr = "марта";
                    if (dateStr.equals("04")) dateStr = "апреля";
                    if (dateStr.equals("05")) dateStr = "мая";
                    if (dateStr.equals("06")) dateStr = "июня";
                    if (dateStr.equals("07")) dateStr = "июля";
                    if (dateStr.equals("08")) dateStr = "августа";
                    if (dateStr.equals("09")) dateStr = "сентября";
                    if (dateStr.equals("10")) dateStr = "октября";
                    if (dateStr.equals("11")) dateStr = "ноября";
                    if (dateStr.equals("12")) dateStr = "декабря";

                    tmpOutputDate = dateMassiv[0] + " " + dateStr + " " + dateMassiv[2];
                }

                catalogTitle.setText(game.get("title"));
                // This exact placeholder description hides the text view. INVISIBLE keeps its
                // space in the layout, and a reused holder shows it again in the else branch.
                if (itemDescription.equals("Нет описания")) {
                    catalogText.setVisibility(View.INVISIBLE);
                } else {
                    catalogText.setText(Html.fromHtml(itemDescription));
                    catalogText.setVisibility(View.VISIBLE);
                }
                catalogDate.setText(tmpOutputDate);
                // Commas become " #" and one "#" is put in front, so a platform value "x,y" is
                // shown as "#x #y".
                String tmpPlatf = game.get("platform").replaceAll(",", " #");
                catalogPlatform.setText("#" + tmpPlatf);
                catalogGenre.setText(itemGenre);
                // The score view shows the like value with a leading space, set apart from the
                // icon placed on its left.
                catalogScore.setText(" " + game.get("like"));
                catalogComments.setText(" " + game.get("comment"));

                // When the image URL equals this fixed string, the bundled no_foto drawable is
                // loaded directly instead of fetching the remote file. Any other URL gets a
                // theme-based placeholder while it loads and no_foto if loading fails.
                if (game.get("image").equals("http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png")) {
                    Picasso
                            .with(getContext())
                            .load(R.drawable.no_foto)
                            .error(R.drawable.no_foto)
                            .into(image);
                } else {
                    Picasso
                            .with(getContext())
                            .load(game.get("image"))
                            .placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext()))
                            .error(R.drawable.no_foto)
                            .into(image);
                }

            } else {

                SharedPreferences adPref = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                // The ad unit id comes from adsettings under keymedium; an empty string is used
                // when nothing was stored.
                String adKey = adPref.getString("keymedium", "");

                NativeExpressAdView adView = new NativeExpressAdView(getContext());
                adView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                adView.setAdUnitId(adKey);

                DisplayMetrics displayMetrics = nativeContainer.getResources().getDisplayMetrics();
                // Converts the screen width from pixels to dp and leaves 24 dp of margin. For
                // example, 1080 px at density 3 gives 360 dp and an ad width of 336.
                float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
                int adWidth = Math.round(dpWidth - 24);
                System.out.println(adWidth);
                adView.setAdSize(new AdSize(adWidth, 132));
                // Clearing first keeps one ad view in the container when a holder is bound again.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);

                AdRequest request = new AdRequest.Builder()
                        .build();

                adView.loadAd(request);

            }

        }

    }

    /**
     * mDataset is what the RecyclerView shows, myFilterCopyDataset is the result of the latest
     * filter, and mCleanCopyDataset is the full list the filter starts from.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;

        private final int CONTENT = 0;
        private final int ADS = 1;

        /**
         * All three references start as the same list object. search and filter later replace
         * mDataset and myFilterCopyDataset with new lists, while mCleanCopyDataset keeps pointing
         * at the list passed in.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            this.mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder holder;

            if (viewType == CONTENT) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_row, parent, false);
                holder = new RecyclerViewHolder(view, "content");
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
                holder = new RecyclerViewHolder(view, "ad");
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Binds from mDataset, the displayed list, so positions refer to the current search
            // result and not to the full list.
            holder.bind(this.mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports CONTENT, so onCreateViewHolder inflates catalog_row for every
            // row.
            return CONTENT;
        }

        @Override
        public int getItemCount() {
            return this.mDataset.size();
        }

        public void search(String charText) {
            // The lowercased query is also stored in the fragment's searchText, which lets
            // updateDataBase and filter replay the same search later.
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;

            ArrayList<HashMap<String, String>> myDataset =  new ArrayList<>();
            // A new list is built on each search, so changes to the source lists after this point
            // do not change the rows until search or filter runs again.
            mDataset = new ArrayList<>();

            // An empty query shows the whole filter result. Otherwise a title is kept when its
            // lowercased text contains the query, so "war" matches a title "Star Wars".
            if (charText.length() == 0) {
                mDataset.addAll(myFilterCopyDataset);
            } else {
                for (HashMap item : myFilterCopyDataset) {
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }

            this.notifyDataSetChanged();
        }

        /**
         * Always starts from mCleanCopyDataset. Within platforms or within genres any
         * space-separated word may match, and when both are given a game must match one platform
         * word and one genre word.
         */
        public void filter(String filterPlatform, String filterGenre) {
            ArrayList<HashMap<String, String>> myDataset =  new ArrayList<>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();
            // Only the platform string is lowercased here. Genre words are lowercased one by one
            // during comparison, so both checks ignore case.
            filterPlatform =  filterPlatform.toLowerCase(Locale.getDefault());

            if ((filterPlatform.length() == 0) && (filterGenre.length() == 0)) {

                // With no platform and no genre the filter result becomes a new copy of the full
                // list. Later searches read that copy, not the list object MainActivity returned.
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);

            } else {

                if ((filterPlatform.length() != 0) && (filterGenre.length() == 0)) {
                    for (HashMap item : mCleanCopyDataset) {
                        // The split is redone for every item. A game is added at most once per
                        // item because of the break after its first matching word.
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        for (String str : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(str)) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }

                if ((filterPlatform.length() == 0) && (filterGenre.length() != 0)) {
                    for (HashMap item : mCleanCopyDataset) {
                        String[] tmpGenres = filterGenre.split(" ");
                        for (String str : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(str.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }

                if ((filterPlatform.length() != 0) && (filterGenre.length() != 0)) {
                    for (HashMap item : mCleanCopyDataset) {
                        boolean boolPlatf = false;
                        boolean boolGenre = false;
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        String[] tmpGenres = filterGenre.split(" ");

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

                        // A game is kept only if both flags are set, for example platform words
                        // "pc xbox" and genre "rpg" need an item whose platform contains "pc" or
                        // "xbox" and whose genre contains "rpg".
                        if ((boolPlatf) && (boolGenre)) myDataset.add(item);
                    }
                }

                mDataset.addAll(myDataset);
                // The filter result is saved so that later search calls narrow this subset and not
                // the full list.
                myFilterCopyDataset.addAll(mDataset);
            }

            this.notifyDataSetChanged();
            // Runs the stored query on the new filter result, so filtering does not clear an
            // active search; search notifies the adapter again after narrowing the rows.
            search(searchText);
        }

    }

    public void filterUpdate(String filterPlatformsString, String filterGenreString) {
    }

    public void searchUpdate(String searchText) {
        try {
            // Any exception from the search is caught and ignored, so a call made before
            // onViewCreated has built the adapter does nothing.
            adapter.search(searchText);
        } catch (Exception e) {
        }
    }

}
