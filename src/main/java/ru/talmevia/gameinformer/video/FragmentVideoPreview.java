/*
 * Shows video preview rows in a RecyclerView and opens NewsDetail when a row is tapped.
 * onViewCreated reads the theme, sets up the RecyclerView and wraps MainActivity's video preview
 * list in RecyclerAdapter. onResume reads the theme again and rebinds every row. RecyclerAdapter
 * keeps the full list apart from the list it currently shows, so searchUpdate can narrow the rows
 * and an empty query can restore them. RecyclerViewHolder binds one HashMap per row, reading the
 * fragment's theme field. On click it records per-title view and read flags in SharedPreferences
 * before starting NewsDetail.
 */
package ru.talmevia.gameinformer.video;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Pair;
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.NewsDetail;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;

/**
 * Lists video preview rows from the list held by MainActivity. It supports title search and
 * scrolling to the top. Rows are themed "light" or "dark" from the "themesetting" preferences.
 */
public class FragmentVideoPreview extends Fragment implements MysqlConnect{
    /**
     * Assigned in onViewCreated; fabScroll and onResume depend on it being set first.
     */
    RecyclerView recyclerView;
    /**
     * Built in onViewCreated over the list from MainActivity; null until then, which is why
     * searchUpdate catches exceptions.
     */
    RecyclerAdapter adapter;
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;
    /**
     * Shared helper that applies theme colours to the RecyclerView, ad containers and image
     * placeholders.
     */
    Theme themeClass = new Theme();
    /**
     * Either "light" or "dark" after onViewCreated or onResume; an empty stored value falls back
     * to "light". bind reads it for every row.
     */
    String theme = "";
    /**
     * Last lowercased query passed to RecyclerAdapter.search; filter reuses it to search again
     * after it filters.
     */
    String searchText = "";
    /**
     * onCreateViewHolder compares this with "recens"; with "videoreview", content rows inflate
     * tutorial_row.
     */
    String place = "videoreview";
    String itemTitleStr = "";
    String itemImageStr = "";
    String itemDateStr = "";
    String itemIDStr = "";
    String itemDescriptionStr = "";

    /**
     * After onViewCreated this refers to whatever MainActivity.getVideoPreviewList returned, and
     * the adapter holds that same reference.
     */
    ArrayList<HashMap<String, String>> videoList = new ArrayList<>();

    SharedPreferences readedPref;
    SharedPreferences themePref;
    ProgressDialog pDialog;

    public FragmentVideoPreview() {
    }

    /**
     * Only tells the adapter to rebind. It fetches nothing. Changes made to the shared list show
     * directly unless a search has swapped mDataset for a narrowed list.
     */
    public void updateDataBase() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Any exception is swallowed, including the NullPointerException raised if this runs before
     * onViewCreated has created the adapter.
     */
    public void searchUpdate(String text) {
        try {
            adapter.search(text);
        } catch (Exception e) {

        }
    }

    public void filterUpdate(String filterPlatformsString, String filterGenreString) {

    }

    /**
     * Animates back to the first row; a call made before the view exists fails silently inside the
     * catch.
     */
    public void fabScroll() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    /**
     * onViewCreated always runs before onResume, so recyclerView and adapter are already set here.
     */
    @Override
    public void onResume() {
        super.onResume();
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        // Same fallback as in onViewCreated: no stored theme means light.
        if (theme.isEmpty()) {
            theme = "light";
        }
        // Rebinding afterwards lets bind recolour rows that are already visible if the theme
        // changed while the fragment was paused.
        themeClass.setRecycler(recyclerView, theme, getContext());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chouse_recens, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) {
            theme = "light";
        }
        // Both managers lay rows out vertically; only verticalLinLayout is attached to the
        // RecyclerView.
        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerChouseRecens);
        recyclerView.setLayoutManager(verticalLinLayout);
        // setHasFixedSize lets the RecyclerView skip re-measuring itself when adapter contents
        // change. The view cache keeps up to 20 off-screen rows bound so scrolling back can reuse
        // them without rebinding.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        // Only "dark" changes the list background; light keeps the layout's own colour.
        if (theme.equals("dark")) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }
        videoList = MainActivity.getVideoPreviewList();
        adapter = new RecyclerAdapter(videoList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adapter that keeps the unfiltered rows in mCleanCopyDataset and exposes mDataset as the rows
     * currently shown.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        /**
         * The list RecyclerView draws and the holder's click handler indexes; search and filter
         * replace it with new lists.
         */
        private ArrayList<HashMap<String, String>> mDataset;
        /**
         * The full row set. search and filter only read it, so they can always rebuild mDataset
         * from it.
         */
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;
        private final int CONTENT = 0;
        private final int ADS = 1;

        /**
         * All three fields start as the same list object, so no row is hidden until search or
         * filter assigns a new mDataset.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        /**
         * Replaces the shown and full lists without notifying, so the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void update(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflatedView = null;
            String contType = "";
            // The holder gets the type as a string because its constructor decides which child
            // views to look up from it.
            if (viewType == CONTENT) {
                contType = "content";
                if (place.equals("recens")) {
                    inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recens_row, parent, false);
                } else {
                    inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_row, parent, false);
                }
            } else {
                contType = "ad";
                inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
            }
            return new RecyclerViewHolder(inflatedView, contType);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Passing the position lets the holder find the same map in mDataset when the row is
            // clicked.
            holder.bind(mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears any animation still running so a recycled row view does not carry it into its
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
         * Case-insensitive substring match on "title" against the full list. For example, "DOOM"
         * becomes "doom", so "Doom Review" is kept and "Halo" is dropped.
         */
        public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            // A new list is needed because mDataset may still be the same object as
            // mCleanCopyDataset, and clearing it would wipe the full set.
            mDataset = new ArrayList<>();
            // An empty query restores every row from the full list.
            if (charText.length() == 0) {
                mDataset.addAll(mCleanCopyDataset);
            } else {
                for (HashMap item : mCleanCopyDataset) {
                    // A row without a "title" key throws a NullPointerException here, which
                    // reaches searchUpdate's catch and leaves mDataset partly rebuilt.
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }
            notifyDataSetChanged();
        }

        /**
         * Keeps rows whose "platform" or "genre" field contains any of the space-separated words.
         * When both filters are given, a row needs a match in each.
         */
        public void filter(String filterPlatform, String filterGenre) {
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();

            // Only the platform filter is lowercased once up front; genre words are lowercased per
            // comparison below.
            filterPlatform = filterPlatform.toLowerCase(Locale.getDefault());
            // With both filters empty, every row is restored into both the shown list and the
            // filter copy.
            if (filterPlatform.length() == 0 && filterGenre.length() == 0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {
                //фильтруем все
                if (filterPlatform.length() != 0 && filterGenre.length() == 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        // Разбиваем строку на отдельные строки через разделитель  и помещаем их в массив
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        // The break stops after the first matching word, so a row is added at most
                        // once. For "pc ps4", a row whose platform is "PS4, Xbox" matches on
                        // "ps4".
                        for (String platform : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(platform)) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }

                if (filterPlatform.length() == 0 && filterGenre.length() != 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        // Разбиваем строку на отдельные строки через разделитель  и помещаем их в массив
                        String[] tmpGenres = filterGenre.split(" ");
                        // A genre filter "rpg shooter" keeps a row whose genre is "Action RPG"
                        // once "rpg" matches.
                        for (String genre : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(genre.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }

                if (filterPlatform.length() != 0 && filterGenre.length() != 0) {
                    for (HashMap item : mCleanCopyDataset) {
                        // Разбиваем строку на отдельные строки через разделитель  и помещаем их в массив
                        String[] tmpPlatforms = filterPlatform.split(" ");
                        String[] tmpGenres = filterGenre.split(" ");
                        boolean boolPlatf = false;
                        boolean boolGenre = false;
                        // The two flags are tested independently. With platform "pc" and genre
                        // "rpg", a row needs "pc" in its platform and "rpg" in its genre.
                        for (String platform : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(platform)) {
                                boolPlatf = true;
                                break;

                            }
                        }
                        for (String genre : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(genre.toLowerCase(Locale.getDefault()))) {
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
                // The filter copy keeps the filtered rows apart from the full list.
                myFilterCopyDataset.addAll(mDataset);
            }
            notifyDataSetChanged();
            // search rebuilds mDataset from mCleanCopyDataset with the stored query and notifies
            // the adapter a second time.
            search(searchText);
        }
    }

    /**
     * Holds either content-row views or ad-row views, chosen once by contType. The item* fields
     * copy the bound row so the click listener can use them later.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout recensContainer;
        RelativeLayout recensBottom;
        TextView recensTitle;
        TextView videoText;
        TextView recensDate;
        TextView recensScore;
        TextView recensComments;
        ImageView image;
        CardView cardView;
        RelativeLayout nativeContainer;
        String itemTitle = "";
        String itemImage = "";
        String itemDate = "";
        String itemDesc = "";
        String itemID = "";
        String type = "";
        /**
         * Set in bind and used by the click listener to update the matching map in
         * adapter.mDataset.
         */
        int itemPosition = 0;


        public RecyclerViewHolder(View itemView, String contType) {
            super(itemView);
            type = contType;


            // Only content rows get a click listener and the content views; ad rows look up just
            // the card and its ad container.
            if (type.equals("content")) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "newsviewsettings" stores "Y" under each title already counted, so each
                        // title starts the view-count update task at most once.
                        SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        String views = viewPref.getString(itemTitle, "");
                        if (!views.equals("Y")) {
                            Helper.UpdateOtherViewCount updateView = new Helper.UpdateOtherViewCount();
                            // The task gets the "VPreview" label and the title; the row's own
                            // "view" value is raised locally right away.
                            updateView.execute("VPreview", itemTitle);

                            SharedPreferences.Editor ed = viewPref.edit();
                            ed.putString(itemTitle, "Y");
                            ed.apply();
                            // A missing or non-numeric "view" value makes Integer.parseInt throw a
                            // NumberFormatException, which leaves this handler before NewsDetail
                            // starts. For example, "41" becomes "42".
                            int tmpView = Integer.parseInt(adapter.mDataset.get(itemPosition).get("view"));
                            adapter.mDataset.get(itemPosition).put("view", String.valueOf(tmpView + 1));
                            adapter.notifyItemChanged(itemPosition);
                        }

                        Intent newsDetailIntent = new Intent(getActivity(), NewsDetail.class);
                        // NewsDetail is told the row came from "videopreview". The date parts and
                        // platform are passed empty, while the date string goes in "date".
                        newsDetailIntent.putExtra("from", "videopreview");
                        newsDetailIntent.putExtra("title", itemTitle);
                        newsDetailIntent.putExtra("text", itemDesc);
                        newsDetailIntent.putExtra("date", itemDate);
                        newsDetailIntent.putExtra("image", itemImage);
                        newsDetailIntent.putExtra("platform", "");
                        newsDetailIntent.putExtra("time", "");
                        newsDetailIntent.putExtra("day", "");
                        newsDetailIntent.putExtra("month", "");
                        newsDetailIntent.putExtra("year", "");

                        // Only API 22 and up get the shared-element transition, which pairs the
                        // image and title views with the names "imageView" and "titleView"; API 21
                        // and below take the plain start.
                        if (Build.VERSION.SDK_INT > 21) {
                            startActivity(newsDetailIntent, ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                                    new Pair<View, String>(RecyclerViewHolder.this.image, "imageView"),
                                    new Pair<View, String>(RecyclerViewHolder.this.recensTitle, "titleView")).toBundle());
                        } else {
                            startActivity(newsDetailIntent);
                        }

                        // Marks the title as opened in a separate "videoreadsettings" store,
                        // written after NewsDetail has been started.
                        readedPref = getActivity().getSharedPreferences("videoreadsettings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = readedPref.edit();
                        ed.putString(itemTitle, "Y");
                        ed.apply();
                    }
                });

                recensContainer = (RelativeLayout) itemView.findViewById(R.id.newsRowMainContainer);
                recensBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
                recensTitle = (TextView) itemView.findViewById(R.id.textViewNewsRowTitle);
                videoText = (TextView) itemView.findViewById(R.id.textViewVideoText);
                recensDate = (TextView) itemView.findViewById(R.id.textViewNewsRowDate);
                recensScore = (TextView) itemView.findViewById(R.id.textViewNewsRowScore);
                recensComments = (TextView) itemView.findViewById(R.id.textViewNewsRowComments);
                image = (ImageView) itemView.findViewById(R.id.imageViewNewsRowBackImage);
            } else {
                cardView = (CardView) itemView.findViewById(R.id.cardAdView);
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }

        /**
         * Colours are set on every bind because holders are recycled. A theme other than "light"
         * or "dark" leaves the colours from the row's previous binding.
         */
        public void bind(HashMap<String, String> dataItem, int position) {
            if (type.equals("content")) {
                if (theme.equals("dark")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    videoText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                }
                if (theme.equals("light")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    videoText.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                // Every step below sits in one try block, so a missing key or bad date skips the
                // rest of that row's text and image and leaves the views as they were.
                try {
                    // Saved for the click listener, which reads these fields instead of going back
                    // to the map.
                    this.itemPosition = position;
                    this.itemTitle = dataItem.get("title").toString();
                    this.itemImage = dataItem.get("image").toString();
                    this.itemDate = dataItem.get("date").toString();
                    this.itemDesc = dataItem.get("description").toString();
                    this.itemID = dataItem.get("id").toString();

                    // The three typefaces are loaded from assets on every bind; only
                    // Roboto-Regular is applied.
                    Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                    Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                    Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");
                    recensTitle.setTypeface(typeFaceNormal);
                    videoText.setTypeface(typeFaceNormal);
                    recensDate.setTypeface(typeFaceNormal);


                    // RelativeTimeSpanString work only with time in milliseconds
                    // Get our date string (Day.Month.Year) and split it to parts
                    String tmpInputDate = dataItem.get("date");
                    // Splits on a literal dot, so "05.03.2017" gives ["05", "03", "2017"]. That
                    // becomes day 5, month index 2 (March) and year 2017, at midnight.
                    String[] dateMassiv = tmpInputDate.split("[.]");
                    // Init calendar with input date at midnight
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt("0"));
                    calendar.set(Calendar.MINUTE, Integer.parseInt("0"));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.DATE, Integer.parseInt(dateMassiv[0]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(dateMassiv[1]) - 1);
                    // MONTH counted from 0 to 11 (Jan to Dec)
                    calendar.set(Calendar.YEAR, Integer.parseInt(dateMassiv[2]));
                    // Init cecond calendar for current date
                    Calendar currentCalendar = Calendar.getInstance();

                    // Gives a relative phrase for the parsed midnight, measured from now in units
                    // of seconds at the finest.
                    CharSequence timeago = DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(),
                            currentCalendar.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);
                    //Помещаем текст на вьюхи
                    recensTitle.setText(dataItem.get("title"));
                    // The description is read as HTML, so markup in it is rendered rather than
                    // shown as text.
                    videoText.setText(Html.fromHtml(itemDesc));
                    recensDate.setText(timeago);
                    // The leading spaces separate the numbers from the icons beside them. A
                    // missing "like" or "comment" key shows "  null".
                    recensScore.setText("  " + dataItem.get("like"));
                    recensComments.setText("  " + dataItem.get("comment"));
                    // Picasso shows the themed placeholder while the image loads and
                    // R.drawable.no_foto if loading fails.
                    Picasso.with(getContext()).load(dataItem.get("image"))
                            .placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext())).error(R.drawable.no_foto).into(image);
                } catch (Exception e) {

                }
            } else {
                SharedPreferences adPref = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                String adKey = "";
                // Light rows use the "keymedium" ad unit from "adsettings"; any other theme uses
                // "keymediumdark".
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
                adView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                adView.setAdUnitId(adKey);
                // The ad width in dp is the screen width in dp minus 24. For example, 1080 px at
                // density 3.0 gives 360 - 24 = 336, so the ad size is 336 by 132.
                int screenWidth = nativeContainer.getResources().getDisplayMetrics().widthPixels;
                float densityScreen = nativeContainer.getResources().getDisplayMetrics().density;
                int calculatedScreenWidth = Math.round((screenWidth / densityScreen) - 24);
                System.out.println(calculatedScreenWidth);
                adView.setAdSize(new AdSize(calculatedScreenWidth, 132));
                // Clears the container first so a recycled row holds only the newly created ad
                // view.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
                AdRequest request = new AdRequest.Builder().build();

                adView.loadAd(request);
            }
        }
    }
}
