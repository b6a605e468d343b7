/*
 * Shows the game catalog list that MainActivity.getCatalogList supplies in a RecyclerView,
 * coloured by the "theme" value stored in the "themesetting" preferences. Each row holder formats
 * its date, title size, platform tags and counters. Tapping a row raises the stored view count
 * once per title and opens CatalogDetail with the row's fields. The host pushes search text and
 * platform/genre filters in through searchUpdate and filterUpdate. The adapter keeps the full
 * list, the last filter result and the displayed list, and filter finishes by replaying the last
 * search over its new result.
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
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Helper;
import ru.talmevia.gameinformer.utils.Theme;

//Фрагмент каталога игр
public class FragmentNewCatalog extends Fragment implements MysqlConnect {

    RecyclerView recyclerView; //Речайклер вью
    RecyclerAdapter adapter;
    /**
     * The manager installed on the list in onViewCreated; rows stack top to bottom.
     */
    private LinearLayoutManager verticalLinLayout; //верикально
    private LinearLayoutManager horizontalLinLayout;//обычный

    /**
     * Last search text, already lowercased by search; filter replays it so that a new filter keeps
     * the current search applied.
     */
    String searchText = "";//текст для строки поиска

    /**
     * Sent to CatalogDetail as the "place" extra and read in bind, where the value "catalog"
     * selects the like icon for the score counter.
     */
    String place = "catalog";

    SharedPreferences themePref;
    Theme themeClass = new Theme();
    /**
     * Either the stored preference or "light" when nothing is stored; bind reads it on every call,
     * so changing it and notifying the adapter recolours all rows.
     */
    String theme = "";

    /**
     * Starts at -1 so that the first row bound, position 0, counts as new and gets the entry
     * animation.
     */
    int lastPosition = -1;//Последняя привязанная позиция для анимации

    public FragmentNewCatalog() {
    }

    //Список игр каталога
    ArrayList<HashMap<String, String>> catalogList = new ArrayList<>();


    //Метод поиска
    public void searchUpdate(String searchStr){
        // Before onViewCreated has built the adapter it is null; the exception is swallowed, so an
        // early call does nothing and the text is not kept.
        try {
            adapter.search(searchStr);
        }catch (Exception ignore){}
    }

    public void fabScroll(){
        // Scrolls animatedly back to the first row; swallows the exception when the view does not
        // exist yet.
        try {
            recyclerView.smoothScrollToPosition(0);
        }catch (Exception ignore){}
    }

    public void filterUpdate(String filterPlatformsString,  String filterGenreString){
        // Same guard as searchUpdate: a filter sent before the adapter exists is dropped.
        try {
            adapter.filter(filterPlatformsString, filterGenreString);
        }catch (Exception ignore){}
    }


    @Override
    public void onResume(){
        super.onResume();

        //Получаем настройки темы
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        // An empty stored value means no theme was chosen yet, and it falls back to "light".
        theme = themePref.getString("theme", "");
        if(theme.isEmpty()){
            theme = "light";
        }
        // Re-read on every resume because the theme may have changed in another screen while this
        // one was hidden.
        themeClass.setRecycler(recyclerView, theme, getContext());
        // Rebinds every visible row so that bind applies the colours of the theme read just above.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Надуваем лэйаут для фрагмента
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    /**
     * Runs before onResume in the fragment lifecycle, so onResume always finds the adapter and the
     * recycler built here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Получаем настройки темы
        themePref = getActivity().getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        // Same theme read as in onResume; onViewCreated needs it before the first bind happens.
        theme = themePref.getString("theme", "");
        if(theme.isEmpty()){
            theme = "light";
        }

        //Создаем лэйаут и показываем его
        verticalLinLayout = new LinearLayoutManager(getContext());
        horizontalLinLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        //Находим recyclerview
        recyclerView = view.findViewById(R.id.recyclerMain);

        recyclerView.setLayoutManager(verticalLinLayout);
        // Tells the RecyclerView that content changes do not alter its own size, so updates skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);

        // Keeps up to 20 rows that have scrolled off screen still bound, so scrolling back shows
        // them without calling bind again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        //Вызываем класс для темы
        themeClass.setRecycler(recyclerView, theme, getContext().getApplicationContext());

        // Only the dark theme sets a background colour here; with light the layout's own
        // background stays.
        if(theme.equals("dark")) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorDarkFon));
        }

        //Определяем тип того, что отображаем
        place = "catalog";

        //Забираем данные из активити
        catalogList = MainActivity.getCatalogList();
        // The adapter keeps this list as its unfiltered source; search and filter build new lists
        // instead of changing it.
        adapter = new RecyclerAdapter(catalogList);
        recyclerView.setAdapter(adapter);

    }

    //Класс для работы со вьюхами
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        //Переменные для внутреннего использования
        String itemTitle = "", itemDate = "", itemGenre="", itemPlatform ="", itemDescriptionStr = "",
                itemMinReqStr="", itemReqStr="", itemAutorStr="", itemIsdatelStr="", itemSiteStr = "", itemScreenShotsStr = "";

        /**
         * "content" for game rows, anything else for ad rows; the constructor chooses which views
         * to look up from it and bind chooses which branch to run.
         */
        String type = "";

        /**
         * Index into adapter.mDataset of the row bound last, so that the click handler updates the
         * map that is on screen now.
         */
        int itemPosition = 0;

        //Объекты для строки каталога
        RelativeLayout catLoad;
        RelativeLayout container;
        RelativeLayout containerBottom;
        ImageView image;
        TextView catalogTitle;
        TextView catalogText;
        TextView catalogDate;
        TextView catalogPlatform;
        TextView catalogGenre;
        TextView catalogScore;
        TextView catalogComments;
        TextView catalogView;

        //для рекламы
        CardView cardView;
        RelativeLayout nativeContainer;

        //Конструктор
        public RecyclerViewHolder(View itemView, String content) {
            super(itemView);

            type = content;

            // Only game rows get a click handler and the catalog views; other holders look up the
            // ad card views instead.
            if(type.equals("content")) {
                //Присваивам обработчик нажатия
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Увеличивваем просмотры в базе
                        //Проверяем запись в настройках

                        SharedPreferences spOther = getActivity().getSharedPreferences("newsviewsettings", Context.MODE_PRIVATE);
                        // The "newsviewsettings" preferences record each title that has been
                        // opened; the key is the title itself, so two games with the same title
                        // share one flag.
                        String flagView = spOther.getString(itemTitle,"");
                        if (!flagView.equals("Y")) {
                            //запускаем интернет потом
                            Helper.UpdateOtherViewCount updateOtherViewCount = new Helper.UpdateOtherViewCount();
                            // Hands the label "Catalog" and the title to the helper task, which
                            // runs in the background; the counter shown is raised locally without
                            // waiting for it.
                            updateOtherViewCount.execute("Catalog", itemTitle);

                            //пишем в настройках
                            SharedPreferences.Editor ed = spOther.edit();
                            // Marks the title as seen, so later taps on it skip the increment.
                            ed.putString(itemTitle, "Y");
                            ed.apply();

                            //увеличиваем просмотры непосредственно в коллекции для адаптера
                            int tmpView = Integer.parseInt(adapter.mDataset.get(itemPosition).get("view").trim());
                            adapter.mDataset.get(itemPosition).put("view", String.valueOf(tmpView+1));

                            // Rebinds only this row, so the new count appears without rebuilding
                            // the list.
                            adapter.notifyItemChanged(itemPosition);
                        }

                        //Создаем Интент
                        Intent catalogDetailIntent = new Intent(getActivity(), CatalogDetail.class);

                        //Кладем в интент нужные нам данные
                        catalogDetailIntent.putExtra("title", itemTitle);
                        // Every field comes from the holder's own variables, which bind filled
                        // from the last row bound to this holder.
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
                        // Sends the same place value as the fragment field, so the detail screen
                        // knows it was opened from the catalog.
                        catalogDetailIntent.putExtra("place", place);

                        //Запускаем нашу страницу
                        startActivity(catalogDetailIntent);
                    }
                });

                //Заполняем переменные ресурсами из разметки для строк каталога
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
            }else{
                //общее
                cardView = itemView.findViewById(R.id.cardAdView);
                nativeContainer = itemView.findViewById(R.id.relAdView);
            }

        }

        //Биндинг значений
        public void bind(HashMap<String, String> item, int pos) {

            // Colours are set again on each bind because holders are reused between rows; a theme
            // other than "dark" or "light" leaves the colours untouched.
            if(type.equals("content")){
                if(theme.equals("dark")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                    catalogText.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
                }
                if(theme.equals("light")) {
                    container.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    containerBottom.setBackgroundColor(getResources().getColor(R.color.colorFon));
                    catalogTitle.setTextColor(getResources().getColor(R.color.colorTextMain));
                    catalogText.setTextColor(getResources().getColor(R.color.colorBlack));
                }

                //Заполняем вспомогательные переменные
                itemPosition = pos;
                // These values are saved because the click handler reads them later, when it
                // builds the intent.
                itemTitle = item.get("title");
                itemDate = item.get("date");
                itemGenre = item.get("genre");
                itemPlatform = item.get("platform");
                itemDescriptionStr = item.get("description");
                itemMinReqStr = item.get("minreq");
                itemReqStr = item.get("req");
                itemAutorStr = item.get("autor");
                itemIsdatelStr = item.get("isdatel");
                itemSiteStr = item.get("site");
                itemScreenShotsStr = item.get("screenshot");

                //Ставим шрифты
                Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
                Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");
                Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");


                // Fonts are loaded from assets again on every bind; the platform line gets the
                // italic face and the other texts the regular one.
                catalogTitle.setTypeface(typeFace);
                catalogText.setTypeface(typeFace);
                catalogDate.setTypeface(typeFace);
                catalogPlatform.setTypeface(typeFaceItalic);

                //Ставим иконку для счетчика
                if(place.equals("catalog")) {
                    // The "catalog" place shows the like icon next to the score; any other value
                    // shows the clock icon.
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like_grayxhdpi), null, null, null);
                }else{
                    catalogScore.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clockxhdpi), null, null, null);
                }

                String tmpInputDate = item.get("date");

                // Strips the "Дата выхода:" prefix; any space that followed it stays in the text.
                tmpInputDate = tmpInputDate.replaceAll("Дата выхода:", "");

                // Default text; it also stays when parsing a numeric date throws, for example when
                // the date has fewer than three dot-separated parts.
                String tmpOutputDate = "Дата неизвестна";

            try {
                // A lone dash marks an unknown date.
                if (tmpInputDate.equals("-")) {
                    tmpOutputDate = "Дата неизвестна";
                } else if (tmpInputDate.contains("Декабрь")
                        || tmpInputDate.contains("Ноябрь")
                        || tmpInputDate.contains("Октябрь")
                        || tmpInputDate.contains("Сентябрь")
                        || tmpInputDate.contains("Август")
                        || tmpInputDate.contains("Июль")
                        || tmpInputDate.contains("Июнь")
                        || tmpInputDate.contains("Май")
                        || tmpInputDate.contains("Апрель")
                        || tmpInputDate.contains("Март")
                        || tmpInputDate.contains("Февраль")
                        || tmpInputDate.contains("Январь")
                        ||  tmpInputDate.contains("г.")) {
                    // Dates that already contain a Russian month name or the year mark "г." are
                    // shown exactly as received.
                    tmpOutputDate = tmpInputDate;
                } else {
                    String[] DateMassiv;
                    // Any other value is taken as day.month.year and split on literal dots, since
                    // "[.]" matches a dot rather than any character.
                    DateMassiv = tmpInputDate.split("[.]");

                    // A two-digit month 01 to 12 becomes its Russian genitive name; any other
                    // month text is kept as it is.
                    String DateStr = DateMassiv[1];
                    if (DateStr.equals("01")) {DateStr = "января";}
                    if (DateStr.equals("02")) {DateStr = "февраля";}
                    if (DateStr.equals("03")) {DateStr = "марта";}
                    if (DateStr.equals("04")) {DateStr = "апреля";}
                    if (DateStr.equals("05")) {DateStr = "мая";}
                    if (DateStr.equals("06")) {DateStr = "июня";}
                    if (DateStr.equals("07")) {DateStr = "июля";}
                    if (DateStr.equals("08")) {DateStr = "августа";}
                    if (DateStr.equals("09")) {DateStr = "сентября";}
                    if (DateStr.equals("10")) {DateStr = "октября";}
                    if (DateStr.equals("11")) {DateStr = "ноября";}
                    if (DateStr.equals("12")) {DateStr = "декабря";}

                    // Example: "15.03.2020" splits into 15, 03 and 2020 and becomes "15 марта
                    // 2020". "15.03" has no third part, the access throws, and the default text
                    // stays.
                    tmpOutputDate = DateMassiv[0] + " " + DateStr + " " + DateMassiv[2];
                }
            }catch (Exception ignore){}

                // A missing title is shown as a single space, so the length checks below never
                // meet null.
                String tmpTitleStr = " ";
                if(item.get("title") != null){
                    tmpTitleStr = item.get("title");
                }

                // Sizes in sp by title length: up to 20 characters gives 20, more than 30 gives
                // 18, more than 50 gives 16 (a 60-character title gets 18 first and then 16).
                // Lengths 21 to 30 make no size call.
                if(tmpTitleStr.length() <= 20){
                    catalogTitle.setTextSize(20);
                }

                if(tmpTitleStr.length() > 30){
                    catalogTitle.setTextSize(18);
                }

                if(tmpTitleStr.length() > 50){
                    catalogTitle.setTextSize(16);
                }

                //Заполняем выводы большинства элементов
                catalogTitle.setText(tmpTitleStr);

                // The placeholder text "Нет описания" hides the description; INVISIBLE keeps its
                // space so the row layout does not shift.
                if(itemDescriptionStr.equals("Нет описания")){
                    catalogText.setVisibility(View.INVISIBLE);
                }else{
                    // The description may contain HTML markup, which is rendered rather than shown
                    // as raw tags.
                    catalogText.setText(Html.fromHtml(itemDescriptionStr));
                    catalogText.setVisibility(View.VISIBLE);
                }

                catalogDate.setText(tmpOutputDate);
                // Turns the comma-separated platforms into hashtags: "PC,PS4" becomes "#PC #PS4".
                String tmpPlatf = item.get("platform").replaceAll(",", " #");
                catalogPlatform.setText("#" + tmpPlatf);
                catalogGenre.setText(itemGenre);

                // The like, comment and view values must be integer strings; surrounding spaces
                // are trimmed before parsing.
                int tmp_score = Integer.parseInt(item.get("like").trim());
                int tmp_comments = Integer.parseInt(item.get("comment").trim());
                int tmp_view = Integer.parseInt(item.get("view").trim());

                // Negative counts show as 0; the two leading spaces separate the number from the
                // icon drawn at its left.
                catalogScore.setText("  " + ((tmp_score < 0) ? (0) : (tmp_score)));
                catalogComments.setText("  " + ((tmp_comments < 0) ? (0) : (tmp_comments)));
                catalogView.setText("  " + ((tmp_view < 0) ? (0) : (tmp_view)));

                //Загружаем картинку в imageView
                if(item.get("image").equals("http://i.playground.ru/i/00/00/00/00/game/default/icon.138x192.png")){
                    // A specific default icon address is replaced by the bundled no_foto drawable
                    // instead of being downloaded.
                    Picasso.with(getActivity()).load(R.drawable.no_foto).error(R.drawable.no_foto).into(image);
                }else {
                    // Picasso shows a theme-dependent placeholder while it loads and no_foto if
                    // loading fails.
                    Picasso.with(getActivity()).load(item.get("image")).placeholder(themeClass.imgPlaceholder(theme, getActivity().getApplicationContext())).error(R.drawable.no_foto).into(image);
                }
            }else {
                //код для рекламы

                SharedPreferences spAd = getActivity().getSharedPreferences("adsettings", Context.MODE_PRIVATE);
                String keyAd = "";

                if(theme.equals("light")) {
                    keyAd = spAd.getString("keymedium", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                }else{
                    keyAd = spAd.getString("keymediumdark", "");
                    themeClass.setRelativLayout(nativeContainer, theme, getActivity().getApplicationContext());
                    themeClass.setCardView(cardView, theme, getActivity().getApplicationContext());
                }

                NativeExpressAdView adView = new NativeExpressAdView(getActivity());
                RelativeLayout.LayoutParams adParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(adParams);
                adView.setAdUnitId(keyAd);
                float widthPixels = nativeContainer.getResources().getDisplayMetrics().widthPixels;
                float density = nativeContainer.getResources().getDisplayMetrics().density;
                float horizontalMarginDp = 24;
                int adWidth = Math.round((widthPixels / density) - horizontalMarginDp);
                int adHeight = 132;
                AdSize adSize = new AdSize(adWidth, adHeight);
                adView.setAdSize(adSize);
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
                AdRequest request = new AdRequest.Builder()
                        .build();
                adView.loadAd(request);
            }

        }
    }

    //Класс для работы с адаптером
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        //Переменные
        private final int CONTENT = 0;
        private final int ADS = 1;
        /**
         * mDataset is the list on screen; mCleanCopyDataset is the unfiltered source;
         * myFilterCopyDataset is the last filter result, which search narrows down further.
         */
        private ArrayList<HashMap<String, String>> mDataset, mCleanCopyDataset, myFilterCopyDataset;


        //Констркутор
        public RecyclerAdapter(ArrayList<HashMap<String, String>> myDataset) {
            // All three start as the same list. search and filter later assign new lists to
            // mDataset and myFilterCopyDataset, so the source list itself is never changed by
            // them.
            mDataset = myDataset;
            mCleanCopyDataset = myDataset;
            myFilterCopyDataset = mDataset;
        }

        //Создание вью холдера
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            RecyclerViewHolder pvh = null;

            // CONTENT inflates catalog_row; any other type inflates ad_row_news and builds an ad
            // holder.
            if(viewType == CONTENT){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_row, parent, false);
                pvh = new RecyclerViewHolder(v, "content");
            }else{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row_news, parent, false);
                pvh = new RecyclerViewHolder(v, "ad");
            }


            return pvh;
        }

        //Присвоение значений объекту
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // The position passed in indexes mDataset, the current filtered list, and the holder
            // keeps it for its click handler.
            holder.bind(mDataset.get(position), position);

            // Only rows with a higher position than the last one bound slide in, so scrolling down
            // animates new rows and scrolling back up does not.
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
            }
            // Set after each bind, whatever the direction; after scrolling up to row 3, rows 4 and
            // further animate again on the way down.
            lastPosition = position;

        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops an unfinished entry animation so that a recycled view does not carry it into
            // the next row.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemViewType(int position) {

            return CONTENT;
        }

        @Override
        public int getItemCount() {
            // Counts the displayed list, so the size follows the latest search or filter.
            return mDataset.size();
        }

        //Метод поиска
        public void search(String text) {
            // Both the query and the titles are lowercased with the default locale, making the
            // match case-insensitive.
            String charText = text.toLowerCase(Locale.getDefault());
            // Saved so that filter can replay this search over its new result.
            searchText = charText;

            //Массив поиска
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();

            // Новый масив
            mDataset = new ArrayList<>();

            // если строка поиска пустая, то отобразить все данные
            if (charText.length() == 0) {
                // Empty text shows everything the current filter lets through, not the whole
                // catalog.
                mDataset.addAll(myFilterCopyDataset);
            }
            else
            {
                // цикл по массиву данных
                for (HashMap<String, String> item : myFilterCopyDataset)
                {
                    // если подходит под условию поиска, то добавляем
                    if (item.get("title").toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                        // Substring match: "war" matches both "Warframe" and "Star Wars".
                        myDataset.add(item);
                    }
                }
                mDataset.addAll(myDataset);
            }
            // Refreshes all rows, because any number of rows may have appeared or disappeared.
            notifyDataSetChanged();

        }

        //Фильтр
        public void filter(String filterPlatform, String filterGenre) {

            //Массив фильтра
            ArrayList<HashMap<String, String>> myDataset = new ArrayList<>();

            // Новый масив
            mDataset = new ArrayList<>();
            // Both lists are replaced first; if anything below throws, both stay empty and the
            // list shows no rows.
            myFilterCopyDataset = new ArrayList<>();
            try {
                // A null argument throws at this point or in the check below; the outer catch
                // takes it and the list ends up empty.
                String charPlatform = filterPlatform.toLowerCase(Locale.getDefault());

                // если строка поиска пустая, то отобразить все данные
                if (charPlatform.length() == 0 && filterGenre.length() == 0) {
                    // With no platform and no genre the filter is cleared and the full source list
                    // comes back.
                    myFilterCopyDataset.addAll(mCleanCopyDataset);
                    mDataset.addAll(mCleanCopyDataset);
                }
                else
                {
                    //фильтруем по платформе
                    if (charPlatform.length() != 0 && filterGenre.length() == 0) {

                        // цикл по массиву данных
                        for (HashMap<String, String> item : mCleanCopyDataset) {
                            // если подходит под условию поиска, то добавляем
                            String[] tmpPlatforms = charPlatform.split(" ");
                            // The platform string is split on spaces; a game passes if any token
                            // occurs in its lowercased platform text. Example: "pc ps4" matches
                            // "PS4, Xbox One". The break stops the game from being added twice.
                            for (String platform : tmpPlatforms) {
                                try {
                                    // A game with no platform value throws here; the exception is
                                    // swallowed, so that game does not match this token.
                                    if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(platform)) {
                                        myDataset.add(item);
                                        break;
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }

                    //фильтруем по жанру
                    if (charPlatform.length() == 0 && filterGenre.length() != 0) {

                        // цикл по массиву данных
                        for (HashMap<String, String> item : mCleanCopyDataset) {
                            // если подходит под условию поиска, то добавляем
                            String[] tmpGenres = Filter.genres(filterGenre);
                            // The genre tokens come from Filter.genres; each one is compared
                            // case-insensitively as a substring of the game's genre text.
                            for (String genre : tmpGenres) {
                                try {
                                    if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(genre.toLowerCase(Locale.getDefault()))) {
                                        myDataset.add(item);
                                        break;
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }

                    //фильтруем по жанру и платформе
                    if (charPlatform.length() != 0 && filterGenre.length() != 0) {

                        // цикл по массиву данных
                        for (HashMap<String, String> item : mCleanCopyDataset) {
                            // если подходит под условию поиска, то добавляем
                            String[] tmpPlatforms = charPlatform.split(" ");
                            // Both token lists are rebuilt for every game, from the same input
                            // each time.
                            String[] tmpGenres = Filter.genres(filterGenre);
                            boolean boolPlatf = false;
                            boolean boolGenre = false;

                            // A game must match at least one platform token and at least one genre
                            // token; each loop stops at its first hit.
                            for (String platform : tmpPlatforms) {
                                try {
                                    if (item.get("platform").toString().toLowerCase(Locale.getDefault()).contains(platform)) {
                                        boolPlatf = true;
                                        break;
                                    }
                                } catch (Exception ignore) {
                                }
                            }

                            for (String genre : tmpGenres) {
                                try {
                                    if (item.get("genre").toString().toLowerCase(Locale.getDefault()).contains(genre.toLowerCase(Locale.getDefault()))) {
                                        boolGenre = true;
                                        break;
                                    }
                                } catch (Exception ignore) {
                                }
                            }

                            // Added only when both tests passed, so this case narrows the list
                            // more than either filter alone.
                            if (boolPlatf && boolGenre) {
                                myDataset.add(item);
                            }
                        }
                    }

                    // The result becomes both the display list and the base that search will
                    // narrow.
                    mDataset.addAll(myDataset);
                    myFilterCopyDataset.addAll(mDataset);
                }
            }
            catch (Exception e)
            {
                // The exception is only printed; the method then goes on and shows whatever the
                // lists hold.
                e.printStackTrace();
            }
            // The search replayed next builds mDataset again from the new filter result and
            // notifies once more.
            notifyDataSetChanged();

            //меняем данные для строки поиска
            search(searchText);
        }

    }
}
