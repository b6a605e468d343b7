/*
 * Shows the game catalog as a scrolling list of cards, one card for each map of string fields
 * taken from MainActivity's catalog list. In onViewCreated the fragment reads the theme from
 * preferences and builds a RecyclerAdapter over that list, and on each onResume it reloads the
 * catalog and re-applies the current search. The adapter keeps three lists: the full list, a
 * filtered list and a visible list. filter narrows the full list by platform and genre tokens,
 * then search narrows the filtered list by title, and the last search text stays in the fragment
 * field searchText so that later reloads and filters reuse it. Tapping a card counts a first view
 * for its title and opens CatalogDetail with the row's fields as extras.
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

/**
 * adapter and recyclerView are assigned only in onViewCreated, so a call to the public update
 * methods before then finds them null.
 */
public class ChouseFragmentCatalog extends Fragment {
    Theme themeClass = new Theme();
    SharedPreferences themePref;
    String theme = "";
    String searchText = "";
    /**
     * Sent to CatalogDetail as the "place" extra and picks the score icon in bind: "catalog" gives
     * the like icon and any other value gives the clock icon.
     */
    String place = "catalog";
    private LinearLayoutManager verticalLinLayout, horizontalLinLayout;
    RecyclerView recyclerView;
    /**
     * Reassigned from MainActivity.getCatalogChouseList() in onViewCreated and in updateDataBase.
     */
    ArrayList<HashMap<String, String>> gameList = new ArrayList<>();
    RecyclerAdapter adapter;

    public void filterUpdate(String filterPlatformsString, String filterGenreString) {

    }

    /**
     * Reloads the catalog through MainActivity from the catalog_game preferences, then runs the
     * adapter's search again on it, which redraws.
     */
    public void updateDataBase() {
        SharedPreferences pref = getActivity().getSharedPreferences("catalog_game", Context.MODE_PRIVATE);
        MainActivity.ReloadChouseCatalog(pref);
        gameList = MainActivity.getCatalogChouseList();
        // Re-applies the stored searchText, which is already lowercased, so the visible rows stay
        // narrowed to the last query; it needs the adapter built in onViewCreated, which the
        // fragment lifecycle runs before onResume.
        adapter.search(searchText);
    }

    /**
     * Any exception is swallowed and the call then does nothing, for example a
     * NullPointerException when the adapter has not been built yet because the view does not
     * exist.
     */
    public void searchUpdate(String text) {
        try {
            adapter.search(text);
        } catch (Exception e) {

        }
    }

    /**
     * Scrolls back to the first row; as in searchUpdate, a failure such as a null recyclerView
     * before onViewCreated is ignored.
     */
    public void fabScroll() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chouse_catalog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing or empty "theme" value falls back to "light"; bind colours rows only for
        // exactly "dark" or "light".
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) {
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerChouseCatalog);
        recyclerView.setLayoutManager(verticalLinLayout);
        // Fixed size lets RecyclerView skip measuring itself again when the adapter contents
        // change, and the item cache keeps up to 20 off-screen row views bound.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_AUTO);

        // Only the list background is set here; the card colours follow the same theme value in
        // bind.
        if(theme.equals("dark")){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        // The adapter is built on the list object returned now, so its full, filtered and visible
        // lists all start as this same reference.
        gameList = MainActivity.getCatalogChouseList();
        adapter = new RecyclerAdapter(gameList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, including the first show right after
        // onViewCreated.
        updateDataBase();
    }

    /**
     * One holder class serves both row kinds: type is fixed at construction and decides which
     * views are looked up and which branch bind takes, so the views of the other kind stay null.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView catalogTitle, catalogText, catalogDate, catalogPlatform, catalogGenre, catalogScore, catalogComments;
        ImageView image;
        RelativeLayout container, containerBottom, nativeContainer;
        /**
         * Copies of the bound row's fields, overwritten on every bind; the click listener reads
         * them at click time, so a recycled holder opens the row it currently shows.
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

            if(type.equals("content")){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // View tracking is keyed by the title string in "newsviewsettings". The
                        // first click on a title sends a "Catalog" view-count update through
                        // Helper.UpdateOtherViewCount, and later clicks on the same title skip it
                        // because the flag persists in preferences. Two games with the same title
                        // share one flag.
                        SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        String viewCheck = viewPref.getString(itemTitle, "");

                        if (!viewCheck.equals("Y")){
                            //После прочтения сообщения переменной присваивается буква подтверждения
                            Helper.UpdateOtherViewCount viewNumberJob = new Helper.UpdateOtherViewCount();
                            viewNumberJob.execute("Catalog",itemTitle);

                            SharedPreferences.Editor ed = viewPref.edit();
                            ed.putString(itemTitle, "Y");
                            ed.apply();
                        }

                        // The row's text fields and place travel as string extras under these
                        // keys, so renaming a key here changes what the detail screen receives.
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

                // Looked up once per holder instead of in bind, so binding only updates views that
                // already exist.
                container = (RelativeLayout) itemView.findViewById(R.id.relCatalogContainer);
                containerBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
                catalogTitle = (TextView) itemView.findViewById(R.id.textViewCatalogRowTitle);
                catalogText = (TextView) itemView.findViewById(R.id.textViewCatalogRowText);
                catalogDate = (TextView) itemView.findViewById(R.id.textViewCatalogRowDate);
                catalogPlatform = (TextView) itemView.findViewById(R.id.textViewCatalogRowPlatform);
                catalogGenre = (TextView) itemView.findViewById(R.id.textViewRowGenre);
                catalogScore = (TextView) itemView.findViewById(R.id.textViewCatalogRowScore);
                catalogComments = (TextView) itemView.findViewById(R.id.textViewCatalogRowComments);
                image = (ImageView) itemView.findViewById(R.id.imageViewCatalogRow);
            }else {
                // Ad holders keep only the container; bind replaces its child with a new ad view
                // each time.
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }

        /**
         * For content rows this applies theme colours, copies the fields, formats the date and
         * platform tags and loads the cover; for any other type it builds and loads a native ad
         * sized to the screen.
         */
        public void bind(HashMap<String, String> gameData, int position) {
            if (type.equals("content")) {

                // Colours are set on every bind for "dark" and "light"; any other theme value
                // leaves whatever the layout or an earlier bind set.
                if(theme.equals("dark")){
                    container.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    catalogText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                }

                if(theme.equals("light")){
                    container.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorFon2));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    catalogText.setTextColor(getResources().getColor(R.color.colorBlack));
                }

                // Each map must contain all these keys; for a missing key get returns null and
                // toString throws a NullPointerException, which aborts the bind.
                itemTitle = gameData.get("title").toString();
                itemDate = gameData.get("date").toString();
                itemGenre = gameData.get("genre").toString();
                itemPlatform = gameData.get("platform").toString();
                itemDescription = gameData.get("description").toString();
                itemMinReq = gameData.get("minreq").toString();
                itemReq = gameData.get("req").toString();
                itemAutor = gameData.get("autor").toString();
                itemIsdatel = gameData.get("isdatel").toString();
                itemSite = gameData.get("site").toString();
                itemScreenShots = gameData.get("screenshot").toString();

                // Typefaces are loaded from the bundled assets on each bind; the title, text and
                // date use Regular and the platform tags use Italic.
                Typeface tfBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                Typeface tfItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface tfNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

                catalogTitle.setTypeface(tfNormal);
                catalogText.setTypeface(tfNormal);
                catalogDate.setTypeface(tfNormal);
                catalogPlatform.setTypeface(tfItalic);

                // place keeps its initial "catalog" in this class, so rows show the like icon
                // beside the score; any other value switches to a clock icon.
                if(place.equals("catalog")) {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.ic_like_grayxhdpi),
                            null, null, null);
                }else {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.ic_clockxhdpi),
                            null, null, null);
                }

                String tmpInputDate = gameData.get("date");

                String tmpOutputDate;

                // "-" marks an unknown date and is replaced by a Russian "date unknown" label.
                if(tmpInputDate.equals("-")){
                    tmpOutputDate = "Дата неизвестна";
                }else {
                    // Dates already written with a Russian month name or the "г." year suffix are
                    // shown unchanged; only other values go on to numeric parsing.
                    if (tmpInputDate.contains("Декабрь") || tmpInputDate.contains("Ноябрь") || tmpInputDate.contains("Октябрь") ||
                            tmpInputDate.contains("Сентябрь") || tmpInputDate.contains("Август") || tmpInputDate.contains("Июль") ||
                            tmpInputDate.contains("Июнь") || tmpInputDate.contains("Май") || tmpInputDate.contains("Апрель") ||
                            tmpInputDate.contains("Март") || tmpInputDate.contains("Февраль") || tmpInputDate.contains("Январь") ||
                            tmpInputDate.contains("г.")) {
                        tmpOutputDate = tmpInputDate;
                    } else {
                        // Numeric dates are split on dots as day.month.year, so "15.03.2017" gives
                        // ["15","03","2017"]; a value with fewer than three parts throws
                        // ArrayIndexOutOfBoundsException.
                        String[] dateMassiv = tmpInputDate.split("[.]");
                        String dateStr = dateMassiv[1];

                        // Month numbers become Russian genitive month names; a value outside
                        // "01".."12", such as "3" without a leading zero, stays as digits.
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

                        // Continuing the example, the card shows "15 марта 2017".
                        tmpOutputDate = dateMassiv[0] + " " + dateStr + " " + dateMassiv[2];
                    }
                }

                catalogTitle.setText(gameData.get("title"));
                // The "Нет описания" placeholder hides the text with INVISIBLE, which keeps its
                // space in the card so the layout does not shift; any other description is
                // rendered as HTML.
                if(itemDescription.equals("Нет описания")){
                    catalogText.setVisibility(View.INVISIBLE);
                }else {
                    catalogText.setText(Html.fromHtml(itemDescription));
                    catalogText.setVisibility(View.VISIBLE);
                }
                catalogDate.setText(tmpOutputDate);

                // Turns a comma list into tags: "PC,PS4" becomes "PC #PS4", and the leading "#"
                // below completes it as "#PC #PS4".
                String tmpPlatf = gameData.get("platform").replaceAll(",", " #");

                catalogPlatform.setText("#" + tmpPlatf);
                catalogGenre.setText(itemGenre);
                // The leading space separates the number from the compound drawable set above.
                catalogScore.setText(" " + gameData.get("like"));
                catalogComments.setText(" " + gameData.get("comment"));

                // Rows whose image equals this one fixed default icon address load the bundled
                // no_foto drawable instead of fetching it.
                if (gameData.get("image").equals("http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png")) {
                    Picasso.with(getContext())
                            .load(R.drawable.no_foto)
                            .error(R.drawable.no_foto)
                            .into(image);

                } else {

                    // Other images load through Picasso with a theme-dependent placeholder from
                    // Theme.imgPlaceholder and show no_foto on error.
                    Picasso.with(getContext()).load(gameData.get("image")).placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext())). error(R.drawable.no_foto).into(image);
                }

            }else {
                // The ad unit id comes from the "keymedium" entry of "adsettings" and is empty if
                // that entry is unset.
                SharedPreferences adPref = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                String adKey = adPref.getString("keymedium", "");

                NativeExpressAdView adView = new NativeExpressAdView(getContext());
                adView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                adView.setAdUnitId(adKey);

                // Ad width in dp: screen width minus side margins
                float dp = nativeContainer.getResources().getDisplayMetrics().widthPixels / nativeContainer.getResources().getDisplayMetrics().density;
                // Width in dp is screen pixels divided by density: 1080 px at density 3.0 gives
                // 360 dp, and subtracting 24 gives 336.
                int adWidth = Math.round(dp - 24f);
                System.out.println(adWidth);

                // The ad takes the screen-derived width and a fixed height of 132 dp.
                AdSize adSize = new AdSize(adWidth, 132);
                adView.setAdSize(adSize);

                // Clearing first means a rebound holder shows one ad instead of one more ad for
                // each bind.
                nativeContainer.removeAllViews();

                nativeContainer.addView(adView);

                // Each bind sends a new ad request, so an ad row that scrolls back into view loads
                // again.
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
            }
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        /**
         * mCleanCopyDataset is the full catalog, myFilterCopyDataset is the result of the last
         * filter, and mDataset holds the rows shown after search. filter and search assign new
         * lists instead of clearing old ones, so the full list is not changed by this adapter.
         */
        private ArrayList<HashMap<String, String>> mDataset, mCleanCopyDataset, myFilterCopyDataset;
        private final int CONTENT = 0;
        private final int ADS = 1;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder catalogRowHolder;
            View view;

            // Only CONTENT inflates catalog_row; any other type gets ad_row_news and an "ad"
            // holder.
            if (viewType == CONTENT){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_row, parent, false);
                catalogRowHolder = new RecyclerViewHolder(view, "content");
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
                catalogRowHolder = new RecyclerViewHolder(view, "ad");
            }
            return catalogRowHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.bind(mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.clearAnimation();
        }

        /**
         * Every position reports CONTENT, so every row this adapter creates is a catalog card and
         * the ad branch of onCreateViewHolder is not reached.
         */
        @Override
        public int getItemViewType(int position){
            return CONTENT;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Narrows the last filter result by case-insensitive title substring and stores the
         * lowercased query in the fragment's searchText, so updateDataBase and filter can apply it
         * again.
         */
        public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            // An empty query restores every row of the current filter result.
            if (charText.length() == 0) {
                mDataset.addAll(myFilterCopyDataset);
            } else {
                // For example, the query "wit" keeps a row titled "The Witcher 3" because its
                // lowercased title contains "wit".
                for (HashMap item : myFilterCopyDataset) {
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the filter result from the full list. Tokens in each argument are separated by
         * single spaces, and a field matches if it contains any of them; when both arguments are
         * given, a row needs both a platform match and a genre match.
         */
        public void filter(String filterPlatform, String filterGenre) {
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();
            // The platform text is lowercased once here and compared with lowercased platform
            // fields; genre tokens are lowercased one by one inside the loops.
            filterPlatform = filterPlatform.toLowerCase(Locale.getDefault());

            // Both arguments empty clears the filter, so the filter and visible lists become
            // copies of the full catalog.
            if (filterPlatform.length() == 0 && filterGenre.length() == 0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {
                // Platform only: "PC PS4" keeps rows whose platform contains "pc" or "ps4", and
                // break stops at the first match so each row is added once.
                if (filterPlatform.length() != 0 && filterGenre.length() == 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        String[] tmpPlatforms = filterPlatform.split(" ");

                        for(final String token : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(token)) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }
                // Genre only: "Action RPG" keeps rows whose genre contains "action" or "rpg".
                if (filterPlatform.length() == 0 && filterGenre.length() != 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        String[] tmpGenres = filterGenre.split(" ");
                        for(final String token : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(token.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }

                    }
                }
                // Both set: platform "pc" with genre "rpg" keeps a row only if its platform
                // contains "pc" and its genre contains "rpg".
                if (filterPlatform.length() != 0 && filterGenre.length() != 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        String[] tmpGenres = filterGenre.split(" ");
                        boolean boolPlatf = false;
                        boolean boolGenre = false;

                        for(final String token1 : tmpPlatforms) {

                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(token1)) {

                                boolPlatf = true;
                                break;
                            }
                        }

                        for(final String token2 : tmpGenres) {

                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(token2.toLowerCase(Locale.getDefault()))) {

                                boolGenre = true;
                                break;
                            }
                        }

                        if(boolPlatf && boolGenre){
                            myDataset.add(item);
                        }
                    }
                }
                mDataset.addAll(myDataset);
                // The filtered rows become the base that search narrows.
                myFilterCopyDataset.addAll(mDataset);
            }
            notifyDataSetChanged();
            // Applies the stored query again on top of the new filter result; search rebuilds
            // mDataset and notifies the adapter a second time.
            search(searchText);
        }
    }
}
