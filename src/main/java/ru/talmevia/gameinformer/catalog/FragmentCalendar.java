/*
 * Shows the calendar list of games from MainActivity.getCalendarList() in a RecyclerView, and
 * colours its rows from a theme name read from the "themesetting" preferences. The adapter keeps
 * three lists: the full list, the last platform/genre filter result and the displayed list.
 * filterUpdate and searchUpdate are the outside entry points, and every filter re-runs the saved
 * search, so the data is narrowed by the filter first and then by the search. Each row holder
 * copies its map's values when bound, so that a click can count a first view and open
 * CatalogDetail with those values. Theme changes take effect in onResume, which re-reads the
 * setting and rebinds every row.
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

public class FragmentCalendar extends Fragment {
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;
    RecyclerAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Last query, already lowercased by search; filter applies it again to each new filter result.
     */
    String searchText = "";
    /**
     * Set to "calendar" in onViewCreated and sent to CatalogDetail as "place"; in bind, any value
     * but "catalog" gives the score field a clock icon instead of a like icon.
     */
    String place = "";
    SharedPreferences themePref;
    /**
     * Same object as the list MainActivity returns; the adapter starts with all three of its lists
     * pointing at it.
     */
    ArrayList<HashMap<String, String>> gameList = new ArrayList<HashMap<String, String>>();
    /**
     * Position bound just before; onBindViewHolder animates a row only when its position is
     * greater than this, then stores the new position.
     */
    int lastPosition = -1;
    Theme themeClass = new Theme();
    /**
     * Stored theme name, or "light" when none is stored; bind reads it every time, so a change
     * needs a rebind, as onResume does.
     */
    String theme = "";

    public void filterUpdate(String filterPlatformsString, String filterGenreString) {
        // Does nothing before the adapter exists: catalog.Calendar gets its first filter result
        // before its pages are laid out.
        if (adapter != null)
            adapter.filter(filterPlatformsString, filterGenreString);
    }

    /**
     * Before onViewCreated the adapter is null; the NullPointerException is swallowed, so such a
     * search is dropped and is not kept in searchText either.
     */
    public void searchUpdate(String text) {
        try {
            adapter.search(text);
        } catch (Exception e) {

        }
    }

    /**
     * Scrolls back to the first row; a call before the view exists is ignored the same way as in
     * searchUpdate.
     */
    public void fabScroll() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        // An empty or missing value falls back to "light"; bind colours rows only for "dark" or
        // "light", so any other stored name leaves the layout's own colours.
        if (theme.isEmpty()) theme = "light";
        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerCalendar);
        recyclerView.setLayoutManager(verticalLinLayout);
        // Tells the RecyclerView that adapter changes never alter its own size, so updates do not
        // relayout its parent.
        recyclerView.setHasFixedSize(true);
        // Up to 20 off-screen rows stay bound and are reattached without a new bind when scrolled
        // back.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        themeClass.setRecycler(recyclerView, theme, getContext().getApplicationContext());
        if (theme.equals("dark")) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }
        place = "calendar";
        // The adapter keeps this list object itself, so view counts written by clicks go into
        // these same maps.
        gameList = MainActivity.getCalendarList();
        adapter = new RecyclerAdapter(gameList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) theme = "light";
        themeClass.setRecycler(recyclerView, theme, getContext());
        // Rebinding every row is what recolours rows already on screen, since bind reads theme
        // each time.
        adapter.notifyDataSetChanged();
    }

    /**
     * Serves both row layouts: type "content" wires the game row and its click handler, any other
     * type only looks up the ad card views, and bind branches on the same field.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Values copied from the bound map; the click listener is created once per holder, so it
         * always uses the row bound last.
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
         * Adapter position at the last bind; the click handler indexes adapter.mDataset with it.
         */
        int itemPosition = 0;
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
        ImageView image;
        CardView cardView;
        RelativeLayout nativeContainer;
        public RecyclerViewHolder(View itemView, String content) {
            super(itemView);
            type = content;
            if (type.equals("content")) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Views are tracked by title in "newsviewsettings". The first click on a
                        // title sends one count update and marks it "Y"; later clicks, or another
                        // game with the same title, send none.
                        SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        if (!viewPref.getString(itemTitle, "").equals("Y")) {
                            Helper.UpdateOtherViewCount update = new Helper.UpdateOtherViewCount();
                            update.execute("Calendar", itemTitle);
                            SharedPreferences.Editor ed = viewPref.edit();
                            ed.putString(itemTitle, "Y");
                            ed.apply();
                            // The map is shared by every adapter list, because addAll copies
                            // references. The +1 therefore survives later searches and filters.
                            // This parse throws if "view" is not an integer, spaces aside.
                            int tmpView = Integer.parseInt(adapter.mDataset.get(itemPosition).get("view").trim());
                            adapter.mDataset.get(itemPosition).put("view", String.valueOf(tmpView + 1));
                            // Rebinding only this row shows the new count without redrawing the
                            // rest.
                            adapter.notifyItemChanged(itemPosition);
                        }
                        // Fields go to CatalogDetail as the raw strings read in bind; the date
                        // here is the unformatted value, not the text shown in the row.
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
                image = (ImageView) itemView.findViewById(R.id.imageViewCatalogRow);
            } else {
                // Ad rows only need the card and the container that bind fills with a new ad view.
                cardView = (CardView) itemView.findViewById(R.id.cardAdView);
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }
        public void bind(HashMap<String, String> game, int position) {
            if (type.equals("content")) {
                // Colours are set on every bind because holders are reused across rows and theme
                // changes.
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
                itemPosition = position;
                // Each key read with toString() must be present in the map, or bind throws
                // NullPointerException.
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
                Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");
                catalogTitle.setTypeface(typeFaceNormal);
                catalogDate.setTypeface(typeFaceNormal);
                catalogPlatform.setTypeface(typeFaceItalic);

                if (place.equals("catalog")) {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_grayxhdpi), null, null, null);
                } else {
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clockxhdpi), null, null, null);
                }
                String tmpInputDate = game.get("date");
                String tmpOutputDate = tmpInputDate;
                // "-" means no date and is shown as the fixed unknown-date text.
                if (tmpInputDate.equals("-")) {
                    tmpOutputDate = "Дата неизвестна";
                } else {
                    // Dates that already contain a Russian month name or "г." are shown unchanged.
                    // Anything else is read as day.month.year with a two-digit month: "05.03.YYYY"
                    // splits into "05", "03" and "YYYY" and becomes "05 марта YYYY".
                    if (!(tmpInputDate.contains("Декабрь") || tmpInputDate.contains("Ноябрь") || tmpInputDate.contains("Октябрь") || tmpInputDate.contains("Сентябрь") || tmpInputDate.contains("Август") ||
                            tmpInputDate.contains("Июль") || tmpInputDate.contains("Июнь") || tmpInputDate.contains("Май") || tmpInputDate.contains("Апрель") || tmpInputDate.contains("Март") ||
                            tmpInputDate.contains("Февраль") || tmpInputDate.contains("Январь") || tmpInputDate.contains("г."))) {
                        // A value with fewer than two dots throws ArrayIndexOutOfBoundsException
                        // on the index reads below; a month outside 01 to 12 stays as its digits.
                        String dateMassiv[] = tmpInputDate.split("[.]");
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
                }

                catalogTitle.setText(game.get("title"));
                // This placeholder text hides the text view, and INVISIBLE still keeps its space
                // in the layout; any other description is rendered as HTML.
                if (itemDescription.equals("Нет описания")) {
                    catalogText.setVisibility(View.INVISIBLE);
                } else {
                    catalogText.setText(Html.fromHtml(itemDescription));
                    catalogText.setVisibility(View.VISIBLE);
                }
                catalogDate.setText(tmpOutputDate);
                // "PC,PS4" becomes "PC #PS4" and then "#PC #PS4"; a space after a comma would
                // leave "# " in the text.
                String tmpPlatf = game.get("platform").replaceAll(",", " #");
                catalogPlatform.setText("#".concat(tmpPlatf));
                catalogGenre.setText(itemGenre);
                // Counts must be integers apart from surrounding spaces, or parseInt throws;
                // negative counts are shown as 0.
                int tmp_score = Integer.parseInt(game.get("like").trim());
                int tmp_comments = Integer.parseInt(game.get("comment").trim());
                int tmp_view = Integer.parseInt(game.get("view").trim());
                catalogScore.setText("  " + ((tmp_score < 0) ? 0 : tmp_score));
                catalogComments.setText("  " + ((tmp_comments < 0) ? 0 : tmp_comments));
                catalogView.setText("  " + ((tmp_view < 0) ? 0 : tmp_view));

                // The single default image URL compared here is replaced by the bundled no_foto
                // drawable. Any other URL loads with a theme placeholder and falls back to no_foto
                // on error.
                if (game.get("image").equals("http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png")) {
                    Picasso.with(getContext()).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
                } else {
                    Picasso.with(getContext()).load(game.get("image"))
                            .placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext()))
                            .error(R.drawable.no_foto).into(image);
                }
            } else {
                // The ad unit id comes from "adsettings": "keymedium" for light and
                // "keymediumdark" for every other theme, or empty when unset.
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
                adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                adView.setAdUnitId(adKey);
                // Screen width in dp minus 24, rounded: 1080 px at density 3.0 gives 360 - 24 =
                // 336, so the ad is 336 by 132 dp.
                int adWidth = Math.round(nativeContainer.getResources().getDisplayMetrics().widthPixels / nativeContainer.getResources().getDisplayMetrics().density - 24.0F);
                System.out.println(adWidth);
                adView.setAdSize(new AdSize(adWidth, 132));
                // Each bind replaces the holder's ad view with a new one.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
            }
        }
    }

    /**
     * mCleanCopyDataset is the full list and is assigned only in the constructor.
     * myFilterCopyDataset is the latest filter result, and mDataset is what is displayed: the
     * filter result narrowed by searchText.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;
        private final int CONTENT = 0, ADS = 1;

        /**
         * All three fields start as the same list; search and filter assign new lists instead of
         * changing it, so the full list keeps its items.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder holder = null;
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
            // Binds before animating and compares with the previous bind: binding 5 after 4
            // animates, while binding 3 after 5 does not and sets lastPosition to 3.
            holder.bind(mDataset.get(position), position);
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
            }
            lastPosition = position;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops an animation still running on a row that left the screen, so its reused view
            // does not carry it into the next bind.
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
         * Works on myFilterCopyDataset, so a search never brings back rows the current filter
         * removed. A row matches when its lowercased title contains the lowercased query, so "war"
         * keeps a title containing "War"; an empty query shows the whole filter result.
         */
        public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Saved so that filter can run the same search on its new result.
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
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
            notifyDataSetChanged();
        }

        /**
         * Always starts from mCleanCopyDataset, so a new filter replaces the old one instead of
         * stacking on it; an empty platform and genre restore the full list.
         */
        public void filter(String filterPlatform, String filterGenre) {
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();

            // Platforms are lowercased and split on single spaces, and each token is matched as a
            // substring of the item's lowercased platform text, so "ps" also matches "PS4". Two
            // spaces in a row give an empty token, which matches every item.
            filterPlatform = filterPlatform.toLowerCase(Locale.getDefault());

            if (filterPlatform.length() == 0 && filterGenre.length() == 0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {
                // Platform only: an item is added on its first matching token, so it appears once
                // even if several tokens match.
                if (filterPlatform.length() != 0 && filterGenre.length() == 0) {
                    for (HashMap<String, String> item : mCleanCopyDataset) {
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        for (String p : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(p)) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }
                if (filterPlatform.length() == 0 && filterGenre.length() != 0) {
                    for (HashMap<String, String> item : mCleanCopyDataset) {
                        // Genre names come from Filter.genres and are compared case-insensitively
                        // as substrings of the item's genre.
                        String[] tmpGenres = Filter.genres(filterGenre);
                        for (String g : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(g.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }
                // Both set: an item needs at least one matching platform and at least one matching
                // genre.
                if (filterPlatform.length() != 0 && filterGenre.length() != 0) {
                    for (HashMap<String, String> item : mCleanCopyDataset) {
                        boolean boolPlatf = false;
                        boolean boolGenre = false;
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        String[] tmpGenres = Filter.genres(filterGenre);
                        for (String p : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(p)) {
                                boolPlatf = true;
                                break;
                            }
                        }
                        for (String g : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(g.toLowerCase(Locale.getDefault()))) {
                                boolGenre = true;
                                break;
                            }
                        }
                        if (boolPlatf && boolGenre) {
                            myDataset.add(item);
                        }
                    }
                }
                // The filter result becomes the base for search; the mDataset built here is
                // rebuilt by the search call below.
                mDataset.addAll(myDataset);
                myFilterCopyDataset.addAll(mDataset);
            }
            notifyDataSetChanged();
            search(searchText);
        }
    }
}
