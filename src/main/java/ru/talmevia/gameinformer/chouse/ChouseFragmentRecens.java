/*
 * Shows a list of chosen reviews, held by MainActivity as string maps, lets the user narrow it by
 * a title search, and opens a tapped card in RecensDetail. onViewCreated builds the RecyclerView
 * and its adapter from MainActivity's shared list, and onResume reloads that list and reruns the
 * stored search. A tap on a card marks it as viewed in preferences, copies the card's fields into
 * the fragment's item fields and runs LoadRecens. LoadRecens fetches the description from MySQL
 * off the main thread and then starts the detail screen. Those item fields carry data from the
 * holder to the task and on to the launched activity, so they must be set before the task is
 * executed.
 */
package ru.talmevia.gameinformer.chouse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.Locale;

import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.recens.RecensDetail;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

//Фрагмент выбранных рецензий
// Отображает список карточек и подгружает описание выбранной рецензии из БД

public class ChouseFragmentRecens extends Fragment {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;

    ProgressDialog pDialog;

    SharedPreferences themePref;

    /**
     * JDBC objects are kept as fields so the finally block in LoadRecens can close whichever of
     * them were opened, even when an exception stops the work early.
     */
    private Connection con;
    private String url = MysqlConnect.urlDatabase;
    /**
     * The connection settings come from MysqlConnect, so every LoadRecens run opens a fresh
     * connection with the same URL and credentials.
     */
    private final String user = MysqlConnect.userDatabase;
    private final String password = MysqlConnect.passwordDatabase;
    private PreparedStatement ps;
    private ResultSet rs;

    Theme themeClass = new Theme();
    /**
     * Filled in onViewCreated and read by every bind call; it ends up "light" when no theme
     * preference is stored.
     */
    String theme = "";

    /**
     * Last query given to the adapter's search, already lower-cased, so a reload can rerun the
     * same search.
     */
    String searchText = "";

    /**
     * Chooses the row layout, the date format and the database table; "recens" selects reviews,
     * and any other value selects the tutorial variants.
     */
    String place = "recens"; //Признак рецензий или руководств

    /**
     * Hand-off fields: a card click writes them on the main thread, LoadRecens reads the id and
     * writes the description in the background, and onPostExecute puts all of them into the
     * intent.
     */
    String itemTitleStr = "";

    String itemImageStr = "";
    String itemDateStr = "";
    String itemIDStr = "";
    String itemDescriptionStr = "";

    /**
     * Points at the list MainActivity returns; the adapter gets this same reference in
     * onViewCreated.
     */
    ArrayList<HashMap<String, String>> gameList  = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ChouseFragmentRecens() {
    }

    //Метод обновления списка при фильтрации
    public void filterUpdate(String filterPlatformsString, String filterGenreString){
        //Фильтрация отключена
    }

    //Метод обновления списка с новыми новостями из MainActivity
    public void updateDataBase(){
        // The "recens_game" preferences are passed to MainActivity, which reloads its
        // chosen-reviews list from them before the list is fetched again.
        SharedPreferences pref = getActivity().getSharedPreferences("recens_game", Context.MODE_PRIVATE);
        MainActivity.ReloadChouseRecens(pref);
        gameList = MainActivity.getRecensChouseList();
        // Rerunning the saved search rebuilds the visible rows and redraws the list, so an active
        // query still applies after a reload.
        adapter.search(searchText);
    }

    //Метод поиска
    //Присылается запрос + в прослойке сохраняется для последующего автоматического поиска если список обновится
    public void searchUpdate(String text){
        try {
            // The catch also covers a call made before onViewCreated, when the adapter field is
            // still null.
            adapter.search(text);
        }catch(Exception e){}
    }

    //Плавный возврат в начало списка
    public void fabScroll(){
        try {
            // The catch covers a call made before the view exists and recyclerView is still null.
            recyclerView.smoothScrollToPosition(0);
        }catch(Exception e){}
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

        //Прочесть настройки темы
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        // An empty string means no theme has been saved yet, and it is replaced by the default
        // just below.
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()){
            theme = "light";
        }

        verticalLinLayout = new LinearLayoutManager(this.getContext());
        horizontalLinLayout = new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.VERTICAL, false);

        //Инициируем обертку RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerChouseRecens);

        recyclerView.setLayoutManager(verticalLinLayout);
        // Fixed size tells RecyclerView that changes to the items do not resize the list view
        // itself, which skips a full layout pass on updates.
        recyclerView.setHasFixedSize(true);
        // Up to 20 off-screen rows keep their bound views, so scrolling back to them does not call
        // bind again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Only "dark" changes the list background; any other theme keeps the layout's own
        // background.
        if (theme.equals("dark")){
            //Заливаем темный бэкграунд списка
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        //Заполняем массив (создаем заранее, но не заполняем, он будет заполнен из MainActivity)
        gameList = MainActivity.getRecensChouseList();

        //Кидаем массив в адаптер и цепляем адаптер к обертке
        adapter = new RecyclerAdapter(gameList);
        // Attaching the adapter here lets RecyclerView call getItemCount and bind rows as soon as
        // it lays out.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //В момент возврата извлекает данные последнего просмотра (прочтены/непрочтены)
        updateDataBase();
    }

    //Recycler view adapter
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        /**
         * mDataset is what the list shows; mCleanCopyDataset is the unfiltered source that search
         * reads from, so searches never narrow the results of an earlier search.
         */
        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;
        private ArrayList<HashMap<String, String>> myFilterCopyDataset;

        private final int CONTENT = 0;
        private final int ADS = 1;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> dataset) {
            // All three fields start as the same list object; search later replaces mDataset with
            // a new list and leaves the clean copy alone.
            mDataset = dataset;
            mCleanCopyDataset = dataset;
            myFilterCopyDataset = mDataset;
        }

        //Обновляем список
        public void update(ArrayList<HashMap<String, String>> dataset){
            // Swaps the source list without notifying RecyclerView, so the rows only change on
            // screen after a later search or another notify call.
            mDataset = dataset;
            mCleanCopyDataset = dataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId;

            String contType;
            View view;

            if (viewType == CONTENT){
                contType = "content";
                // The row layout follows the place field, so review and tutorial rows reuse the
                // same holder type.
                if (place.equals("recens")){
                    layoutId = R.layout.recens_row;
                    view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                }
                else {
                    layoutId = R.layout.tutorial_row;
                    view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                }
            } else {
                contType = "ad";
                layoutId = R.layout.ad_row_news;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            }

            // The holder needs the content type to know which child views exist in the inflated
            // layout.
            return new RecyclerViewHolder(view, contType);
        }

        @Override //Кидает данные в карточки
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Position indexes mDataset, the current search result, not the full clean copy.
            holder.bind(mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears any running animation so a recycled view does not carry it into its next
            // position.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemViewType(int position) {
            return CONTENT;
        }

        @Override
        public int getItemCount() {
            // Counts the rows of the current search result, so an empty result shows an empty
            // list.
            return mDataset.size();
        }

        //---------------------------------------------------------------------
        //Метод поиска
        public void search(String charText){

            //Зафиксировать поисковый запрос
            charText = charText.toLowerCase(Locale.getDefault());
            // Storing the query on the fragment is what lets updateDataBase and later reloads
            // apply it again.
            searchText = charText;

            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
            // A new list is built each time, so the clean copy is never changed by searching.
            mDataset = new ArrayList<HashMap<String, String>>();

            // An empty query restores every row of the clean copy.
            if (charText.length() == 0) {
                mDataset.addAll(mCleanCopyDataset);
            }
            else
            {
                for (HashMap item : mCleanCopyDataset ) {
                    // Case-insensitive substring match on the "title" value; for example, the
                    // query "b" keeps a title "ABC" because it becomes "abc". A row with no
                    // "title" value throws a NullPointerException here.
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }

            // The whole list is redrawn because rows may have been added and removed at any
            // position.
            notifyDataSetChanged();
        }
        //----------------------------------------------------------------------
        //----------------------------------------------------------------------
        //Метод фильтрации  ( пока отключен )
        public void filter(String filterPlatform, String filterGenre){

            ArrayList<HashMap<String, String>> myDataset = new ArrayList<HashMap<String, String>>();
            mDataset = new ArrayList<HashMap<String, String>>();
            myFilterCopyDataset = new ArrayList<HashMap<String, String>>();

            String charText = filterPlatform;
            charText = charText.toLowerCase(Locale.getDefault());

            if (charText.length() == 0 && filterGenre.length() == 0) {
                myFilterCopyDataset.addAll(mCleanCopyDataset);
                mDataset.addAll(mCleanCopyDataset);
            }
            else
            {
                if (charText.length() != 0 && filterGenre.length() == 0){
                    for (HashMap item : mCleanCopyDataset ) {
                        String[] tmpPlatforms = charText.split(" ");
                        for (String tmpPlat : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(tmpPlat)) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }
                if (charText.length() == 0 && filterGenre.length() != 0){
                    for (HashMap item : mCleanCopyDataset ) {
                        String[] tmpGenres = filterGenre.split(" ");
                        for (String tmpGen : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(tmpGen.toLowerCase(Locale.getDefault()))) {
                                myDataset.add(item);
                                break;
                            }
                        }
                    }
                }
                if (charText.length() != 0 && filterGenre.length() != 0){
                    for (HashMap item : mCleanCopyDataset ) {
                        //Признаки совпадения платформы и жанра
                        boolean platformMatch = false;
                        boolean genreMatch = false;
                        String[] tmpPlatforms = charText.split(" ");
                        String[] tmpGenres = filterGenre.split(" ");
                        for (String tmpPlat : tmpPlatforms) {
                            if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(tmpPlat)) {
                                platformMatch = true;
                                break;
                            }
                        }
                        for (String tmpGen : tmpGenres) {
                            if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(tmpGen.toLowerCase(Locale.getDefault()))) {
                                genreMatch = true;
                                break;
                            }
                        }
                        if (platformMatch && genreMatch){
                            myDataset.add(item);
                        }
                    }
                }
                mDataset.addAll(myDataset);
                myFilterCopyDataset.addAll(mDataset);
            }
            notifyDataSetChanged();

            //Перезаливка данных для поиска
            search(searchText);
        }

    }

    //---------------------------------------------------------------------
    //RecyclerViewHolder
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout recensContainer;
        RelativeLayout recensBottom;
        TextView recensTitle; //заголовок
        ImageView image; //изображение
        TextView recensDate; //дата
        TextView recensScore; //количество лайков
        TextView recensComments; //количество комментов
        TextView recensRating;

        RelativeLayout nativeContainer;

        /**
         * Values from the map this holder last bound; the click listener reads them, so a tap
         * always opens the item now shown in that card.
         */
        String itemTitle = "";
        String itemImage = "";
        String itemDate = "";
        String itemID = "";

        /**
         * Either "content" or "ad", fixed at construction; it decides which views are looked up
         * and which branch of bind runs.
         */
        String type = "";

        public RecyclerViewHolder(View itemView, String contType) {
            super(itemView);

            type = contType;

            if (type.equals("content")) {
                // The listener is set once per holder and works for whichever item is bound later,
                // because it reads the holder fields at click time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //Проверяем, не просматривалась ли уже эта рецензия
                        //Если еще нет, придать отметку о просмотре
                        SharedPreferences pref = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        // Preferences keyed by title hold "Y" once a review has been opened, so
                        // two reviews with the same title share one marker.
                        String checkViews = pref.getString(itemTitle, "");

                        // The view count is sent to the server only on the first open of a title;
                        // later taps skip it.
                        if (!checkViews.equals("Y")) {

                            Helper.UpdateOtherViewCount updateViewCount = new Helper.UpdateOtherViewCount();
                            updateViewCount.execute("Recens", itemTitle);

                            SharedPreferences.Editor ed = pref.edit();
                            ed.putString(itemTitle, "Y");
                            // apply writes the marker in the background, so the click handler is
                            // not blocked by the disk write.
                            ed.apply();
                        }

                        // These must be copied before execute, since LoadRecens reads itemIDStr on
                        // its background thread.
                        itemTitleStr = itemTitle;
                        itemImageStr = itemImage;
                        itemIDStr = itemID;
                        itemDateStr = itemDate;

                        LoadRecens lr = new LoadRecens();
                        lr.execute();
                    }
                });

                // Child views are looked up once here rather than on every bind.
                recensContainer = (RelativeLayout) itemView.findViewById(R.id.newsRowMainContainer);
                recensBottom = (RelativeLayout) itemView.findViewById(R.id.relativNewsBottom);
                recensTitle = (TextView) itemView.findViewById(R.id.textViewNewsRowTitle);
                recensDate =(TextView) itemView.findViewById(R.id.textViewNewsRowDate);
                recensScore =(TextView) itemView.findViewById(R.id.textViewNewsRowScore);
                recensComments = (TextView) itemView.findViewById(R.id.textViewNewsRowComments);
                recensRating = (TextView) itemView.findViewById(R.id.textViewRecensRating);
                image = (ImageView) itemView.findViewById(R.id.imageViewNewsRowBackImage);
            }
            else {
                nativeContainer = (RelativeLayout) itemView.findViewById(R.id.relAdView);
            }
        }

        //Заполняет карточку данными (или рекламным блоком)
        public void bind(HashMap<String, String> data, int position) {

            // Colors are set again on every bind because a recycled card may have been styled for
            // another item.
            if (type.equals("content")) {
                //Задаем цвета
                if (theme.equals("dark")){
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    recensRating.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                if (theme.equals("light")){
                    recensContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    recensTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    recensRating.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                //---

                itemTitle = data.get("title").toString();
                itemImage = data.get("image").toString();
                itemDate = data.get("date").toString();
                itemID = data.get("id").toString();

                // The typefaces are loaded from the app's assets on every bind.
                Typeface boldTypeface            = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                Typeface italicTypeface          = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface normalTypeface          = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

                recensTitle.setTypeface(normalTypeface);
                recensRating.setTypeface(normalTypeface);

                recensDate.setTypeface(normalTypeface);

                // The rating text is blanked on every bind, so a recycled card never shows a value
                // from its last item.
                recensRating.setText("");

                //Если в дате уже есть название месяца, оставляем ее как есть
                String tmpInputDate = data.get("date");
                String tmpOutputDate = "";

                // A date that already has a month name in the nominative form, or contains "г.",
                // is treated as preformatted and shown unchanged.
                if (tmpInputDate.contains("Декабрь") || tmpInputDate.contains("Ноябрь")
                        || tmpInputDate.contains("Октябрь") || tmpInputDate.contains("Сентябрь")
                        || tmpInputDate.contains("Август") || tmpInputDate.contains("Июль")
                        || tmpInputDate.contains("Июнь") || tmpInputDate.contains("Май")
                        || tmpInputDate.contains("Апрель") || tmpInputDate.contains("Март")
                        || tmpInputDate.contains("Февраль") || tmpInputDate.contains("Январь")
                        || tmpInputDate.contains("г.")){
                    tmpOutputDate = tmpInputDate;
                }
                else {
                    // Review dates are expected as "yyyy-MM-dd time"; tutorial dates have no time
                    // part.
                    if (place.equals("recens")) {
                        //Пересчитываем дату
                        //Преобразуем дату к формату
                        //dd month(word_in_lower_case) yyyy time

                        String[] part = tmpInputDate.split(" ");
                        // Input without a space has no part[1], so this line throws
                        // ArrayIndexOutOfBoundsException; the date part likewise needs three
                        // dash-separated fields.
                        String date = part[0];
                        String time = part[1];

                        String[] part1 = date.split("-");
                        String year = part1[0];
                        String month = part1[1];
                        String day = part1[2];

                        // Each month number maps to the Russian month name in the genitive case,
                        // as it reads after a day number; an unknown number stays as digits.
                        if (month.equals("01")) {
                            month = "января";
                        }
                        if (month.equals("02")) {
                            month = "февраля";
                        }
                        if (month.equals("03")) {
                            month = "марта";
                        }
                        if (month.equals("04")) {
                            month = "апреля";
                        }
                        if (month.equals("05")) {
                            month = "мая";
                        }
                        if (month.equals("06")) {
                            month = "июня";
                        }
                        if (month.equals("07")) {
                            month = "июля";
                        }
                        if (month.equals("08")) {
                            month = "августа";
                        }
                        if (month.equals("09")) {
                            month = "сентября";
                        }
                        if (month.equals("10")) {
                            month = "октября";
                        }
                        if (month.equals("11")) {
                            month = "ноября";
                        }
                        if (month.equals("12")) {
                            month = "декабря";
                        }

                        // For example, "yyyy-03-dd HH:mm" becomes "dd марта yyyy HH:mm": day
                        // first, then the month name, the year and the original time.
                        tmpOutputDate = day + " " + month + " " + year + " " + time;
                        //---------
                    }
                    else {

                        // Same conversion without a time: "yyyy-MM-dd" becomes "dd <month> yyyy".
                        String[] part1 = tmpInputDate.split("-");
                        String year = part1[0];
                        String month = part1[1];
                        String day = part1[2];

                        if (month.equals("01")) {
                            month = "января";
                        }
                        if (month.equals("02")) {
                            month = "февраля";
                        }
                        if (month.equals("03")) {
                            month = "марта";
                        }
                        if (month.equals("04")) {
                            month = "апреля";
                        }
                        if (month.equals("05")) {
                            month = "мая";
                        }
                        if (month.equals("06")) {
                            month = "июня";
                        }
                        if (month.equals("07")) {
                            month = "июля";
                        }
                        if (month.equals("08")) {
                            month = "августа";
                        }
                        if (month.equals("09")) {
                            month = "сентября";
                        }
                        if (month.equals("10")) {
                            month = "октября";
                        }
                        if (month.equals("11")) {
                            month = "ноября";
                        }
                        if (month.equals("12")) {
                            month = "декабря";
                        }

                        tmpOutputDate = day + " " + month + " " + year;
                    }
                }

                recensTitle.setText(data.get("title"));
                recensDate.setText(tmpOutputDate);
                // The leading spaces separate the count from the icon placed next to it in the row
                // layout.
                recensScore.setText("  " + data.get("like"));
                recensComments.setText("  " + data.get("comment"));

                // With no image URL the card shows no_foto straight away; with a URL, the theme's
                // placeholder shows while it loads and no_foto shows if loading fails.
                if (!data.get("image").isEmpty()) {
                    Picasso.with(getContext())
                            .load(data.get("image"))
                            .placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext()))
                            .error(R.drawable.no_foto)
                            .into(image);
                } else {
                    Picasso.with(getContext()).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
                }
            }
            else {
                SharedPreferences pref = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                String appKey = pref.getString("key", "");

                NativeExpressAdView adView = new NativeExpressAdView(getContext());
                RelativeLayout.LayoutParams adParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(adParams);
                adView.setAdUnitId(appKey);

                DisplayMetrics displayMetrics = nativeContainer.getResources().getDisplayMetrics();
                int widthDP = Math.round(displayMetrics.widthPixels / displayMetrics.density - 24);
                System.out.println(widthDP);

                AdSize adSize = new AdSize(widthDP, 320);
                adView.setAdSize(adSize);
                nativeContainer.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Loads one review's description for the item chosen by the last click and then opens it in
     * RecensDetail; a dialog is shown while the work runs.
     */
    public class LoadRecens extends AsyncTask<Void, Void, Void> {
        /**
         * Set only when the query finishes without an exception; onPostExecute reads it on the
         * main thread after doInBackground has returned.
         */
        private boolean loaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in a fragment field so onPostExecute can dismiss it.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Загружаю...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String databaseGaInfo = "";
                // The table name comes from a fixed choice of two, and the item id is bound as a
                // parameter.
                if (place.equals("recens")){
                    databaseGaInfo = "gamenews_recens";
                }
                else {
                    databaseGaInfo = "gamenews_tutorial";
                }

                // Loads the MySQL JDBC driver class so DriverManager can open the connection.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(url, user, password);

                ps = con.prepareStatement("SELECT description FROM "+databaseGaInfo+" WHERE newid = ?");
                ps.setString(1, itemIDStr);
                // Both session statements run on the open connection before the select, so the
                // description text comes back in cp1251.
                ps.execute("set character set cp1251");//Кодировка
                ps.execute("set names cp1251");

                rs = ps.executeQuery();

                // If several rows match, the last one wins; if none match, itemDescriptionStr
                // keeps whatever it held before and loaded is still set.
                while (rs.next()) {
                    itemDescriptionStr = rs.getString(1);
                }
                loaded = true;

            } catch (Exception sqlEx) {
                // Any failure, including a missing driver or a network error, ends here with
                // loaded still false.
                sqlEx.printStackTrace();
            } finally {
                // Each close has its own try so one failure does not stop the others from closing.
                try { if (ps != null) ps.close(); } catch (SQLException e) {}
                try { if (rs != null) rs.close(); } catch (SQLException e) {}
                try { if (con != null) con.close(); } catch (SQLException e) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog after loading
            pDialog.dismiss();
            // On failure the user sees a toast and no activity is started.
            if (!loaded) {
                Toast.makeText(getActivity(), "Произошла ошибка, проверьте соединение и попробуйте еще раз.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getActivity(), RecensDetail.class);
            intent.putExtra("title", itemTitleStr);
            intent.putExtra("image", itemImageStr);
            intent.putExtra("date", itemDateStr);
            intent.putExtra("description", itemDescriptionStr);
            intent.putExtra("place", place);
            // The extras carry the fields copied at click time plus the loaded description, and
            // place tells RecensDetail whether it shows a review or a tutorial.
            ChouseFragmentRecens.this.startActivity(intent);
        }
    }
}
