/*
 * Shows the game catalog as a themed, scrolling list of cards and opens a detail screen when a
 * card is tapped. onViewCreated takes the list returned by MainActivity.getCatalogList, wraps it
 * in RecyclerAdapter and reads the saved theme, which each row's bind then uses to pick its
 * colours. onResume reads the theme again and rebinds every row. The public methods narrow the
 * list by title or by platform and genre, or scroll back to the top. The adapter keeps the
 * unfiltered list, the filtered list and the list on screen, and every filter pass reapplies the
 * last search text so the two kinds of narrowing stay combined.
 */
package ru.talmevia.gameinformer.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import ru.talmevia.gameinformer.Filter;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.catalog.CatalogDetail;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;

/**
 * The fields below are shared by both inner classes: theme and place are read inside every bind,
 * so a change to them shows on a row only when that row is next bound.
 */
public class FragmentCatalog extends Fragment implements MysqlConnect {

    /**
     * Stays null until onViewCreated runs, which is why the public methods below guard their
     * calls.
     */
    RecyclerView recyclerView;
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;
    RecyclerAdapter adapter;
    /**
     * The last search query, already lowercased; filter passes it back to search so a new filter
     * keeps the current search. An empty value means no search.
     */
    String searchText = "";

    /**
     * Set only to "catalog" in this class. bind uses it to choose the like icon over the clock
     * icon, and it is passed to the detail screen as the "place" extra.
     */
    String place = "catalog";
    Theme themeClass = new Theme();
    SharedPreferences themePref;
    /**
     * Holds "light" or "dark" once read; an empty stored preference falls back to "light".
     */
    String theme = "";
    /**
     * Position of the last bound row. Starting at -1 lets the row at position 0 animate on first
     * display.
     */
    int lastPosition = -1;

    /**
     * Replaced in onViewCreated by the list from MainActivity, which then becomes the adapter's
     * data.
     */
    ArrayList<HashMap<String, String>> newsList = new ArrayList<>();

    /**
     * Hands the query to the adapter. If the adapter does not exist yet, the exception is
     * swallowed and the call does nothing.
     */
    public void searchUpdate(String search) {
        try {
            adapter.search(search);
        }catch(Exception e){}
    }

    /**
     * Smooth-scrolls to the first row. A call made before the view exists is caught and ignored.
     */
    public void fabScroll() {
        try {
            recyclerView.smoothScrollToPosition(0);
        }catch(Exception e){}
    }

    /**
     * Hands the platform and genre strings to the adapter. Calls made before the adapter exists
     * are ignored through the empty catch.
     */
    public void filterUpdate(String filterPlatformsString, String filterGenreString) {
        try {
            adapter.filter(filterPlatformsString, filterGenreString);
        }catch(Exception e){}
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme may have changed while another screen was in front, so it is read again on
        // every resume.
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()){
            theme = "light";
        }
        themeClass.setRecycler(recyclerView, theme, getContext());
        // Forces every visible row to rebind, so the colours chosen in bind follow the theme that
        // was just read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here as well, because the first rows are bound before onResume could set the theme.
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()){
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = view.findViewById(R.id.recyclerMain);
        // Only the vertical manager is attached; rows stack top to bottom.
        recyclerView.setLayoutManager(verticalLinLayout);
        // Tells RecyclerView that changes to the adapter content never resize the RecyclerView
        // itself, so it can skip remeasuring itself on each notify.
        recyclerView.setHasFixedSize(true);
        //Оптимизация RecyclerView =================
        recyclerView.setItemViewCacheSize(20);
        // Together with the 20-view cache above, this keeps rendered rows around so fast scrolling
        // rebinds and redraws less.
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        //===========================================

        themeClass.setRecycler(recyclerView, theme, getContext().getApplicationContext());
        // The dark background is set here in addition to the theme helper call above, and only for
        // the dark theme.
        if (theme.equals("dark")) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        place = "catalog";
        newsList = MainActivity.getCatalogList();

        // The adapter stores this list without copying it and uses it as its unfiltered source.
        adapter = new RecyclerAdapter(newsList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * One holder type serves both content rows and ad rows; the type string given to the
     * constructor decides which views exist and which branch bind takes.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder{

        /**
         * The item fields cache the strings from the last bind, because the click listener set in
         * the constructor reads them at tap time rather than from the data list.
         */
        String itemTitle = "";
        String itemDate = "";
        String itemGenre = "";
        String itemPlatform = "";
        String itemDescriptionStr = "";
        String itemMinReqStr = "";
        String itemReqStr = "";
        String itemAutorStr = "";
        String itemIsdatelStr = "";
        String itemSiteStr = "";
        String itemScreenShotsStr = "";
        /**
         * Either "content" or "ad", as passed by onCreateViewHolder; both the constructor and bind
         * branch on it.
         */
        String type = "";

        RelativeLayout catLoad, container, containerBottom;
        TextView catalogTitle, catalogText, catalogDate, catalogPlatform, catalogGenre, catalogScore, catalogComments, catalogView;
        ImageView image;
        CardView cardView;
        RelativeLayout nativeContainer;



        /**
         * The constructor sets the click listener and looks up views only for content rows. Ad
         * rows leave those views null, which is why bind must test the same type before touching
         * them.
         */
        public RecyclerViewHolder(final View itemView, String content) {
            super(itemView);
            type = content;

            if (type.equals("content")) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Обновление счетчика =====================================================
                        SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        // The preference file stores "Y" under each title that has been opened.
                        // The view counter update is therefore sent at most once per title, and
                        // later taps only open the detail screen.
                        if (!viewPref.getString(itemTitle,"").equals("Y")) {
                            Helper.UpdateOtherViewCount update = new Helper.UpdateOtherViewCount();
                            // Sends the section name "Catalog" together with the title so the
                            // shared helper knows which counter to raise.
                            update.execute("Catalog", itemTitle);
                            SharedPreferences.Editor ed = viewPref.edit();
                            ed.putString(itemTitle,"Y");
                            ed.apply();
                        }
                        //===========================================================================

                        Intent catalogDetailIntent = new Intent(getActivity(), CatalogDetail.class);
                        catalogDetailIntent.putExtra("title", itemTitle);
                        catalogDetailIntent.putExtra("date", itemDate);
                        catalogDetailIntent.putExtra("genre", itemGenre);
                        catalogDetailIntent.putExtra("platform", itemPlatform);
                        catalogDetailIntent.putExtra("description", itemDescriptionStr);
                        catalogDetailIntent.putExtra("minreq", itemMinReqStr);
                        catalogDetailIntent.putExtra("req", itemReqStr);
                        catalogDetailIntent.putExtra("autor", itemAutorStr);
                        catalogDetailIntent.putExtra("isdatel", itemIsdatelStr);
                        catalogDetailIntent.putExtra("site", itemSiteStr);
                        catalogDetailIntent.putExtra("screenshot", itemScreenShotsStr);
                        catalogDetailIntent.putExtra("place", place);
                        startActivity(catalogDetailIntent);
                    }
                });

                // Views for content rows. Each is filled again on every bind because holders are
                // recycled between rows.
                catLoad = itemView.findViewById(R.id.relLoad);
                container = itemView.findViewById(R.id.relCatalogContainer);
                containerBottom = itemView.findViewById(R.id.relativNewsBottom);
                catalogTitle = itemView.findViewById(R.id.textViewCatalogRowTitle);
                catalogText = itemView.findViewById(R.id.textViewCatalogRowText);
                catalogDate = itemView.findViewById(R.id.textViewCatalogRowDate);
                catalogPlatform = itemView.findViewById(R.id.textViewCatalogRowPlatform);
                catalogGenre = itemView.findViewById(R.id.textViewRowGenre);
                catalogScore = itemView.findViewById(R.id.textViewCatalogRowScore);
                catalogComments = itemView.findViewById(R.id.textViewCatalogRowComments);
                catalogView = itemView.findViewById(R.id.textViewCatalogRowView);
                image = itemView.findViewById(R.id.imageViewCatalogRow);
            }else {
                // An ad row has only a card and an empty container; the ad view itself is created
                // in bind.
                cardView = itemView.findViewById(R.id.cardAdView);
                nativeContainer = itemView.findViewById(R.id.relAdView);
            }
        }

        /**
         * Fills a recycled holder from one map of the list. Values missing from the map arrive as
         * null, so cached fields may be null.
         */
        public void bind(HashMap<String, String> adapterData, int position){
            if (type.equals("content")) {
                // Dark colours for the card. A theme value other than "dark" or "light" matches
                // neither block and leaves the colours from the previous bind.
                if (theme.equals("dark")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    catalogText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                }

                if (theme.equals("light")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    catalogText.setTextColor(getResources().getColor(R.color.colorBlack));
                }

                itemTitle = adapterData.get("title");
                itemDate = adapterData.get("date");
                itemGenre = adapterData.get("genre");
                itemPlatform = adapterData.get("platform");
                itemDescriptionStr = adapterData.get("description");
                itemMinReqStr = adapterData.get("minreq");
                itemReqStr = adapterData.get("req");
                itemAutorStr = adapterData.get("autor");
                itemIsdatelStr = adapterData.get("isdatel");
                itemSiteStr = adapterData.get("site");
                itemScreenShotsStr = adapterData.get("screenshot");

                // The three typefaces are loaded from assets again on every bind; the bold one is
                // loaded but not applied to any view.
                Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

                //Добавления шрифтов
                catalogTitle.setTypeface(typeFaceNormal);
                catalogText.setTypeface(typeFaceNormal);
                catalogDate.setTypeface(typeFaceNormal);
                catalogPlatform.setTypeface(typeFaceItalic);

                // The score icon depends on place: a like icon in the catalog, a clock icon
                // otherwise.
                if (place.equals("catalog")){
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_grayxhdpi), null, null, null);
                }else{
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clockxhdpi), null, null, null);
                }

                String tmpInputDate = adapterData.get("date");
                // Strips the "release date" label, leaving the rest, including any leading space,
                // for the checks below.
                tmpInputDate = tmpInputDate.replaceAll("Дата выхода:","");
                String tmpOutputDate = "Дата неизвестна";
                try {
                    // A bare "-" means no known date, which is shown with the same "date unknown"
                    // text as the default.
                    if (tmpInputDate.equals("-")) {
                        tmpOutputDate = "Дата неизвестна";
                    } else if (tmpInputDate.contains("Декабрь") || tmpInputDate.contains("Ноябрь") || tmpInputDate.contains("Октябрь")
                            || tmpInputDate.contains("Сентябрь") || tmpInputDate.contains("Август") || tmpInputDate.contains("Июль")
                            || tmpInputDate.contains("Июнь") || tmpInputDate.contains("Май") || tmpInputDate.contains("Апрель")
                            || tmpInputDate.contains("Март") || tmpInputDate.contains("Февраль") || tmpInputDate.contains("Январь")
                            || tmpInputDate.contains("г.")) {
                        // Dates that already contain a month name or the "г." year mark are shown
                        // as they are.
                        tmpOutputDate = tmpInputDate;
                    } else {
                        // A numeric day.month.year string is split on dots. For example "
                        // 12.05.2015" gives " 12", "05" and "2015", and the result is " 12 мая
                        // 2015".
                        String[] dateMassiv = tmpInputDate.split("[.]");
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
                        // If there are fewer than three parts, the index error is caught and the
                        // "date unknown" default stays. A month number outside 01 to 12 is shown
                        // as the number itself.
                        tmpOutputDate = dateMassiv[0] + " " + dateStr + " " + dateMassiv[2];
                    }
                }catch (Exception e){}

                // A single space stands in for a missing title so that length() and setText have a
                // value.
                String tmpTitleStr = " ";
                if (adapterData.get("title") != null){
                    tmpTitleStr = adapterData.get("title");
                }
                // Longer titles get smaller text. A 60-character title first gets 18 and then 16,
                // while lengths 21 to 30 match no branch and keep the size the view already had.
                if (tmpTitleStr.length() <= 20){catalogTitle.setTextSize(20);}
                if (tmpTitleStr.length() > 30){catalogTitle.setTextSize(18);}
                if (tmpTitleStr.length() > 50){catalogTitle.setTextSize(16);}
                catalogTitle.setText(tmpTitleStr);

                // The fixed "no description" text hides the body but keeps its space (INVISIBLE,
                // not GONE). Any other text is rendered as HTML.
                if (itemDescriptionStr.toString().equals("Нет описания")){
                    catalogText.setVisibility(View.INVISIBLE);
                }else{
                    catalogText.setText(Html.fromHtml(itemDescriptionStr));
                    catalogText.setVisibility(View.VISIBLE);
                }

                catalogDate.setText(tmpOutputDate);
                // Commas become hashtags, for example "PC,PS4" becomes "#PC #PS4". A missing
                // platform shows a lone "#".
                String tmpPlatf = adapterData.get("platform") == null ? "" : adapterData.get("platform").replaceAll(",", " #");
                catalogPlatform.setText("#" + tmpPlatf);
                catalogGenre.setText(itemGenre);

                // The two leading spaces separate each number from the icon drawn to its left.
                catalogScore.setText("  " + adapterData.get("like").trim());
                catalogComments.setText("  " + adapterData.get("comment").trim());
                catalogView.setText("  " + adapterData.get("view").trim());

                // When the image field equals a fixed default-icon address, the local no-photo
                // image is shown instead of loading it over the network.
                if (adapterData.get("image").equals("http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png")) {
                    Picasso.with(getActivity()).load(R.drawable.no_foto).
                            error(R.drawable.no_foto).into(image);
                } else {
                    // Other images load through Picasso with a placeholder that depends on the
                    // theme, and fall back to the no-photo image on error.
                    Picasso.with(getActivity()).load(adapterData.get("image")).
                            placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext()))
                            .error(R.drawable.no_foto).into(image);
                }

            }else{
                // Загрузка рекламы в теле рецклера ====================================================================
                SharedPreferences adPref = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                // The ad unit key comes from stored settings, with a separate key for the dark
                // theme; both branches style the container the same way.
                String adKey;
                if (theme.equals("light")) {
                    adKey = adPref.getString("keymedium", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                }else{
                    adKey = adPref.getString("keymediumdark", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                }

                // A new ad view is created on every bind, and removeAllViews below keeps a
                // recycled container from holding more than one.
                NativeExpressAdView adView = new NativeExpressAdView(getActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                adView.setLayoutParams(params);
                adView.setAdUnitId(adKey);

                // The ad width in dp is the screen width in dp less 24. For example 1080 px at
                // density 3.0 gives 360 dp, so the ad is 336 by 132 dp.
                int adWidth = Math.round(nativeContainer.getResources().getDisplayMetrics().widthPixels /
                        nativeContainer.getResources().getDisplayMetrics().density - 24);
                adView.setAdSize(new AdSize(adWidth, 132));
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);

                // A default request with no targeting; loading runs inside the ad view after this
                // call returns.
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
                // =====================================================================================================
            }
        }


    }

    /**
     * Shows mDataset, which search and filter rebuild from the other two lists and then announce
     * with notifyDataSetChanged.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        /**
         * View type codes; onCreateViewHolder maps CONTENT to a catalog row and any other value to
         * an ad row.
         */
        private final int CONTENT = 0, ADS = 1;
        private ArrayList<HashMap<String, String>> mDataset;
        /**
         * The unfiltered source, used by filter as its starting set.
         */
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        /**
         * The output of the last filter, used by search as its starting set.
         */
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;

        /**
         * All three fields start as the same list object. search and filter later assign new lists
         * and never change the source list itself.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == CONTENT){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_row, parent, false);
                return new RecyclerViewHolder(view, "content");
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
                return new RecyclerViewHolder(view, "ad");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Binding must come before the animation so the row already shows its new content when
            // the animation starts.
            holder.bind(mDataset.get(position), position);

            // Анимация при выводе вьюшки =======
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
            }
            lastPosition = position;
            // ===================================
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears any animation still running so a recycled view does not carry it into its
            // next row.
            holder.itemView.clearAnimation(); // Анимация при выводе вьюшки =======
        }

        @Override
        public int getItemViewType(int position) {
            // Returns CONTENT for every position, so onCreateViewHolder builds catalog rows.
            return CONTENT;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Rebuilds the shown list from the filtered list, keeping items whose lowercased title
         * contains the lowercased query. Items without a title never match, and an empty query
         * restores the whole filtered list.
         */
        public void search(String text) {
            String charText = text.toLowerCase(Locale.getDefault());
            // Saved so a later filter call can apply the same query again.
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();

            if (charText.length()==0){
                mDataset.addAll(myFilterCopyDataset);
            }else{
                for (HashMap<String, String> item : myFilterCopyDataset) {
                    if (item.get("title") != null && item.get("title").toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the filtered list from the unfiltered source. Within platforms or genres a
         * single match is enough, and when both are given an item must match in each. Items that
         * lack the checked field throw inside the inner try and are simply skipped.
         */
        public void filter(String filterPlatformsString, String filterGenreString){

            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();

            try {
                String filterPlatforms = filterPlatformsString.toLowerCase(Locale.getDefault());
                // With both strings empty, every filter is cleared and the full source is
                // restored.
                if (filterPlatforms.length() == 0 && filterGenreString.length() == 0){
                    myFilterCopyDataset.addAll(mCleanCopyDataset);
                    mDataset.addAll(mCleanCopyDataset);
                }else {
                    if (filterPlatforms.length() != 0 && filterGenreString.length() == 0){
                        for (HashMap<String, String> item : mCleanCopyDataset) {
                            // The platform string is split on single spaces into lowercase tokens.
                            // Each token is a substring test, so "ps" matches both "ps3" and
                            // "ps4".
                            String[] tmpPlatforms = filterPlatforms.split(" ");

                            for (String platformItem : tmpPlatforms) {
                                try {
                                    if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(platformItem)) {
                                        myDataset.add(item);
                                        break;
                                    }
                                }catch (Exception e){}
                            }
                        }
                    }
                    if (filterPlatforms.length() == 0 && filterGenreString.length() != 0) {
                        for (HashMap<String, String> item : mCleanCopyDataset) {
                            // The genre string is turned into an array by Filter.genres, and each
                            // entry is compared in lowercase as a substring of the item's genre.
                            String[] tmpGenres = Filter.genres(filterGenreString);

                            for (String genreItem : tmpGenres) {
                                try {
                                    if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(genreItem.toLowerCase(Locale.getDefault()))) {
                                        myDataset.add(item);
                                        break;
                                    }
                                }catch (Exception e){}
                            }
                        }
                    }
                    // Platform and genre are each found with the same rules as above, and the item
                    // is kept only if both flags are true.
                    if (filterPlatforms.length() != 0 && filterGenreString.length() != 0) {
                        for (HashMap<String, String> item : mCleanCopyDataset) {
                            String[] tmpPlatforms = filterPlatforms.split(" ");
                            String[] tmpGenres = Filter.genres(filterGenreString);
                            boolean boolPlatf = false;
                            boolean boolGenre = false;

                            for (String platformItem : tmpPlatforms) {
                                try {
                                    if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(platformItem)) {
                                        boolPlatf = true;
                                        break;
                                    }
                                }catch (Exception e){}
                            }

                            for (String genreItem : tmpGenres) {
                                try {
                                    if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(genreItem.toLowerCase(Locale.getDefault()))) {
                                        boolGenre = true;
                                        break;
                                    }
                                }catch (Exception e){}
                            }

                            if (boolPlatf && boolGenre){
                                myDataset.add(item);
                            }
                        }
                    }
                    // The result becomes both the shown list and the filtered list, so a later
                    // search narrows this filtered set.
                    mDataset.addAll(myDataset);
                    myFilterCopyDataset.addAll(mDataset);
                }
            }catch (Exception e){
                // An exception outside the per-item catches, such as a null filter string, ends
                // the rebuild with whatever has been collected so far.
                e.printStackTrace();
            }
            // Announces the filtered list. search then runs with the saved query, narrows it again
            // and announces the list a second time.
            notifyDataSetChanged();

            // если фильтруем поиск работает =================
            search(searchText);
            //=================================================
        }
    }
}
