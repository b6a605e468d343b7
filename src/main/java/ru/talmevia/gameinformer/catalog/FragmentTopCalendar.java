/*
 * Shows a ranked list of game entries in a RecyclerView, numbers each row by its place in the full
 * list, and opens CatalogDetail when a content row is tapped. onViewCreated takes the list from
 * MainActivity.getCalendarTopList and gives it to an inner adapter that keeps the untouched
 * source, the platform/genre filter result and the displayed search result taken from that filter
 * result. Each filter call reapplies the last search text, so the two narrowings stack. Holders
 * read the fragment's theme, place and gameList fields while binding, and onResume re-reads the
 * theme and rebinds every row.
 */
package ru.talmevia.gameinformer.catalog;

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
import android.widget.LinearLayout;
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
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;

public class FragmentTopCalendar extends Fragment {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    /**
     * Lower-cased text of the last search; filter passes it back to search so a filter change
     * keeps the query. Empty means no narrowing.
     */
    String searchText = "";
    /**
     * Set to "calendar" in onViewCreated; bind uses it to pick the score icon and the click
     * handler passes it to CatalogDetail.
     */
    String place = "";

    /**
     * Full list in ranked order, replaced in onViewCreated; bind finds each title's index here to
     * show its top number, whatever the adapter is currently showing.
     */
    ArrayList<HashMap<String,String>> gameList = new ArrayList<HashMap<String,String>>();

    /**
     * Position of the last bind; a row animates only when bound at a higher position than this, so
     * the first row (0) animates after the start value -1.
     */
    int lastPosition = -1;

    Theme themeClass = new Theme();
    SharedPreferences themePref;
    /**
     * "light" or "dark" in practice; an empty preference becomes "light" in onViewCreated and
     * onResume.
     */
    String theme = "";

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public FragmentTopCalendar(){}

    public void filterUpdate(String filterPlatformsString, String filterGenreString){
        // Does nothing before the adapter exists: catalog.Calendar gets its first filter result
        // before its pages are laid out.
        if (adapter != null)
            adapter.filter(filterPlatformsString, filterGenreString);
    }

    /**
     * Any exception is swallowed, including the NullPointerException from a null adapter before
     * onViewCreated; the text is then dropped and not stored in searchText.
     */
    public void searchUpdate(String text){
        try {
            adapter.search(text);
        }catch (Exception e){

        }
    }

    /**
     * Scrolls back to the first row; the exception from a null recyclerView before onViewCreated
     * is swallowed.
     */
    public void fabScroll(){
        try {
            recyclerView.smoothScrollToPosition(0);
        }catch (Exception e){

        }
    }

    /**
     * One class serves both row kinds: the content string "content" makes a game row with its
     * views and click handler, and any other string makes an ad row holding only the card and its
     * container.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        RelativeLayout container;
        RelativeLayout containerBottom;
        LinearLayout likesContainer;
        TextView catalogTitle;
        TextView catalogText;
        TextView catalogDate;
        TextView catalogPlatform;
        TextView catalogGenre;
        TextView catalogScore;
        TextView catalogComments;
        TextView catalogView;
        TextView topNumber;

        ImageView image;
        RelativeLayout nativeContainer;

        /**
         * Copies of the bound entry's fields, refreshed by every bind, because the click listener
         * is set once per holder and must send whatever entry the holder shows now.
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
        /**
         * Index into the adapter's current mDataset at the last bind; the click handler uses it to
         * raise the shown view count.
         */
        int itemPosition = 0;

        public RecyclerViewHolder(View itemView, String content) {
            super(itemView);
            type = content;

            if(type.equals("content")) {
                // The listener is attached once per holder, in the constructor, so it reads the
                // item fields at click time instead of capturing values.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Views are counted once per title on this device: the "newsviewsettings"
                        // preferences map each title to "Y" after the first tap, so later taps on
                        // that title, or on any entry with the same title, skip the update and the
                        // local increment.
                        SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        if (!viewPref.getString(itemTitle, "").equals("Y")) {
                            Helper.UpdateOtherViewCount updateView = new Helper.UpdateOtherViewCount();
                            updateView.execute("Calendar", itemTitle);
                            SharedPreferences.Editor ed = viewPref.edit();
                            ed.putString(itemTitle, "Y");
                            ed.apply();

                            // The "view" value must be an integer, spaces aside, or parseInt throws.
                            // The map is the same object held by every adapter list, so the new
                            // count shows wherever that entry appears.
                            int tmpView = Integer.parseInt(adapter.mDataset.get(itemPosition).get("view").trim());
                            adapter.mDataset.get(itemPosition).put("view", String.valueOf(tmpView + 1));
                            adapter.notifyItemChanged(itemPosition);
                        }

                        // Every tap opens the detail screen, whether or not the view was counted;
                        // the extras are the cached item fields plus the fragment's place.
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
                container = (RelativeLayout) itemView.findViewById(R.id.relCatalogContainer);
                containerBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
                likesContainer = (LinearLayout) itemView.findViewById(R.id.llbuttons);

                catalogTitle = (TextView) itemView.findViewById(R.id.textViewCatalogRowTitle);
                catalogText = (TextView) itemView.findViewById(R.id.textViewCatalogRowText);
                catalogDate = (TextView) itemView.findViewById(R.id.textViewCatalogRowDate);
                catalogPlatform = (TextView) itemView.findViewById(R.id.textViewCatalogRowPlatform);
                catalogGenre = (TextView) itemView.findViewById(R.id.textViewRowGenre);
                catalogScore = (TextView) itemView.findViewById(R.id.textViewCatalogRowScore);
                catalogComments = (TextView) itemView.findViewById(R.id.textViewCatalogRowComments);
                catalogView = (TextView) itemView.findViewById(R.id.textViewCatalogRowView);
                topNumber = (TextView) itemView.findViewById(R.id.textViewTopNumber);

                image = (ImageView) itemView.findViewById(R.id.imageViewCatalogRow);
                topNumber.setVisibility(View.VISIBLE);
            }else {
                // Ad holders leave every content view null, so bind has to branch on type exactly
                // as this constructor does.
                cardView = (CardView) itemView.findViewById(R.id.cardAdView);
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }


        /**
         * Content rows get theme colours, text, icons, counters and an image; any other row builds
         * and loads a fresh ad view each time it is bound.
         */
        public void bind(HashMap<String,String> game, int position) {
            if(type.equals("content")) {
                // A theme value other than "dark" or "light" sets no colours here, leaving what
                // the layout or an earlier bind set.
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

                int tmpPos = 0;
                itemPosition = position;

                // Each toString call throws if the map lacks that key, so every entry needs title,
                // date, genre, platform, description, minreq, req, autor, isdatel, site and
                // screen, plus like, comment, view and image used further down.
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
                itemScreenShots = game.get("screen").toString();

                // The top number is the position of this title in the full list
                for (int i = 0; i < gameList.size(); i++) {
                    // Titles are compared exactly and the first match wins, so duplicate titles
                    // show the first one's number. An unmatched title leaves tmpPos at 0 and shows
                    // 1. Example: a filtered row that is gameList's fourth entry finds i = 3 and
                    // shows "4".
                    if (gameList.get(i).get("title").equals(game.get("title").toString())) {
                        tmpPos = i;
                        break;
                    }
                }
                topNumber.setTextColor(getResources().getColor(R.color.colorTextSecond));
                topNumber.setText(Integer.toString(tmpPos + 1));
                Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

                catalogTitle.setTypeface(typeFaceNormal);
                catalogDate.setTypeface(typeFaceNormal);
                catalogPlatform.setTypeface(typeFaceItalic);

                // Only "catalog" gets the like icon; this fragment sets place to "calendar", so
                // its rows show the clock icon beside the "like" value.
                if (place.equals("catalog")) {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_grayxhdpi), null, null, null);
                } else {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clockxhdpi), null, null, null);
                }

                // Numeric dates (day.month.year) get the month written out; textual dates are shown as they are
                String tmpOutputDate = "";
                String tmpInputDate = game.get("date");
                // "-" is the marker for an unknown date and is replaced by a fixed phrase.
                if (tmpInputDate.equals("-")) {
                    tmpOutputDate = "Дата неизвестна";
                } else if (tmpInputDate.contains("Декабрь") || tmpInputDate.contains("Ноябрь") || tmpInputDate.contains("Октябрь") || tmpInputDate.contains("Сентябрь") || tmpInputDate.contains("Август") || tmpInputDate.contains("Июль") || tmpInputDate.contains("Июнь") || tmpInputDate.contains("Май") || tmpInputDate.contains("Апрель") || tmpInputDate.contains("Март") || tmpInputDate.contains("Февраль") || tmpInputDate.contains("Январь") || tmpInputDate.contains("г.")) {
                    tmpOutputDate = tmpInputDate;
                } else {
                    // The regex "[.]" splits on a literal dot. The input needs at least three
                    // parts, or reading index 1 or 2 throws ArrayIndexOutOfBoundsException.
                    String[] dateMassiv = tmpInputDate.split("[.]");
                    String dateStr = dateMassiv[1];

                    // Only two-digit months "01" to "12" are replaced; a part such as "7" without
                    // its zero is shown unchanged.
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
                    // Example: parts day, "07" and year become "day июля year", joined with single
                    // spaces.
                    tmpOutputDate = dateMassiv[0] + " " + dateStr + " " + dateMassiv[2];
                }

                catalogTitle.setText(game.get("title"));
                // INVISIBLE hides the text but keeps its space, so rows without a description keep
                // the same height.
                if (itemDescription.equals("Нет описания")) {
                    catalogText.setVisibility(View.INVISIBLE);
                } else {
                    // The description is HTML; fromHtml renders its markup instead of showing the
                    // tags.
                    catalogText.setText(Html.fromHtml(itemDescription));
                    catalogText.setVisibility(View.VISIBLE);
                }
                catalogDate.setText(tmpOutputDate);

                // A list "A,B" becomes "#A #B"; with "A, B" the space is kept, giving "#A  #B".
                String tmpPlatf = game.get("platform").replaceAll(",", " #");
                catalogPlatform.setText("#" + tmpPlatf);

                catalogGenre.setText(itemGenre);


                // Each counter must parse as an integer after trimming or bind throws
                // NumberFormatException; negative counts are shown as 0.
                int tmp_score = Integer.parseInt(game.get("like").trim());
                int tmp_comments = Integer.parseInt(game.get("comment").trim());
                int tmp_view = Integer.parseInt(game.get("view").trim());

                catalogScore.setText("  " + ((tmp_score < 0) ? 0 : tmp_score));

                catalogComments.setText("  " + ((tmp_comments < 0) ? 0 : tmp_comments));

                catalogView.setText("  " + ((tmp_view < 0) ? 0 : tmp_view));

                // An image address equal to this fixed default icon loads the local no_foto
                // drawable instead of fetching it.
                if (game.get("image").equals("http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png")) {
                    Picasso.with(getContext()).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
                } else {
                    // Other addresses load through Picasso with a theme-dependent placeholder
                    // while loading and no_foto if the load fails.
                    Picasso.with(getContext()).load(game.get("image")).placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext())).error(R.drawable.no_foto).into(image);
                }
            }else{
                // The ad unit key comes from "adsettings": "keymedium" for the light theme and
                // "keymediumdark" for all others, defaulting to an empty string.
                SharedPreferences adPref = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                String adKey;

                if (theme.equals("light")) {
                    adKey = adPref.getString("keymedium", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                } else {
                    adKey = adPref.getString("keymediumdark", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                }

                NativeExpressAdView adView = new NativeExpressAdView(getContext());
                RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(adLayoutParams);

                adView.setAdUnitId(adKey);

                // Width is converted to dp and reduced by 24: a 1080 px screen at density 3.0
                // gives 360 - 24 = 336 dp.
                int widthPixels = nativeContainer.getResources().getDisplayMetrics().widthPixels;
                float density = nativeContainer.getResources().getDisplayMetrics().density;
                int adWidth = Math.round(widthPixels / density-24);

                System.out.println(adWidth);
                adView.setAdSize(new AdSize(adWidth, 132));

                // A recycled ad holder would otherwise stack ad views; clearing first leaves only
                // the new one.
                nativeContainer.removeAllViews();

                nativeContainer.addView(adView);

                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
            }
        }
    }

    /**
     * Three list references: mCleanCopyDataset stays the source list passed in,
     * myFilterCopyDataset holds the filter result, and mDataset is what is shown. All three start
     * as the same object; filter and search assign new lists, so they never change the source's
     * membership, though entries are shared maps.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private ArrayList<HashMap<String,String>> mDataset;
        private ArrayList<HashMap<String,String>> mCleanCopyDataset;
        private ArrayList<HashMap<String,String>> myFilterCopyDataset;

        /**
         * View type codes for onCreateViewHolder: CONTENT inflates catalog_row and any other value
         * inflates the ad layout.
         */
        private final int CONTENT = 0;
        private final int ADS = 1;


        public RecyclerAdapter(ArrayList<HashMap<String,String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder rcv;
            if(viewType == CONTENT) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_row, parent, false);
                rcv = new RecyclerViewHolder(view, "content");
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
                rcv = new RecyclerViewHolder(view, "ad");
            }
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.bind(mDataset.get(position), position);
            // Scrolling down binds 5 after 4, so that row animates; scrolling up binds 2 after 10,
            // so it does not.
            if(position>lastPosition){
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
            }
            lastPosition = position;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops an animation still running on a row that leaves the screen, so its view is
            // recycled without it.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports CONTENT, so only game rows are created.
            return CONTENT;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

            /**
             * Lower-cases the query with the default locale, stores it in searchText, and builds a
             * new mDataset from the current filter result: an empty query keeps all of it,
             * otherwise titles containing the query case-insensitively. Example: "war" keeps "Big
             * War" because "big war" contains it.
             */
            public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String,String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            if (charText.length() == 0) {
                mDataset.addAll(myFilterCopyDataset);
            } else {
                for (HashMap game : myFilterCopyDataset) {
                    if (game.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(game);
                    }
                }
                mDataset.addAll(myDataset);
            }

            notifyDataSetChanged();
        }

        /**
         * Rebuilds both filter result and shown list from the source. Platform words come from
         * splitting the lower-cased filter on single spaces; genre words come from Filter.genres
         * and are lower-cased per comparison. Matching is by substring, so a short word also
         * matches inside longer names.
         */
        public void filter(String filterPlatform, String filterGenre) {

            ArrayList<HashMap<String,String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();
            filterPlatform = filterPlatform.toLowerCase(Locale.getDefault());

            // With both filters empty the result is the whole source again.
            if (filterPlatform.length() == 0 && filterGenre.length()==0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {
                if(filterPlatform.length() != 0 && filterGenre.length()==0){
                    for (HashMap game : mCleanCopyDataset) {
                        // An empty word, from a doubled or leading space, is contained in every
                        // platform string and keeps every entry.
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        for(String word: tmpPlatforms) {
                            if (game.get("platform").toString().toLowerCase(Locale.getDefault()).contains(word)) {
                                myDataset.add(game);
                                break;
                            }
                        }
                    }
                }

                if(filterPlatform.length() == 0 && filterGenre.length()!=0){
                    for (HashMap game : mCleanCopyDataset) {
                        String[] tmpGenres = Filter.genres(filterGenre);
                        for(String word: tmpGenres) {
                            if (game.get("genre").toString().toLowerCase(Locale.getDefault()).contains(word.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(game);
                                break;
                            }
                        }
                    }
                }

                // With both filters set an entry must match at least one platform word and at
                // least one genre word.
                if(filterPlatform.length() != 0 && filterGenre.length()!=0){
                    for (HashMap game : mCleanCopyDataset) {
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        String[] tmpGenres = Filter.genres(filterGenre);
                        boolean boolPlatf = false;
                        boolean boolGenre = false;
                        for(String word: tmpPlatforms) {
                            if (game.get("platform").toString().toLowerCase(Locale.getDefault()).contains(word)) {
                                boolPlatf=true;
                                break;
                            }
                        }
                        for(String word: tmpGenres) {
                            if (game.get("genre").toString().toLowerCase(Locale.getDefault()).contains(word.toLowerCase(Locale.getDefault()))) {
                                boolGenre=true;
                                break;
                            }
                        }
                        if(boolPlatf && boolGenre) {
                            myDataset.add(game);
                        }
                    }
                }

                mDataset.addAll(myDataset);
                // The filter result is stored separately so later searches narrow it and not the
                // full source.
                myFilterCopyDataset.addAll(mDataset);
            }
            notifyDataSetChanged();

            // Reapplies the stored query to the new filter result; this replaces mDataset again
            // and notifies a second time.
            search(searchText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topcalendar, container, false);
    }

    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Theme is read before building the list so the first binds use the stored theme.
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if(theme.isEmpty()){
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerTopCalendar);
        recyclerView.setLayoutManager(verticalLinLayout);
        // Tells the RecyclerView that changes in its items do not change its own size, so it need
        // not re-measure itself for them.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound before recycling them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        themeClass.setRecycler(recyclerView, theme, getContext().getApplicationContext());
        if(theme.equals("dark")){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        place = "calendar";

        // The same list object becomes both the ranking list used for top numbers and the
        // adapter's filter source.
        gameList = MainActivity.getCalendarTopList();


        adapter = new RecyclerAdapter(gameList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume(){
        // onViewCreated has already created the adapter and recycler, so both are non-null here.
        super.onResume();

        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if(theme.isEmpty()){
            theme = "light";
        }

        themeClass.setRecycler(recyclerView, theme, getContext());

        // Rebinds every row so a theme changed elsewhere shows in colours and placeholders on
        // return.
        adapter.notifyDataSetChanged();
    }
}
