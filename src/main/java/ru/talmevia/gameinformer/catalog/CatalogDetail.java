/*
 * Shows one game's detail screen from Intent extras, in either a catalog layout or a calendar
 * layout chosen by the "place" extra, and keeps that game's comments and like or wait counters in
 * a MySQL database over JDBC. onCreate formats the extras into views, fills a screenshot slider
 * that opens a full-screen copy when tapped, restores per-title toggle flags from
 * SharedPreferences and starts LoadComments. Each database write runs in its own AsyncTask that
 * opens a connection, changes counter columns and, for comments, the comment table, then reports
 * success through the shared ok field to onPostExecute, which reloads comments or flips the local
 * flag. The tasks share the con, ps and rs fields and the existData flag, and a deletion passes
 * its target row through commentIDStr. Results from the login and comment-edit screens come back
 * through onActivityResult with request codes 100 and 200.
 */
package ru.talmevia.gameinformer.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import ru.talmevia.gameinformer.CommentEdit;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.login.Login;
import ru.talmevia.gameinformer.utils.Theme;
import ru.talmevia.gameinformer.utils.mysqlUtils;

/**
 * The JDBC tasks below use urlDatabase, userDatabase and passwordDatabase without qualification;
 * they resolve through the implemented MysqlConnect interface.
 */
public class CatalogDetail extends AppCompatActivity implements MysqlConnect {

    /**
     * Text views filled once in onCreate from the Intent extras after those extras have been
     * reformatted.
     */
    TextView title, date, platform, genre, description, minreq, req, autor, isdatel, site, commentTitle;
    /**
     * Toggle icons for the two modes; an alpha of 0.3 marks a flag as off ("N") and 1.0 marks it
     * as on ("Y").
     */
    ImageView catalogChouse, catalogLike, catalogShare, calendarShare, calendarChouse, calendarWait;
    Button btnSendComment;
    WebView webViewReq;
    RecyclerView listComments;
    EditText edComment;
    /**
     * relCatalog and relCalendar hold the action buttons of each mode; onCreate makes only the one
     * matching place visible.
     */
    RelativeLayout relCalendar, relCatalog, linNewsDetailComment;
    /**
     * Rows of the details block that onCreate hides or shows depending on mode and on which
     * requirement strings are empty.
     */
    LinearLayout llSyst, llSyst2, llSyst3, llSyst4, llRazrab, llIsdatel, llSite;
    View vSyst;

    CoordinatorLayout coordinator;

    NestedScrollView nestedScrollView;
    SharedPreferences themePref;
    RelativeLayout catalogContainer;
    /**
     * sliderShow is the inline screenshot carousel; sliderShowFullScreen is an overlay filled on
     * tap and hidden again by onBackPressed.
     */
    SliderLayout sliderShow, sliderShowFullScreen;
    TextView textViewCatalogDetailCommentReg;
    ImageView imageViewNewsDetailCommentPhoto;

    private LinearLayoutManager verticalLinLayout, horizontalLinLayout;
    RecyclerAdapter commentAdapter;
    /**
     * Parallel lists filled by LoadComments: index i in all four lists describes the same comment
     * row (text, author email, date, id).
     */
    ArrayList< String > commentName = new ArrayList<>(),
            commentAutor = new ArrayList<>(),
            commentDate = new ArrayList<>(),
            commentID = new ArrayList<>();

    /**
     * Backing list of the comment adapter; each map has the keys comment, autor, photo, date, mail
     * and id, and it is rebuilt on the UI thread after each load.
     */
    private ArrayList<HashMap<String, String>> commentArray = new ArrayList<>();

    /**
     * Result flag of the write tasks: each sets it to false on entry and to true only after its
     * last statement succeeds, and onPostExecute branches on it.
     */
    boolean ok = false;

    /**
     * Shared by all background tasks; each task assigns new objects here and closes them in its
     * finally block.
     */
    private Connection con;
    private ResultSet rs;
    private PreparedStatement ps;

    /**
     * Set true once a counter row for this title has been read; together with a zero count it
     * decides between INSERT and UPDATE in the write tasks.
     */
    boolean existData = false;
    /**
     * The item fields hold the Intent extras; the tmp fields hold per-title flags as "Y" or "N"
     * and are saved as a two-word string such as "Y N".
     */
    String itemTitle = "", itemDate = "", itemGenre = "", itemPlatform = "", itemDescription = "", itemMinReq = "",
            itemReq = "", itemAutor = "", itemIsdatel = "", itemSite = "", itemScreenShots = "",
            place = "", tmpCatalogChouseStr = "", tmpCatalogLikeStr = "", tmpCalendarChouseStr = "",
            tmpCalendarWaitStr = "";
    private SharedPreferences loginPref;

    /**
     * Opened on the catalog or the calendar preferences file depending on mode; the key is the
     * game title and the value is "<first flag> <second flag>".
     */
    private SharedPreferences catalogPref;

    /**
     * Copied from MainActivity; an empty userEmail means nobody is logged in, which keeps the
     * comment composer hidden.
     */
    String userName = "", userEmail = "", userPhoto = "";

    /**
     * comment carries the text being sent into UpdateCommentMySql; commentIDStr carries the id of
     * the row DeleteCommentMySql removes.
     */
    String comment = "", commentIDStr = "";

    /**
     * Remembered so that leaving full-screen mode can return to portrait only when full-screen
     * mode forced landscape.
     */
    String curOrientation = "", prevOrientation = "";

    Theme themeClass = new Theme();

    /**
     * Either "light" or "dark"; onCreate replaces an empty stored value with "light".
     */
    String theme = "";

    /**
     * Reads the extras, reformats dates, requirements and platforms for display, then sets up the
     * comment section and one of the two mode panels with their toggle handlers. The extras date,
     * genre, platform, minreq, req, screenshot and place must be present, since string methods are
     * called on them directly.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_detail);
        themePref = getSharedPreferences("themesetting", Context.MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        // Without this default neither theme branch in the comment row binder would colour the
        // rows.
        if (theme.isEmpty()) theme = "light";
        nestedScrollView = (NestedScrollView) findViewById(R.id.catalogNested);
        RelativeLayout adView = (RelativeLayout) findViewById(R.id.adView);
        // The ad container from the shared layout is not used on this screen.
        adView.setVisibility(View.GONE);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinatorCatalogDetail);
        catalogContainer = (RelativeLayout) findViewById(R.id.relativCatalogContainer);
        itemTitle = getIntent().getStringExtra("title");
        itemDate = getIntent().getStringExtra("date");
        itemGenre = getIntent().getStringExtra("genre");
        // Adds a space after each comma for display, for example "Action,RPG" becomes "Action,
        // RPG".
        itemGenre = itemGenre.replaceAll(",", ", ");
        itemPlatform = getIntent().getStringExtra("platform");
        // Same spacing as genre; the platform text is rewritten again into hashtags further down.
        itemPlatform = itemPlatform.replaceAll(",", ", ");
        itemDescription = getIntent().getStringExtra("description");
        itemMinReq = getIntent().getStringExtra("minreq");
        itemReq = getIntent().getStringExtra("req");
        itemAutor = getIntent().getStringExtra("autor");
        itemIsdatel = getIntent().getStringExtra("isdatel");
        itemSite = getIntent().getStringExtra("site");
        itemScreenShots = getIntent().getStringExtra("screenshot");
        place = getIntent().getStringExtra("place");

        title = (TextView) findViewById(R.id.textViewCatalogDetailName);
        date = (TextView) findViewById(R.id.textViewCatalogDetailDate);
        platform = (TextView) findViewById(R.id.textViewCatalogDetailPlatform);
        genre = (TextView) findViewById(R.id.textViewCatalogDetailGenre);
        description = (TextView) findViewById(R.id.textViewCatalogDetailDescription);
        minreq = (TextView) findViewById(R.id.textViewCatalogDetailMinReq);
        req = (TextView) findViewById(R.id.textViewCatalogDetailReq);
        autor = (TextView) findViewById(R.id.textViewCatalogDetailAutor);
        isdatel = (TextView) findViewById(R.id.textViewCatalogDetailIsdatel);
        site = (TextView) findViewById(R.id.textViewCatalogDetailSite);

        llSyst = (LinearLayout) findViewById(R.id.llSyst1);
        llSyst2 = (LinearLayout) findViewById(R.id.llSyst2);
        llSyst3 = (LinearLayout) findViewById(R.id.llSyst3);
        llSyst4 = (LinearLayout) findViewById(R.id.llSyst4);
        llRazrab = (LinearLayout) findViewById(R.id.llRazrab);
        llIsdatel = (LinearLayout) findViewById(R.id.llIsdatel);
        llSite = (LinearLayout) findViewById(R.id.llSite);

        vSyst = findViewById(R.id.vSyst);

        webViewReq = (WebView) findViewById(R.id.webviewReq);

        // In the dark theme the long text blocks take the same colour as dark WebView text.
        if(theme.equals("dark")) {
            description.setTextColor(getResources().getColor(R.color.colorDarkWebViewText));
            minreq.setTextColor(getResources().getColor(R.color.colorDarkWebViewText));
            req.setTextColor(getResources().getColor(R.color.colorDarkWebViewText));
        }

        // An empty minimum-requirements string skips the cleanup and hides its row instead.
        if (!itemMinReq.isEmpty()) {
            try {
                // Drops everything before the first "<"; with no "<" indexOf returns -1, substring
                // throws and the catch leaves the string unchanged.
                itemMinReq = itemMinReq.substring(itemMinReq.indexOf("<"), itemMinReq.length());
            } catch (Exception e){}

            // Turns the HTML breaks into newlines and strips the div wrapper and non-breaking
            // spaces so the text can go into a plain TextView.
            itemMinReq = itemMinReq.replaceAll("<br> ", "\n");
            itemMinReq = itemMinReq.replaceAll("</div>", "");
            itemMinReq = itemMinReq.replaceAll("<div class=\"text\">", "");
            itemMinReq = itemMinReq.replaceAll("&nbsp;", " ");

            try {
                // Removes the first two characters left after stripping; a string shorter than two
                // characters throws and stays as it is.
                itemMinReq = itemMinReq.substring(2, itemMinReq.length());
            } catch (Exception e) {}
        } else {
            llSyst2.setVisibility(View.GONE);
        }

        // The whole system-requirements block disappears only when both requirement strings are
        // empty.
        if (itemMinReq.isEmpty() && itemReq.isEmpty()) {
            llSyst.setVisibility(View.GONE);
        }

        sliderShow = (SliderLayout) findViewById(R.id.sliderCatalog);
        sliderShowFullScreen = (SliderLayout) findViewById(R.id.sliderCatalogFullScreen);

        // Screenshots arrive as one space-separated string of image URLs; with none the carousel
        // is hidden but still referenced by onResume and onStop.
        if (!itemScreenShots.isEmpty()) {
            initialazeSlider();
        } else {
            sliderShow.setVisibility(View.GONE);
        }

        title.setText(itemTitle);

        String tmpOutputDate;
        String tmpInputDate = itemDate;

        // A lone "-" means no known release date and is replaced by a fixed "date unknown" label.
        if (tmpInputDate.equals("-")) {
            tmpOutputDate = "Дата неизвестна";
        } else if (tmpInputDate.contains("Декабрь") ||
                tmpInputDate.contains("Ноябрь") ||
                tmpInputDate.contains("Октябрь") ||
                tmpInputDate.contains("Сентябрь") ||
                tmpInputDate.contains("Август") ||
                tmpInputDate.contains("Июль") ||
                tmpInputDate.contains("Июнь") ||
                tmpInputDate.contains("Май") ||
                tmpInputDate.contains("Апрель") ||
                tmpInputDate.contains("Март") ||
                tmpInputDate.contains("Февраль") ||
                tmpInputDate.contains("Январь") ||
                tmpInputDate.contains("г.")) {
            // Dates already written with a month name or a year suffix are shown unchanged.
            tmpOutputDate = tmpInputDate;
        } else {
            // The regex "[.]" matches a literal dot, so a dd.MM.yyyy value splits into day, month
            // and year; fewer than three parts would throw on the index accesses below.
            String[] dateMassiv = tmpInputDate.split("[.]");
            String dateStr = dateMassiv[1];
            // Each two-digit month code is replaced by the Russian month name in the genitive
            // case; a code outside 01..12 stays as digits.
            if (dateStr.equals("01"))
                dateStr = "января";
            if (dateStr.equals("02"))
                dateStr = "февраля";
            if (dateStr.equals("03"))
                dateStr = "марта";
            if (dateStr.equals("04"))
                dateStr = "апреля";
            if (dateStr.equals("05"))
                dateStr = "мая";
            if (dateStr.equals("06"))
                dateStr = "июня";
            if (dateStr.equals("07"))
                dateStr = "июля";
            if (dateStr.equals("08"))
                dateStr = "августа";
            if (dateStr.equals("09"))
                dateStr = "сентября";
            if (dateStr.equals("10"))
                dateStr = "октября";
            if (dateStr.equals("11"))
                dateStr = "ноября";
            if (dateStr.equals("12"))
                dateStr = "декабря";
            // Rebuilds the date with spaces, for example dd.03.yyyy becomes dd, the March month
            // word, then yyyy.
            tmpOutputDate = dateMassiv[0] + " " + dateStr + " " + dateMassiv[2];
        }
        date.setText(tmpOutputDate);

        String tmpPlatf = itemPlatform.replaceAll(",", " #");
        platform.setText("#" + tmpPlatf);
        genre.setText(itemGenre);
        // The description is HTML and is rendered with Html.fromHtml only when non-empty, so an
        // empty extra leaves the layout's text in place.
        if (!itemDescription.isEmpty())
            description.setText(Html.fromHtml(itemDescription));
        minreq.setText(itemMinReq);
        req.setText(itemReq);
        autor.setText(itemAutor);
        isdatel.setText(itemIsdatel);
        site.setText(itemSite);

        // ===================================================================
        // COMMENT
        // ===================================================================
        verticalLinLayout = new org.solovyev.android.views.llm.LinearLayoutManager(this);
        horizontalLinLayout = new org.solovyev.android.views.llm.LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listComments = (RecyclerView) findViewById(R.id.CommentList);
        // The comment list uses the llm LinearLayoutManager from the org.solovyev library instead
        // of the support-library one.
        listComments.setLayoutManager(verticalLinLayout);
        // The adapter holds commentArray itself, so LoadComments only has to change that list and
        // notify the adapter.
        commentAdapter = new RecyclerAdapter(commentArray);
        listComments.setAdapter(commentAdapter);

        // Runs asynchronously; the rows appear when LoadComments.onPostExecute runs on the UI
        // thread.
        new LoadComments().execute();

        commentTitle = (TextView) findViewById(R.id.textViewCommentTitle);
        btnSendComment = (Button) findViewById(R.id.buttonNewsDetailSendComment);
        edComment = (EditText) findViewById(R.id.editTextNewsDetail);
        textViewCatalogDetailCommentReg = (TextView) findViewById(R.id.textViewCatalogDetailCommentReg);
        linNewsDetailComment = (RelativeLayout) findViewById(R.id.linNewsDetailComment);
        imageViewNewsDetailCommentPhoto = (ImageView) findViewById(R.id.imageViewNewsDetailCommentPhoto);

        userName = MainActivity.getUserName();
        userEmail = MainActivity.getUserEmail();
        userPhoto = MainActivity.getUserPhoto();

        // Logged-in users get the comment composer; the avatar falls back to the logo drawable
        // when the user has no photo URL or loading fails.
        if (!userEmail.isEmpty()) {
            textViewCatalogDetailCommentReg.setVisibility(View.GONE);
            linNewsDetailComment.setVisibility(View.VISIBLE);
            btnSendComment.setVisibility(View.VISIBLE);
            if (!userPhoto.isEmpty())
                Picasso.with(this).load(userPhoto).error(R.drawable.logotype_name).into(imageViewNewsDetailCommentPhoto);
            else
                Picasso.with(this).load(R.drawable.logotype_name).error(R.drawable.logotype_name).into(imageViewNewsDetailCommentPhoto);
        }

        // The login screen result arrives in onActivityResult under request code 100.
        textViewCatalogDetailCommentReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(CatalogDetail.this, Login.class);
                startActivityForResult(loginIntent, 100);
            }
        });

        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input only shows a snackbar; otherwise the text is moved into the comment
                // field and the box is cleared before the task starts, and a failed send puts the
                // text back.
                if (edComment.getText().toString().isEmpty()) {
                    Snackbar.make(coordinator, "Вы ничего не написали!", Snackbar.LENGTH_SHORT).show();
                } else {
                    comment = edComment.getText().toString();
                    edComment.setText("");
                    new UpdateCommentMySql().execute();
                }
            }
        });
        // ===================================================================
        // END COMMENT
        // ===================================================================

        relCalendar = (RelativeLayout) findViewById(R.id.relCalendarDetail);
        relCatalog = (RelativeLayout) findViewById(R.id.relCatalogDetail);

        // Only the exact value "catalog" selects the catalog panel; any other place value falls
        // into the calendar branch.
        if (place.equals("catalog")) {
            llRazrab.setVisibility(View.GONE);
            llIsdatel.setVisibility(View.GONE);
            llSite.setVisibility(View.GONE);
            llSyst2.setVisibility(View.GONE);
            llSyst3.setVisibility(View.GONE);
            llSyst4.setVisibility(View.VISIBLE);
            relCatalog.setVisibility(View.VISIBLE);
            // The requirements are shown as HTML in a WebView in catalog mode; the dark theme
            // prepends a style block so text and links stay readable.
            themeClass.setWebView(webViewReq, theme, getApplicationContext());
            if (theme.equals("dark"))
                itemReq = "<style> body{color: #babdc4; } a:link { color: #ffffff;} </style>" + itemReq;
            // loadData with a null encoding takes the HTML as given, and the charset is declared
            // in the MIME type.
            webViewReq.loadData(itemReq, "text/html; charset=UTF-8", null);
            catalogShare = (ImageView) findViewById(R.id.buttonCatalogDetailShare);
            catalogChouse = (ImageView) findViewById(R.id.buttonCatalogDetailChouse);
            catalogLike = (ImageView) findViewById(R.id.buttonCatalogDetailLike);

            catalogPref = getSharedPreferences("catalog_game", Context.MODE_PRIVATE);
            // An empty result means the title was never toggled, so both flags start as "N"; a
            // stored value must hold two words separated by a space.
            String savedSettings = catalogPref.getString(itemTitle, "");
            if (savedSettings.isEmpty()) {
                tmpCatalogChouseStr = "N";
                tmpCatalogLikeStr = "N";
            } else {
                String[] tmpMassiv = savedSettings.split(" ");
                tmpCatalogChouseStr = tmpMassiv[0];
                tmpCatalogLikeStr = tmpMassiv[1];
            }

            if (tmpCatalogChouseStr.equals("N"))
                catalogChouse.setAlpha(0.3f);
            else
                catalogChouse.setAlpha(1.0f);

            if (tmpCatalogLikeStr.equals("N"))
                catalogLike.setAlpha(0.3f);
            else
                catalogLike.setAlpha(1.0f);

            // ==================================
            // ACTION
            // ==================================
            catalogShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares a plain-text message that quotes the game title, shown through the
                    // system chooser.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "4Gamers");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Я прочитал про игру \"" + itemTitle + "\" в каталоге приложения 4Gamers. Установи и посмотри: https://play.google.com/store/apps/details?id=ru.talmevia.gameinformer");
                    startActivity(Intent.createChooser(sharingIntent, "Поделиться игрой:"));
                }
            });
            catalogChouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first catalog flag is purely local: it flips, updates the icon and is
                    // saved together with the unchanged like flag.
                    if (tmpCatalogChouseStr.equals("N")) {
                        tmpCatalogChouseStr = "Y";
                        catalogChouse.setAlpha(1.0f);
                    } else {
                        tmpCatalogChouseStr = "N";
                        catalogChouse.setAlpha(0.3f);
                    }
                    SharedPreferences.Editor ed = catalogPref.edit();
                    ed.putString(itemTitle, tmpCatalogChouseStr + " " + tmpCatalogLikeStr);
                    ed.apply();
                }
            });

            catalogLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The like flag is not flipped here; UpdateLikeMySql changes the server
                    // counter first and flips the flag only after success.
                    new UpdateLikeMySql().execute();
                }
            });
        // ==================================
        // END ACTION
        // ==================================

        // ===================================================================
        // CALENDAR
        // ===================================================================
        } else {
            // Calendar mode hides the system-requirements rows that catalog mode uses.
            llSyst.setVisibility(View.GONE);
            llSyst2.setVisibility(View.GONE);
            llSyst3.setVisibility(View.GONE);
            if (!itemReq.isEmpty()) {
                    try {
                        // Same cleanup as the minimum requirements above: cut to the first "<",
                        // replace breaks, strip the wrapper, drop two leading characters, with
                        // out-of-range cases caught and left unchanged.
                        itemReq = itemReq.substring(itemReq.indexOf("<"), itemReq.length());
                    } catch (Exception e) { }

                    itemReq = itemReq.replaceAll("<br> ", "\n");
                    itemReq = itemReq.replaceAll("</div>", "");
                    itemReq = itemReq.replaceAll("<div class=\"text\">", "");
                    itemReq = itemReq.replaceAll("&nbsp;", " ");

                    try {
                        itemReq = itemReq.substring(2, itemReq.length());
                    } catch (Exception e) {}
            } else {
                llSyst3.setVisibility(View.GONE);
            }

            relCalendar.setVisibility(View.VISIBLE);
            calendarShare = (ImageView) findViewById(R.id.buttonCalendarDetailShare);
            calendarChouse = (ImageView) findViewById(R.id.buttonCalendarDetailChouse);
            calendarWait = (ImageView) findViewById(R.id.buttonCalendarDetailWait);

            // The same catalogPref field now points at the calendar preferences file; the value is
            // "<first flag> <wait flag>" for the title.
            catalogPref = getSharedPreferences("calendar_game", Context.MODE_PRIVATE);
            String savedSettings = catalogPref.getString(itemTitle, "");
            if (savedSettings.isEmpty()) {
                tmpCalendarChouseStr = "N";
                tmpCalendarWaitStr = "N";
            } else {
                String[] tmpMassiv = savedSettings.split(" ");
                tmpCalendarChouseStr = tmpMassiv[0];
                tmpCalendarWaitStr = tmpMassiv[1];
            }

            if (tmpCalendarChouseStr.equals("N"))
                calendarChouse.setAlpha(0.3f);
            else
                calendarChouse.setAlpha(1.0f);

            if (tmpCalendarWaitStr.equals("N"))
                calendarWait.setAlpha(0.3f);
            else
                calendarWait.setAlpha(1.0f);

            // ==================================
            // ACTION
            // ==================================
            calendarShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "4Gamers");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            "Я увидел игру \"" + itemTitle + "\" в календаре приложения 4Gamers. Установи и посмотри: https://play.google.com/store/apps/details?id=ru.talmevia.gameinformer");
                    startActivity(Intent.createChooser(sharingIntent, "Поделиться игрой:"));
                }
            });

            // The first calendar flag is local only and is saved immediately with the current wait
            // flag.
            calendarChouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tmpCalendarChouseStr.equals("N")) {
                        tmpCalendarChouseStr = "Y";
                        calendarChouse.setAlpha(1.0f);
                    } else {
                        tmpCalendarChouseStr = "N";
                        calendarChouse.setAlpha(0.3f);
                    }
                    SharedPreferences.Editor ed = catalogPref.edit();
                    ed.putString(itemTitle, tmpCalendarChouseStr + " " + tmpCalendarWaitStr);
                    ed.apply();
                }
            });

            calendarWait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built on each tap but shown only when the wait flag is being
                    // switched on and the date is a full day date.
                    AlertDialog aboutDialog = new AlertDialog.Builder(CatalogDetail.this)
                            .setMessage("Добавить игру в календарь?")
                            .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("DATE", itemDate);
                                    // The date must be dd.MM.yyyy with a numeric day and year;
                                    // parseInt throws otherwise, and the try below covers only
                                    // startActivity.
                                    String[] tmpDateMassiv = itemDate.split("[.]");
                                    String day = tmpDateMassiv[0];
                                    String month = tmpDateMassiv[1];
                                    String year = tmpDateMassiv[2];

                                    int calDay = Integer.parseInt(day);
                                    // Calendar months are zero-based, so 01 maps to 0 and 12 to
                                    // 11; an unrecognised code keeps the starting value 0.
                                    int calMonth = 0;
                                    int calYear = Integer.parseInt(year);

                                    if (month.equals("01"))
                                        calMonth = 0;
                                    if (month.equals("02"))
                                        calMonth = 1;
                                    if (month.equals("03"))
                                        calMonth = 2;
                                    if (month.equals("04"))
                                        calMonth = 3;
                                    if (month.equals("05"))
                                        calMonth = 4;
                                    if (month.equals("06"))
                                        calMonth = 5;
                                    if (month.equals("07"))
                                        calMonth = 6;
                                    if (month.equals("08"))
                                        calMonth = 7;
                                    if (month.equals("09"))
                                        calMonth = 8;
                                    if (month.equals("10"))
                                        calMonth = 9;
                                    if (month.equals("11"))
                                        calMonth = 10;
                                    if (month.equals("12"))
                                        calMonth = 11;

                                    java.util.Calendar cal = java.util.Calendar.getInstance();

                                    // The event time is set to 12:00 on the release day.
                                    cal.set(calYear, calMonth, calDay, 12, 0, 0);

                                    // An insert-event intent for the system calendar app with the
                                    // release title; the end time is the start plus 60 * 60 * 1000
                                    // = 3,600,000 ms, one hour.
                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                    intent.setType("vnd.android.cursor.item/event");
                                    intent.putExtra("beginTime", cal.getTimeInMillis());
                                    intent.putExtra("allDay", true);
                                    intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000);
                                    intent.putExtra("title", "Сегодня выходит игра: " + title.getText());
                                    try {
                                        // With no app to handle the intent startActivity throws,
                                        // and a toast reports the failure instead.
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(CatalogDetail.this, "Произошла ошибка добавления в календарь!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();
                    // Both branches send the counter update; only switching the wait flag on from
                    // "N" may also offer the calendar dialog.
                    if (tmpCalendarWaitStr.equals("N")) {
                        new UpdateLikeMySql().execute();
                        // Only a day date ("dd.MM.yyyy") can go into the calendar.
                        if (itemDate.split("[.]").length == 3)
                            aboutDialog.show();
                    } else {
                        new UpdateLikeMySql().execute();
                    }
                }
            });
        // ==================================
        // END ACTION
        // ==================================
        }
        // ===================================================================
        // END CALENDAR
        // ===================================================================
    }

    /**
     * Request 100 is the login screen: on success the user data from MainActivity is stored in the
     * login preferences with created set to "N" and the comment composer is revealed. Request 200
     * is the comment editor: on success the comments are reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                loginPref = getSharedPreferences("loginsettings", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = loginPref.edit();
                ed.putString("userName", MainActivity.getUserName());
                ed.putString("userEmail", MainActivity.getUserEmail());
                ed.putString("userPhoto", MainActivity.getUserPhoto());
                ed.putString("created", "N");
                ed.apply();
                userName = MainActivity.getUserName();
                userEmail = MainActivity.getUserEmail();
                userPhoto = MainActivity.getUserPhoto();
                try {
                    // Picasso errors while starting the load are swallowed so a bad photo value
                    // does not stop the composer from appearing.
                    Picasso.with(this).load(userPhoto).error(R.drawable.logotype_name).into(imageViewNewsDetailCommentPhoto);
                } catch (Exception e) {
                }
                textViewCatalogDetailCommentReg.setVisibility(View.GONE);
                linNewsDetailComment.setVisibility(View.VISIBLE);
                btnSendComment.setVisibility(View.VISIBLE);
            }
        }
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                new LoadComments().execute();
            }
        }
    }

    @Override
    public void onResume() {
        // The inline carousel resumes cycling whenever the screen returns, even if it was hidden
        // for lack of screenshots.
        sliderShow.startAutoCycle();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen slider; it returns to portrait only when entering full
        // screen switched a portrait screen to landscape, then shows the details and scrolls to
        // the top.
        if (sliderShowFullScreen.getVisibility() == View.VISIBLE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (prevOrientation.equals("portrait")) {
                    prevOrientation = "landscape";
                    curOrientation = "portrait";
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            catalogContainer.setVisibility(View.VISIBLE);
            sliderShowFullScreen.setVisibility(View.GONE);
            nestedScrollView.scrollTo(0, 0);
        } else {
            // Stops the carousel before leaving the screen.
            sliderShow.stopAutoCycle();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Theme colours are reapplied on each start using the theme value read in onCreate.
        themeClass.setNested(nestedScrollView, theme, getApplicationContext());
        themeClass.setTextViewTitle(title, theme, getApplicationContext());
        themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
        themeClass.setEditText(edComment, theme, getApplicationContext());
        themeClass.setTextView(commentTitle, theme, getApplicationContext());
    }

    @Override
    protected void onStop() {
        // Stops the carousel timer while the screen is not visible.
        sliderShow.stopAutoCycle();
        super.onStop();
    }

    /**
     * Adds one inline slide per space-separated URL. Tapping any slide rebuilds the full-screen
     * slider from all URLs, clearing old slides first so repeated taps do not duplicate them,
     * forces landscape if the device is in portrait and records both orientations for
     * onBackPressed.
     */
    private void initialazeSlider() {
        String[] screenMassive = itemScreenShots.split(" ");
        for (int i = 0; i < screenMassive.length; i++) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description("")
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            sliderShowFullScreen.removeAllSliders();
                            String[] screenMassive = itemScreenShots.split(" ");
                            for (int j = 0; j < screenMassive.length; j++) {
                                TextSliderView textSliderView = new TextSliderView(CatalogDetail.this);
                                textSliderView
                                        .description("")
                                        .image(screenMassive[j]);
                                sliderShowFullScreen.addSlider(textSliderView);
                            }
                            sliderShowFullScreen.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                prevOrientation = "portrait";
                                curOrientation = "landscape";
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            catalogContainer.setVisibility(View.GONE);
                            sliderShowFullScreen.setVisibility(View.VISIBLE);
                        }
                    })
                    .image(screenMassive[i]);
            sliderShow.addSlider(textSliderView);
        }
        // Each inline slide stays for 5000 ms before the carousel advances.
        sliderShow.setDuration(5000);
        sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
    }

    // ============================================================
    // WEBVIEW
    // ============================================================
    private class MyWebViewClient extends WebViewClient {
        /**
         * Returns true so the WebView never loads the link itself; links without .jpg, .jpeg, .png
         * or "soundcloud" in them open in an external viewer, and the others are ignored.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (!url.contains(".jpg") &&
                        !url.contains(".jpeg") &&
                        !url.contains(".png") &&
                        !url.contains("soundcloud")) {
                    Uri address = Uri.parse(url);
                    Intent openlinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(openlinkIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    // ===================================================================
    // COMMENT
    // ===================================================================
    public class LoadComments extends AsyncTask<Void, Void, Void> {
        // Filled off the UI thread; the list the adapter shows takes these rows in onPostExecute.
        private final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        /**
         * No work before the load; the lists are cleared in the background step.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs one query for the comments of this title and section, newest first, then one user
         * query per comment, so ten comments cost eleven queries. Rows go into the task's own
         * loaded list; an exception keeps whatever rows were built so far.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // Clearing first makes index i of the four lists line up with the i-th row of the
            // current result.
            commentName.clear();
            commentAutor.clear();
            commentDate.clear();
            commentID.clear();

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(
                        urlDatabase,
                        userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT * FROM gamenews_comment WHERE title = ? " +
                        "AND section = ? " +
                        "ORDER BY date DESC");
                ps.setString(1, itemTitle);
                ps.setString(2, place);
                // Statement.execute runs each SET on the same connection, so the session character
                // set is cp1251 before executeQuery reads the text columns.
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                rs = ps.executeQuery();
                while (rs.next()) {
                    // Columns 3 to 6 are read by position as comment text, author email, date and
                    // id, so this code depends on the table's column order.
                    String tempComment = rs.getString(3);
                    String tempAutor = rs.getString(4);
                    String tempDate = rs.getString(5);
                    String tempID = rs.getString(6);
                    commentName.add(tempComment);
                    commentAutor.add(tempAutor);
                    commentDate.add(tempDate);
                    commentID.add(tempID);
                }
                for (int i = 0; i < commentName.size(); i++) {
                    // Looks up the author by email; column 2 is read as the display name and
                    // column 5 as the photo URL.
                    ps = con.prepareStatement("SELECT * FROM gamenews_users WHERE userMail = ?");
                    ps.setString(1, commentAutor.get(i));
                    ps.execute("set character set cp1251");
                    ps.execute("set names cp1251");
                    String tempUserName = "";
                    String tempUserPhoto = "";
                    rs = ps.executeQuery();
                    // If several users share an email, the last row read wins.
                    while (rs.next()) {
                        tempUserName = rs.getString(2);
                        tempUserPhoto = rs.getString(5);
                    }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("comment", commentName.get(i));
                        // Without a stored display name the author's email is shown instead.
                        if (tempUserName.isEmpty())
                            map.put("autor", commentAutor.get(i));
                        else
                            map.put("autor", tempUserName);
                        map.put("photo", tempUserPhoto);
                        map.put("date", commentDate.get(i));
                        map.put("mail", commentAutor.get(i));
                        map.put("id", commentID.get(i));
                        // Each map carries the keys the row binder reads; photo may be an empty
                        // string, which the binder checks for.
                        loaded.add(map);
                }
            }

            catch (Exception sqlEx) {
                sqlEx.printStackTrace();
            } finally {
                // Each close is null-checked and has its own catch so a failure closing one object
                // still lets the others close.
                try {
                    if (ps != null) ps.close();
                } catch (SQLException se) { }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException se) { }
                try {
                    if (con != null) con.close();
                } catch (SQLException se) { }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Swapping the rows in on the UI thread keeps the adapter's list from changing while
            // it is being drawn; a load that failed before any row leaves the list empty.
            commentArray.clear();
            commentArray.addAll(loaded);
            commentAdapter.notifyDataSetChanged();
        }
    }

    // ===================================================================
    // UPDATE COMMENT
    // ===================================================================
    class UpdateCommentMySql extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Picks the counter tables for the mode, reads the current comment count, writes count + 1
         * to both tables, then inserts the comment with section, title, text and author email. For
         * example a stored count of 4 becomes 5 in both tables before the new comment row is
         * added.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            String fromComment = "";
            String fromComment2 = "";

            if(place.equals("catalog")) {
                fromComment = "gamenews_catalog_data";
                fromComment2 = "gamenews_catalog";
            } else {
                fromComment = "gamenews_calendar_data";
                fromComment2 = "gamenews_calendar";
            }
            int commentCount = 0;

            ok = false;

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(
                        urlDatabase,
                        userDatabase, passwordDatabase);
                // The title is escaped by mysqlUtils.mysql_real_escape_string before being placed
                // inside quotes, since the table name cannot be a bound parameter.
                ps = con.prepareStatement("SELECT comment FROM " + fromComment + " WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                // A failed read is ignored, leaving commentCount at 0.
                try {
                    rs = ps.executeQuery();
                    while (rs.next()) {
                        commentCount = rs.getInt(1);
                        existData = true;
                    }
                } catch (Exception e) {
                }
                PreparedStatement ps2;
                // No counter row found creates one with the value 1 and sets the main table's
                // count to 1; otherwise both tables receive count + 1.
                if (commentCount == 0 && !existData) {
                    ps2 = con.prepareStatement("INSERT INTO " + fromComment + " (title, comment) VALUES ('" + mysqlUtils.mysql_real_escape_string(itemTitle) + "', '" + (commentCount + 1) + "')");
                    ps2.execute("set character set cp1251");
                    ps2.execute("set names cp1251");
                    ps2.executeUpdate();
                    ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET comment = '" + (commentCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    ps2.execute("set character set cp1251");
                    ps2.execute("set names cp1251");
                    ps2.executeUpdate();
                } else {
                    ps2 = con.prepareStatement("UPDATE " + fromComment + " SET comment = '" + (commentCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    ps2.execute("set character set cp1251");
                    ps2.execute("set names cp1251");
                    ps2.executeUpdate();
                    ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET comment = '" + (commentCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    ps2.execute("set character set cp1251");
                    ps2.execute("set names cp1251");
                    ps2.executeUpdate();
                }

                // The comment itself goes in with bound parameters, so its text needs no escaping.
                ps2 = con.prepareStatement("INSERT INTO gamenews_comment (section, title, comment, autor) VALUES (?, ?, ?, ?)");
                ps2.setString(1, place);
                ps2.setString(2, itemTitle);
                ps2.setString(3, comment);
                ps2.setString(4, userEmail);
                ps2.execute("set character set cp1251");
                ps2.execute("set names cp1251");
                ps2.executeUpdate();
                ps2.close();
                // Reached only if every statement above succeeded; any exception leaves ok false.
                ok = true;
            }

            catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ps != null) ps.close();
                } catch (SQLException se) { }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException se) { }
                try {
                    if (con != null) con.close();
                } catch (SQLException se) { }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Success reloads the list; failure puts the sent text back into the box and shows an
            // error snackbar.
            if (ok) {
                new LoadComments().execute();
            } else {
                edComment.setText(comment);
                Snackbar.make(coordinator, "Произошла ошибка, попробуйте еще раз.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
    // ===================================================================
    // DELETE COMMENT
    // ===================================================================
    class DeleteCommentMySql extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the mode's comment count, writes count - 1 to both counter tables and deletes the
         * comment whose id is in commentIDStr. For example a stored count of 5 becomes 4 in both
         * tables.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            String fromComment = "";
            String fromComment2 = "";

            if(place.equals("catalog")) {
                fromComment = "gamenews_catalog_data";
                fromComment2 = "gamenews_catalog";
            } else {
                fromComment = "gamenews_calendar_data";
                fromComment2 = "gamenews_calendar";
            }
            int commentCount = 0;

            ok = false;

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(
                        urlDatabase,
                        userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT comment FROM " + fromComment + " WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                // A failed read leaves commentCount at its starting value of 0.
                try {
                    rs = ps.executeQuery();
                    while (rs.next()) {
                        commentCount = rs.getInt(1);
                    }
                } catch (Exception e) {}
                PreparedStatement ps2 = con.prepareStatement("UPDATE " + fromComment + " SET comment = '" + (commentCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps2.execute("set character set cp1251");
                ps2.execute("set names cp1251");
                ps2.executeUpdate();
                ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET comment = '" + (commentCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps2.execute("set character set cp1251");
                ps2.execute("set names cp1251");
                ps2.executeUpdate();
                ps2.close();

                // Deletes by the id captured from the row's delete button; the id is bound as a
                // string parameter.
                PreparedStatement ps3 = con.prepareStatement("DELETE FROM gamenews_comment WHERE id = ?");
                ps3.setString(1, commentIDStr);
                ps3.execute("set character set cp1251");
                ps3.execute("set names cp1251");
                ps3.executeUpdate();
                ps3.close();

                ok = true;
            }

            catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ps != null) ps.close();
                } catch (SQLException se) { }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException se) { }
                try {
                    if (con != null) con.close();
                } catch (SQLException se) { }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a successful delete clears the stored id and reloads; a failure shows nothing.
            if (ok) {
                commentIDStr = "";
                new LoadComments().execute();
            }
        }
    }

    // ===================================================================
    // UPDATE LIKE
    // ===================================================================
    class UpdateLikeMySql extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the likes column for the title and changes it by one in both tables: the first
         * like creates the row with 1, otherwise the flag read before the toggle decides the
         * direction. For example 7 likes with the flag at "N" become 8, and onPostExecute then
         * sets the flag to "Y".
         */
        @Override
        protected Void doInBackground(Void... voids) {

            String fromComment = "";
            String fromComment2 = "";

            if(place.equals("catalog")) {
                fromComment = "gamenews_catalog_data";
                fromComment2 = "gamenews_catalog";
            } else {
                fromComment = "gamenews_calendar_data";
                fromComment2 = "gamenews_calendar";
            }
            int likeCount = 0;

            ok = false;

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(
                        urlDatabase,
                        userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT likes FROM " + fromComment + " WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps.execute("set character set cp1251");
                ps.execute("set names cp1251");
                try {
                    rs = ps.executeQuery();
                    while (rs.next()) {
                        // The last row read supplies the count, and existData records that a row
                        // exists.
                        likeCount = rs.getInt(1);
                        existData = true;
                    }
                } catch (Exception e) { }
                // A zero count with no row means the title has no counter row yet, so one is
                // inserted with 1 and the main table is set to 1.
                if (likeCount == 0 && !existData) {
                    PreparedStatement ps2 = con.prepareStatement("INSERT INTO " + fromComment + " (title, likes) VALUES ('" + mysqlUtils.mysql_real_escape_string(itemTitle) + "', '" + (likeCount + 1) + "')");
                    ps2.execute("set character set cp1251");
                    ps2.execute("set names cp1251");
                    ps2.executeUpdate();
                    ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET likes = '" + (likeCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    ps2.execute("set character set cp1251");
                    ps2.execute("set names cp1251");
                    ps2.executeUpdate();
                    ps2.close();
                    ok = true;
                } else {
                    // At most one of the four branches matches because place and the flag each
                    // hold a single value; a place other than "catalog" or "calendar" matches none
                    // and leaves ok false.
                    if (place.equals("catalog") && tmpCatalogLikeStr.equals("N")) {
                        PreparedStatement ps2 = con.prepareStatement("UPDATE " + fromComment + " SET likes = '" + (likeCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET likes = '" + (likeCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2.close();
                        ok = true;
                    }
                    // Turning the catalog like off subtracts one from both tables.
                    if (place.equals("catalog") && tmpCatalogLikeStr.equals("Y")) {
                        PreparedStatement ps2 = con.prepareStatement("UPDATE " + fromComment + " SET likes = '" + (likeCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET likes = '" + (likeCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2.close();
                        ok = true;
                    }
                    // In calendar mode the wait flag plays the role of the like flag, with the
                    // same plus-one and minus-one rule.
                    if (place.equals("calendar") && tmpCalendarWaitStr.equals("N")) {
                        PreparedStatement ps2 = con.prepareStatement("UPDATE " + fromComment + " SET likes = '" + (likeCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET likes = '" + (likeCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2.close();
                        ok = true;
                    }
                    if (place.equals("calendar") && tmpCalendarWaitStr.equals("Y")) {
                        PreparedStatement ps2 = con.prepareStatement("UPDATE " + fromComment + " SET likes = '" + (likeCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2 = con.prepareStatement("UPDATE " + fromComment2 + " SET likes = '" + (likeCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                        ps2.execute("set character set cp1251");
                        ps2.execute("set names cp1251");
                        ps2.executeUpdate();
                        ps2.close();
                        ok = true;
                    }
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ps != null) ps.close();
                } catch (SQLException se) { }
                try {
                    if (rs != null) rs.close();
                } catch (SQLException se) { }
                try {
                    if (con != null) con.close();
                } catch (SQLException se) { }
            }

            return null;
        }

        /**
         * On success flips the flag that was read during the request, updates the icon and saves
         * the title's two-flag string; on failure the flag and icon stay unchanged.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (ok) {
                if (place.equals("catalog") && tmpCatalogLikeStr.equals("Y")) {
                    catalogLike.setAlpha(0.3f);
                    tmpCatalogLikeStr = "N";
                    SharedPreferences.Editor ed = catalogPref.edit();
                    ed.putString(itemTitle, tmpCatalogChouseStr + " " + tmpCatalogLikeStr);
                    ed.apply();
                } else if (place.equals("catalog") && tmpCatalogLikeStr.equals("N")) {
                    catalogLike.setAlpha(1.0f);
                    tmpCatalogLikeStr = "Y";
                    SharedPreferences.Editor ed = catalogPref.edit();
                    ed.putString(itemTitle, tmpCatalogChouseStr + " " + tmpCatalogLikeStr);
                    ed.apply();
                } else if (place.equals("calendar") && tmpCalendarWaitStr.equals("Y")) {
                    calendarWait.setAlpha(0.3f);
                    tmpCalendarWaitStr = "N";
                    SharedPreferences.Editor ed = catalogPref.edit();
                    ed.putString(itemTitle, tmpCalendarChouseStr + " " + tmpCalendarWaitStr);
                    ed.apply();
                } else if (place.equals("calendar") && tmpCalendarWaitStr.equals("N")) {
                    calendarWait.setAlpha(1.0f);
                    tmpCalendarWaitStr = "Y";
                    SharedPreferences.Editor ed = catalogPref.edit();
                    ed.putString(itemTitle, tmpCalendarChouseStr + " " + tmpCalendarWaitStr);
                    ed.apply();
                }
            } else {
                // A failed request shows an error snackbar and leaves the stored flags untouched.
                Snackbar.make(coordinator, "Произошла ошибка, попробуйте еще раз.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    // ==================================
    // COMMENT ADAPTER
    // ==================================
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row views looked up once per holder; the click handlers set up in the constructor read
         * ID, which bind updates for each row.
         */
        RelativeLayout commentContainer;
        TextView commentText, commentAutor, commentDate;
        CircleImageView commentImage;
        ImageView commentEdit, commentDelete;
        /**
         * Id of the comment currently bound; recycled holders receive a new value on each bind.
         */
        String ID = "";

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            commentContainer = (RelativeLayout) itemView.findViewById(R.id.comment_row);
            commentText = (TextView) itemView.findViewById(R.id.textViewNewsDetailPublichCommentText);
            commentAutor = (TextView) itemView.findViewById(R.id.textViewNewsDetailPublichCommentAutor);
            commentDate = (TextView) itemView.findViewById(R.id.textViewNewsDetailPublichCommentDate);
            commentImage = (CircleImageView) itemView.findViewById(R.id.imageViewNewsDetailPublichCommentImage);
            commentEdit = (ImageView) itemView.findViewById(R.id.imageViewCatalogEdit);
            commentDelete = (ImageView) itemView.findViewById(R.id.imageViewCatalogDelete);
            // Opens the comment editor with the shown text and id; a successful edit returns under
            // request code 200 and reloads the comments.
            commentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent editIntent = new Intent(CatalogDetail.this, CommentEdit.class);
                    editIntent.putExtra("text", commentText.getText());
                    editIntent.putExtra("id", ID);
                    startActivityForResult(editIntent, 200);
                }
            });
            // After confirmation the row id is copied into the activity's commentIDStr, which
            // DeleteCommentMySql reads in the background.
            commentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog deleteDialog = new AlertDialog.Builder(CatalogDetail.this)
                            .setMessage("Вы уверены, что хотите удалить комментарий?")
                            .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    commentIDStr = ID;
                                    new DeleteCommentMySql().execute();
                                }
                            })
                            .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();
                    deleteDialog.show();
                }
            });
        }

        /**
         * Applies theme colours, fonts and the comment data to a row. The edit and delete buttons
         * show only for comments whose author email equals the current user's, and the stored date
         * must be "YYYY-MM-DD hh:mm:ss", which becomes "DD.MM.YYYY hh:mm" with the seconds
         * dropped.
         */
        public void bind(HashMap< String, String > commentRow, int position) {
            ID = commentRow.get("id");
            // Both typefaces are created from assets on each bind.
            Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
            Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

            // Only "dark" and "light" set row colours; any other theme value keeps the colours
            // last applied to this recycled view.
            if (theme.equals("dark")) {
                commentContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                commentAutor.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                commentDate.setTextColor(getResources().getColor(R.color.colorDarkWebViewText));
                commentText.setTextColor(getResources().getColor(R.color.colorWhite));
                commentEdit.setBackground(getResources().getDrawable(R.drawable.icon_edit_white24));
                commentDelete.setBackground(getResources().getDrawable(R.drawable.icon_delete_white24));
                commentEdit.setColorFilter(getResources().getColor(R.color.colorWhite));
                commentDelete.setColorFilter(getResources().getColor(R.color.colorWhite));
            }
            if (theme.equals("light")) {
                commentContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                commentAutor.setTextColor(getResources().getColor(R.color.colorTextMain));
                commentDate.setTextColor(getResources().getColor(R.color.dark));
                commentText.setTextColor(getResources().getColor(R.color.colorBlack));
                commentEdit.setBackground(getResources().getDrawable(R.drawable.icon_edit24));
                commentDelete.setBackground(getResources().getDrawable(R.drawable.icon_delete24));
                commentEdit.setColorFilter(getResources().getColor(R.color.colorBlack));
                commentDelete.setColorFilter(getResources().getColor(R.color.colorBlack));
            }

            commentText.setTypeface(typeFaceNormal);
            commentDate.setTypeface(typeFaceNormal);
            commentAutor.setTypeface(typeFaceBold);

            commentText.setText(commentRow.get("comment"));
            commentAutor.setText(commentRow.get("autor"));
            // With nobody logged in userEmail is empty, so the buttons stay hidden unless a row's
            // mail is empty too.
            if (commentRow.get("mail").equals(userEmail)) {
                commentEdit.setVisibility(View.VISIBLE);
                commentDelete.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.linCatalogCommentButtons).setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE rather than GONE keeps the button area's space, so row layout is the
                // same for own and other comments.
                commentEdit.setVisibility(View.INVISIBLE);
                commentDelete.setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.linCatalogCommentButtons).setVisibility(View.INVISIBLE);
            }
            // Splits on the space into date and time, then on "-" and ":"; a value without those
            // separators throws on the index accesses.
            String[] tmpMassivDate = commentRow.get("date").split(" ");
            String[] tmpMassivDateDT = tmpMassivDate[0].split("-");
            String[] tmpMassivDateTime = tmpMassivDate[1].split(":");
            String finalDateStr = tmpMassivDateDT[2] + "." + tmpMassivDateDT[1] + "." + tmpMassivDateDT[0] + " " + tmpMassivDateTime[0] + ":" + tmpMassivDateTime[1];
            commentDate.setText(finalDateStr);
            // Rows without a photo URL use the no-photo drawable; with a URL a placeholder shows
            // while loading and the same drawable appears on error.
            if (!commentRow.get("photo").isEmpty())
                Picasso.with(CatalogDetail.this).load(commentRow.get("photo")).placeholder(R.drawable.img_placeholder).error(R.drawable.nofoto).into(commentImage);
            else
                Picasso.with(CatalogDetail.this).load(R.drawable.nofoto).error(R.drawable.nofoto).into(commentImage);
        }
    }

    /**
     * Wraps the list it is given by reference, so changes to commentArray appear after
     * notifyDataSetChanged.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter< RecyclerViewHolder > {

        private ArrayList< HashMap< String, String > > mDataset;
        private ArrayList< HashMap< String, String > > mCleanCopyDataset;

        public RecyclerAdapter(ArrayList< HashMap< String, String > > myDataset) {
            mDataset = myDataset;
            mCleanCopyDataset = mDataset;
        }

        /**
         * Replaces the list references without notifying the RecyclerView, so a caller must call
         * notifyDataSetChanged afterwards.
         */
        public void update(ArrayList<HashMap<String, String>> myDataset) {
            mDataset = myDataset;
            mCleanCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because the RecyclerView attaches the row view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_comment_row, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.bind(mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any view animation on a row leaving the screen so it does not continue when
            // the holder is reused.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            // Counts the wrapped list, which is commentArray as passed in onCreate.
            return mDataset.size();
        }
    }
}
