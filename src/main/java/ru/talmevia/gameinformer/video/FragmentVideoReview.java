/*
 * Shows a list of video review entries in a RecyclerView, styled by a light or dark theme read
 * from shared preferences. onViewCreated takes the list from MainActivity, wraps it in the inner
 * adapter and attaches it, and onResume re-reads the theme and rebinds every row. Each content row
 * keeps the fields of the entry it last bound. Tapping a row counts one view per title, opens
 * NewsDetail with those fields and marks the title as read. The adapter keeps an unfiltered source
 * list and a displayed list: search narrows the displayed list by title, filter narrows it by
 * platform and genre and then calls search with the stored query.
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
 * Host fragment for the list; its theme field is read by every holder's bind, so it has to be set
 * before rows are bound.
 */
public class FragmentVideoReview extends Fragment implements MysqlConnect {

    Theme themeClass = new Theme();
    /**
     * Ends up as "light" when the stored preference is empty; otherwise it holds whatever string
     * was saved.
     */
    String theme = "";
    /**
     * Lower-cased last query, stored by search so that filter can call search again with it.
     */
    String searchText = "";
    /**
     * Chooses the content row layout in onCreateViewHolder; any value other than "recens" selects
     * tutorial_row.
     */
    String place = "videoreview";
    String itemTitleStr = "";
    String itemImageStr = "";
    String itemDateStr = "";
    String itemIDStr = "";
    String itemDescriptionStr = "";
    RecyclerView recyclerView;
    /**
     * Replaced in onViewCreated by the reference from MainActivity.getVideoReviewList, which is
     * the list handed to the adapter.
     */
    ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();

    RecyclerAdapter adapter;

    SharedPreferences themePref;
    SharedPreferences readedPref;

    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;


    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;
    ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chouse_recens, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");

        // A missing or empty preference falls back to the light theme.
        if (theme.isEmpty()) {
            theme = "light";
        }

        //установка линейных слоёв
        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerChouseRecens);
        recyclerView.setLayoutManager(verticalLinLayout);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not call bind
        // again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Only the dark theme sets a background here; the light theme keeps the layout's own
        // background.
        if (theme.equals("dark")) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        videoList = MainActivity.getVideoReviewList();
        // The adapter exists only from this point on, so updateDataBase and onResume need
        // onViewCreated to have run first.
        adapter = new RecyclerAdapter(videoList);

        recyclerView.setAdapter(adapter);


    }

    public void filterUpdate(String filterPlatformsString, String filterGenreString) {
    }

    /**
     * Only asks the adapter to redraw, so it shows changes only when they were made to the list
     * the adapter holds.
     */
    public void updateDataBase() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Any exception from the search is dropped, including the one thrown when the adapter has not
     * been built yet.
     */
    public void searchUpdate(String query) {
        try {
            adapter.search(query);
        } catch (Exception e) {
        }
    }



    public void fabScroll() {
        try {
            // Exceptions are dropped, so a call made before the view exists does nothing.
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reading the theme again here lets a theme change made in another screen take effect on
        // return; the notify that follows rebinds each row so bind applies the new colours.
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");

        if (theme.isEmpty()) {
            theme = "light";
        }

        themeClass.setRecycler(recyclerView, theme, getContext());
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds either a content row or an ad row, chosen by the type string passed in. The item
     * fields keep the data of the last bind, and the click listener reads them when the tap
     * happens.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        String itemTitle = "";
        String itemImage = "";
        String itemDate = "";
        String itemDesc = "";
        String itemID = "";
        String type = "";
        /**
         * Index into the adapter's displayed list; the click handler uses it to update that
         * entry's view count.
         */
        int itemPosition = 0;

        TextView recensComments;
        TextView recensScore;
        TextView recensDate;
        TextView recensTitle;
        TextView videoText;
        ImageView image;
        TextView platformActual;
        RelativeLayout recensContainer;
        RelativeLayout recensBottom;

        CardView cardView;
        RelativeLayout nativeContainer;


        public RecyclerViewHolder(View itemView, String contType) {
            super(itemView);
            type = contType;

            if (type.equals("content")) {
                // Registered once per holder and reads the item fields only at click time, so a
                // recycled holder opens whichever entry it was last bound to.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        SharedPreferences viewPref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        Helper.UpdateOtherViewCount update;

                        // Counts one view per title on this device. The title is the key in
                        // "newsviewsettings". When the stored value is not "Y", the server update
                        // runs, "Y" is saved, and the local "view" value goes up by one (for
                        // example "12" becomes "13") before that row is redrawn. A missing or
                        // non-numeric "view" value makes parseInt throw.
                        if (!viewPref.getString(itemTitle, "").equals("Y")) {
                            update = new Helper.UpdateOtherViewCount();
                            update.execute("VReview", itemTitle);
                            SharedPreferences.Editor ed = viewPref.edit();
                            ed.putString(itemTitle, "Y");
                            ed.apply();
                            int tmpView = Integer.parseInt(adapter.mDataset.get(itemPosition).get("view"));
                            adapter.mDataset.get(itemPosition).put("view", String.valueOf(tmpView + 1));
                            adapter.notifyItemChanged(itemPosition);
                        }

                        // NewsDetail gets the title, text, date and image; the platform and time
                        // fields are sent as empty strings.
                        Intent newsDetailIntent = new Intent(getActivity(), NewsDetail.class);
                        newsDetailIntent.putExtra("from", "videoreview");
                        newsDetailIntent.putExtra("title", itemTitle);
                        newsDetailIntent.putExtra("text", itemDesc);
                        newsDetailIntent.putExtra("date", itemDate);
                        newsDetailIntent.putExtra("image", itemImage);
                        newsDetailIntent.putExtra("platform", "");
                        newsDetailIntent.putExtra("time", "");
                        newsDetailIntent.putExtra("day", "");
                        newsDetailIntent.putExtra("month", "");
                        newsDetailIntent.putExtra("year", "");

                        // Above API 21 the image and the title are shared with the detail screen
                        // under the names "imageView" and "titleView"; API 21 and lower start it
                        // without a transition.
                        if (Build.VERSION.SDK_INT > 21) {
                            startActivity(newsDetailIntent, ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                                    new Pair<View, String>(image, "imageView"),
                                    new Pair<View, String>(recensTitle, "titleView")).toBundle());
                        } else {
                            startActivity(newsDetailIntent);
                        }

                        // The read mark goes to a different preference file than the view count,
                        // so the two are tracked separately.
                        readedPref = getActivity().getSharedPreferences("videoreadsettings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = readedPref.edit();
                        ed.putString(itemTitle, "Y");
                        ed.apply();


                    }
                });

                // Views are looked up once here; only content holders get them, and only ad
                // holders get the card and the ad container.
                recensContainer = (RelativeLayout) itemView.findViewById(R.id.newsRowMainContainer);
                recensBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
                recensTitle = (TextView) itemView.findViewById(R.id.textViewNewsRowTitle);
                videoText = (TextView) itemView.findViewById(R.id.textViewVideoText);
                platformActual = (TextView) itemView.findViewById(R.id.textViewNewsRowPlatActual);
                recensDate = (TextView) itemView.findViewById(R.id.textViewNewsRowDate);
                recensScore = (TextView) itemView.findViewById(R.id.textViewNewsRowScore);
                recensComments = (TextView) itemView.findViewById(R.id.textViewNewsRowComments);
                image = (ImageView) itemView.findViewById((R.id.imageViewNewsRowBackImage));

            } else {
                cardView = (CardView) itemView.findViewById(R.id.cardAdView);
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }

        public void bind(final HashMap<String, String> data, final int position) {

            if (type.equals("content")) {

                // Only "dark" and "light" set colours; any other theme value leaves the colours a
                // recycled view already had.
                if (theme.equals("dark")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    videoText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                    platformActual.setTextColor(getResources().getColor(R.color.colorTextSecond));
                    platformActual.setLinkTextColor(getResources().getColor(R.color.colorTextSecond));
                }

                if (theme.equals("light")) {
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    videoText.setTextColor(getResources().getColor(R.color.colorBlack));
                    platformActual.setTextColor(getResources().getColor(R.color.colorTextSecond));
                    platformActual.setLinkTextColor(getResources().getColor(R.color.colorTextSecond));
                }

                // Any exception in this block ends the bind without notice, for example a missing
                // key whose null value is dereferenced. Views that were not reached keep their
                // earlier content.
                try {
                    itemPosition = position;
                    itemTitle = data.get("title").toString();
                    itemImage = data.get("image").toString();
                    itemDate = data.get("date").toString();
                    itemDesc = data.get("description").toString();
                    itemID = data.get("id").toString();


                    // All three fonts are loaded from assets on every bind, but only the regular
                    // one is applied.
                    Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                    Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                    Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

                    recensTitle.setTypeface(typeFaceNormal);
                    videoText.setTypeface(typeFaceNormal);
                    platformActual.setTypeface(typeFaceNormal);
                    recensDate.setTypeface(typeFaceNormal);


                    String tmpInputDate = data.get("date");
                    // The date is expected as day.month.year. For example, "05.03.2017" gives day
                    // 5, month index 2 (March) and year 2017 at midnight. Fewer than three parts,
                    // or a part that is not a number, throws and ends the bind.
                    String[] dateMassiv = tmpInputDate.split("[.]");

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt("0"));
                    calendar.set(Calendar.MINUTE, Integer.parseInt("0"));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.DATE, Integer.parseInt(dateMassiv[0]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(dateMassiv[1]) - 1);
                    calendar.set(Calendar.YEAR, Integer.parseInt(dateMassiv[2]));

                    Calendar currentCalendar = Calendar.getInstance();

                    // Gives a phrase relative to now with second granularity, such as "2 days
                    // ago".
                    CharSequence timeago = DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(), currentCalendar.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);
                    recensTitle.setText(data.get("title"));

                    String tmpVideoText = itemDesc;

                    // Drops a leading image link by cutting through the first "</a>" (the +4 is
                    // that tag's length). If the tag is missing, indexOf gives -1 and only the
                    // first three characters are cut.
                    if (tmpVideoText.startsWith("<p><a href=\"https://images.stopgame.ru")) {
                        try {
                            tmpVideoText = tmpVideoText.substring(tmpVideoText.indexOf("</a>") + 4);
                        } catch (Exception e) {
                        }
                    }

                    // Cleared first so that a recycled row does not keep the platform of an
                    // earlier entry.
                    platformActual.setText("");
                    // When the text starts with the platform label, the part up to and including
                    // the first link is shown as HTML in platformActual, with "<p>" and the label
                    // removed. The text after that link stays as the body.
                    if (tmpVideoText.startsWith("<p>Актуально для платформы:") || tmpVideoText.startsWith("Актуально для платформы:")) {
                        platformActual.setText(Html.fromHtml(tmpVideoText.substring(0, tmpVideoText.indexOf("</a>") + 4).replace("<p>", "").replace("Актуально для платформы:", "")));
                        tmpVideoText = tmpVideoText.substring(tmpVideoText.indexOf("</a>") + 4);
                    }

                    // Removes only the literal "<br>" form; variants such as "<br/>" stay and are
                    // handled by Html.fromHtml.
                    tmpVideoText = tmpVideoText.replaceAll("<br>", "");

                    videoText.setText(Html.fromHtml(tmpVideoText));
                    recensDate.setText(timeago);
                    // A missing "like" or "comment" key shows up as the text "null" after the two
                    // spaces.
                    recensScore.setText("  " + data.get("like"));
                    recensComments.setText("  " + data.get("comment"));
                    // The placeholder follows the theme, and no_foto is shown when the image fails
                    // to load.
                    Picasso.with(getContext()).load(data.get("image")).placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext())).error(R.drawable.no_foto).into(image);
                } catch (Exception e) {
                }


            } else {
                // The ad unit key depends on the theme and comes from "adsettings"; a missing key
                // gives an empty unit id.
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

                RelativeLayout.LayoutParams adLayParMass = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(adLayParMass);
                adView.setAdUnitId(adKey);

                //нужно указать размеры в dp, которые нужно перевести в pixel
                int adWidth = Math.round(nativeContainer.getResources().getDisplayMetrics().widthPixels / nativeContainer.getResources().getDisplayMetrics().density - 24); //вычит отступ в dp
                System.out.println(adWidth);
                // The width is the screen width in dp minus 24, for example 1080 px at density 3
                // gives 360 - 24 = 336. The height is fixed at 132 dp.
                adView.setAdSize(new AdSize(adWidth, 132));

                // Each bind replaces the holder's ad view with a new one.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
                AdRequest request = new AdRequest.Builder()
                        .build();

                // Loading starts at bind time, so each rebind of an ad row sends a new request.
                adView.loadAd(request);
            }

        }

    }

    /////////////////////////////////////////////////////////////////////////////////////

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        /**
         * View type codes: onCreateViewHolder treats CONTENT as a content row and any other value
         * as an ad row.
         */
        private final int CONTENT = 0;
        private final int ADS = 1;
        /**
         * The list the RecyclerView shows; onBindViewHolder, getItemCount and the click handler
         * all read it.
         */
        private ArrayList<HashMap<String, String>> mDataset;
        /**
         * The source list that search and filter rebuild from; all three fields point to the
         * constructor's list until the first search or filter.
         */
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        /**
         * Holds the last filter result; filter rebuilds it and the constructor sets it, and update
         * does not touch it.
         */
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        /**
         * Swaps both the source and the displayed list without notifying, so the caller has to
         * call notifyDataSetChanged afterwards.
         */
        public void update(ArrayList<HashMap<String, String>> dataset) {
            mDataset = dataset;
            mCleanCopyDataset = dataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            String contType;

            if (viewType == CONTENT) {
                contType = "content";

                // Content rows use recens_row only when place is "recens"; every other row type
                // uses ad_row_news.
                if (place.equals("recens")) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.recens_row, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.tutorial_row, parent, false);
                }
            } else {
                contType = "ad";

                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_row_news, parent, false);
            }

            return new RecyclerViewHolder(view, contType);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.bind(mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any running animation on the row as it leaves the screen, so it does not go on
            // after the holder is reused.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is reported as CONTENT, so each holder is built as a content row.
            return CONTENT;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Lower-cases the query and rebuilds the displayed list from the source list. An empty
         * query restores every entry; otherwise titles containing the query are kept, ignoring
         * case, so "Doom" matches "DOOM Eternal". Title order follows the source list.
         */
        public void search(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            searchText = charText;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();

            // add filtered items to another temp list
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
         * Platform and genre strings are split on single spaces, and an entry matches a field when
         * it contains any of the tokens. When both strings are given, the entry needs a match in
         * each field. When both are empty, the whole source list is kept. Two spaces in a row
         * produce an empty token, which every value contains. A missing "platform" or "genre" key
         * in an entry throws.
         */
        public void filter(String filterPlatform, String filterGenre) {
            String[] tmpPlatforms;
            String[] tmpGenres;
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();
            mDataset = new ArrayList<>();
            myFilterCopyDataset = new ArrayList<>();
            String platformText = filterPlatform.toLowerCase(Locale.getDefault());

            if (platformText.isEmpty() && filterGenre.isEmpty()) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            } else {

                if (!platformText.isEmpty() && filterGenre.isEmpty()) {
                    for (HashMap item : mCleanCopyDataset) {
                        // Only the platform string is lower-cased before splitting; the genre
                        // tokens are lower-cased one at a time in the comparison below.
                        tmpPlatforms = platformText.split(" ");
                        for (String platform : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(platform)) {
                                myDataset.add(item);
                                // Stops at the first matching token, so an entry is added once
                                // even if several tokens match.
                                break;
                            }
                        }
                    }
                }

                if (platformText.isEmpty() && !filterGenre.isEmpty()) {
                    for (HashMap item : mCleanCopyDataset) {
                        tmpGenres = filterGenre.split(" ");
                        for (String genre : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(genre.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }

                // Both filters must match: each field is checked on its own, and the entry is
                // added only when both flags are true.
                if (!platformText.isEmpty() && !filterGenre.isEmpty()) {
                    for (HashMap item : mCleanCopyDataset) {
                        tmpPlatforms = platformText.split(" ");
                        tmpGenres = filterGenre.split(" ");
                        boolean boolPlatf = false;
                        boolean boolGenre = false;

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
                // Stores the filtered result in myFilterCopyDataset; the empty-filter branch above
                // copies the full source list into it.
                myFilterCopyDataset.addAll(mDataset);
            }

            notifyDataSetChanged();
            search(searchText);

        }

    }


}
