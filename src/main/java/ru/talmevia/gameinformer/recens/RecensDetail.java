/*
 * Shows one game review or walkthrough handed over in the launching Intent: the title, header
 * image and relative date go into a collapsing toolbar, and the HTML body is trimmed, restyled for
 * the current theme and loaded into a WebView. The "place" extra ("recens" or "tutorial") picks
 * which SharedPreferences file holds the per-title bookmark and like flags, and which MySQL table
 * holds the like and comment counters. Comments for the title are read by a background AsyncTask
 * and shown in a RecyclerView, and adding, deleting or editing a comment each ends by running
 * LoadComments again. Image links and full-screen video hide the main layout behind a full-screen
 * view and force landscape, and onBackPressed undoes that before leaving the screen.
 */
package ru.talmevia.gameinformer.recens;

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
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import ru.talmevia.gameinformer.CommentEdit;
import ru.talmevia.gameinformer.MainActivity;
import ru.talmevia.gameinformer.R;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.login.Login;
import ru.talmevia.gameinformer.utils.Theme;
import ru.talmevia.gameinformer.utils.mysqlUtils;

/**
 * Implementing MysqlConnect is what lets the background tasks use urlDatabase, userDatabase and
 * passwordDatabase without declaring them in this class.
 */
public class RecensDetail extends AppCompatActivity implements MysqlConnect {
    /**
     * fullScreenImage is the image shown over the hidden coordinator when a picture link in the
     * page is tapped, and onBackPressed hides it again.
     */
    ImageView imageView, fullScreenImage, btnShare, btnLike, btnChouse;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    CoordinatorLayout coordinator;
    FrameLayout mFullScreenContainer;
    /**
     * Set together in onShowCustomView and read in onHideCustomView, so the video view that was
     * added to the container is the one removed and the callback that is told about it.
     */
    private View mFullScreenView;
    private WebChromeClient.CustomViewCallback mFullscreenViewCallback;
    NestedScrollView nestedScrollView;
    RelativeLayout relBody, linNewsDetailComment;
    WebView webView;
    FloatingActionButton fab;
    TextView commentTitle, textViewNewsDetailCommentReg;
    RecyclerView listComments;
    RecyclerAdapter commentAdapter;
    ProgressBar progressBar;
    ImageView imageViewNewsDetailCommentPhoto;
    TextView title;
    /**
     * These four lists run in parallel: the same index in each refers to one comment row.
     * LoadComments clears and refills them, then joins them into the row maps.
     */
    ArrayList<String> commentName = new ArrayList<>();
    ArrayList<String> commentAutor = new ArrayList<>();
    ArrayList<String> commentDate = new ArrayList<>();
    ArrayList<String> commentID = new ArrayList<>();
    /**
     * The adapter holds this exact list object, so LoadComments changes it in place with clear and
     * addAll rather than assigning a new list, and the adapter sees the new rows.
     */
    private ArrayList <HashMap<String, String>> commentArray = new ArrayList <> ();
    HashMap<String, String> newsHM = new HashMap<>();
    Button btnSendComment;
    /**
     * recensPref points to "recens_game" or "tutorial_game" depending on place, and the bookmark
     * and like handlers both write through it.
     */
    SharedPreferences themePref, loginPref, recensPref;
    EditText edComment;
    /**
     * comment keeps the text being sent so UpdateCommentMySql can put it back in the field on
     * failure, and commentIDStr carries the id chosen in the delete dialog to DeleteCommentMySql.
     */
    String userName = "", userEmail = "", userPhoto = "", comment = "", commentIDStr = "";
    /**
     * All background tasks share these three fields: each task opens its own connection, assigns
     * it here, and closes it in its finally block.
     */
    private Connection con;
    private PreparedStatement ps;
    private ResultSet rs;
    private LinearLayoutManager verticalLinLayout;
    private LinearLayoutManager horizontalLinLayout;

    String itemTitle = "", itemImage = "", itemDate = "", itemDescription = "", place = "";
    /**
     * Each write task sets ok to false at the start and to true only after its last statement
     * runs, and its onPostExecute reads ok to choose between refreshing and showing an error.
     */
    boolean ok = false;
    /**
     * Each flag is "Y" or "N". The pair is stored under the item title as "<bookmark> <like>", so
     * an item that is bookmarked but not liked is saved as "Y N".
     */
    String tmpRecensChouseStr = "", tmpRecensLikeStr = "", tmpTutorialChouseStr = "", tmpTutorialLikeStr = "";

    /**
     * prevOrientation is set to "portrait" only when a full-screen view forced landscape from
     * portrait, and the exit paths switch back to portrait only in that case.
     */
    String curOrientation = "", prevOrientation = "";

    Theme themeClass = new Theme();
    String theme = "";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content-transitions feature has to be requested before setContentView adds content,
        // so this block must stay above the layout call.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // The enter and return transitions both use a 100 ms ChangeImageTransform, which animates
        // the image shared with the calling screen.
        Transition enterTrans = new ChangeImageTransform();
        enterTrans.setDuration(100);
        getWindow().setEnterTransition(enterTrans);

        Transition returnTrans = new ChangeImageTransform();
        returnTrans.setDuration(100);
        getWindow().setReturnTransition(returnTrans);

        setContentView(R.layout.recens_detail);

        context = RecensDetail.this;

        fullScreenImage = (ImageView) findViewById(R.id.imageViewRecensFullScreen);

        // A missing theme setting is treated as "light", so every later check sees either "light"
        // or whatever value was stored.
        themePref = getSharedPreferences("themesetting", MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) {
            theme = "light";
        }

        // The ad container from the layout is hidden on this screen.
        RelativeLayout mAdViewRelativeLayout = (RelativeLayout) findViewById(R.id.adView);
        mAdViewRelativeLayout.setVisibility(View.GONE);

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedNewsDetail);
        coordinator = (CoordinatorLayout) findViewById(R.id.newsDetailCoordinator);
        mFullScreenContainer = (FrameLayout) findViewById(R.id.fullscreen_container);
        progressBar = (ProgressBar) findViewById(R.id.progressNewsDetail);
        relBody = (RelativeLayout) findViewById(R.id.relNewsDetailBody);
        commentTitle = (TextView) findViewById(R.id.textView);

        // Three Roboto faces are loaded from the assets folder once here and applied to the title,
        // date and platform views below.
        Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
        Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");
        Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");

        // place decides the rest of setup: which preferences file and flags are used, how the HTML
        // is trimmed and styled, and which section the comments query asks for.
        itemTitle = getIntent().getStringExtra("title");
        itemImage = getIntent().getStringExtra("image");
        itemDate = getIntent().getStringExtra("date");
        itemDescription = getIntent().getStringExtra("description");
        place = getIntent().getStringExtra("place");

        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.main_collapsing);
        collapsingToolbarLayout.setTitle(itemTitle);

        collapsingToolbarLayout.setCollapsedTitleTypeface(typeFaceBold);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeFaceBold);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnShare = (ImageView) findViewById(R.id.buttonNewsDetailShare);
        btnLike = (ImageView) findViewById(R.id.buttonNewsDetailLike);
        btnChouse = (ImageView) findViewById(R.id.buttonNewsDetailChouse);

        // The review branch reads the saved pair for this title. An empty value means nothing has
        // been saved yet, so both flags start as "N"; otherwise the split gives index 0 as the
        // bookmark flag and index 1 as the like flag.
        if (place.equals("recens")) {
            recensPref = getSharedPreferences("recens_game", MODE_PRIVATE);
            String savedSettings = recensPref.getString(itemTitle, "");
            if (savedSettings.isEmpty()) {
                tmpRecensChouseStr = "N";
                tmpRecensLikeStr = "N";
            } else {
                String tmpMassiv[] = savedSettings.split(" ");
                tmpRecensChouseStr = tmpMassiv[0];
                tmpRecensLikeStr = tmpMassiv[1];
            }

            // Alpha 0.3 shows an off state and 1 an on state, for both the bookmark and the like
            // icon.
            if (tmpRecensChouseStr.equals("N")) {
                btnChouse.setAlpha((float) 0.3);
            } else {
                btnChouse.setAlpha((float) 1);
            }

            if (tmpRecensLikeStr.equals("N")) {
                btnLike.setAlpha((float) 0.3);
            } else {
                btnLike.setAlpha((float) 1);
            }

            // Shares a plain-text message containing the review title through the system chooser.
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "4Gamers");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Я прочитал рецензию на игру \"" +itemTitle + "\" в приложении 4Gamers. https://play.google.com/store/apps/details?id=ru.talmevia.gameinformer");
                    startActivity(Intent.createChooser(sharingIntent,"Поделиться рецензией:"));
                }
            });

            // The like flag is not flipped here. UpdateLikeMySql writes the counter first and
            // flips the flag and icon only after the database write succeeds.
            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new UpdateLikeMySql().execute();
                }
            });
            // The bookmark is kept only on the device: the flag is toggled, and the pair is saved
            // again with the like flag unchanged so the like state is kept.
            btnChouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tmpRecensChouseStr.equals("N")) {
                        tmpRecensChouseStr = "Y";
                        btnChouse.setAlpha((float) 1);
                    } else {
                        tmpRecensChouseStr = "N";
                        btnChouse.setAlpha((float) 0.3);
                    }

                    // apply() writes the preferences asynchronously, while the in-memory flags
                    // already hold the new value for the next click.
                    SharedPreferences.Editor ed = recensPref.edit();
                    ed.putString(itemTitle, tmpRecensChouseStr + " " + tmpRecensLikeStr);
                    ed.apply();
                }
            });
        }

        // The walkthrough branch mirrors the review branch, but uses its own preferences file, its
        // own pair of flag fields and its own share text.
        if (place.equals("tutorial")) {
            recensPref = getSharedPreferences("tutorial_game", MODE_PRIVATE);
            String savedSettings = recensPref.getString(itemTitle, "");
            if (savedSettings.isEmpty()) {
                tmpTutorialChouseStr = "N";
                tmpTutorialLikeStr = "N";
            } else {
                String tmpMassiv[] = savedSettings.split(" ");
                tmpTutorialChouseStr = tmpMassiv[0];
                tmpTutorialLikeStr = tmpMassiv[1];
            }

            if (tmpTutorialChouseStr.equals("N")) {
                btnChouse.setAlpha((float) 0.3);
            } else {
                btnChouse.setAlpha((float) 1);
            }

            if (tmpTutorialLikeStr.equals("N")) {
                btnLike.setAlpha((float) 0.3);
            } else {
                btnLike.setAlpha((float) 1);
            }

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "4Gamers");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Я прочитал прохождение игры \"" +itemTitle + "\" в приложении 4Gamers. https://play.google.com/store/apps/details?id=ru.talmevia.gameinformer");
                    startActivity(Intent.createChooser(sharingIntent,"Поделиться прохождением:"));
                }
            });

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new UpdateLikeMySql().execute();
                }
            });
            btnChouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tmpTutorialChouseStr.equals("N")) {
                        tmpTutorialChouseStr = "Y";
                        btnChouse.setAlpha((float) 1);
                    } else {
                        tmpTutorialChouseStr = "N";
                        btnChouse.setAlpha((float) 0.3);
                    }

                    SharedPreferences.Editor ed = recensPref.edit();
                    ed.putString(itemTitle, tmpTutorialChouseStr + " " + tmpTutorialLikeStr);
                    ed.apply();
                }
            });
        }

        imageView = (ImageView) findViewById(R.id.main_backdrop);
        title = (TextView) findViewById(R.id.textViewNewsDetailTitle);
        TextView date = (TextView) findViewById(R.id.textViewNewsDetailDate);
        TextView platform = (TextView) findViewById(R.id.textViewNewsDetailPlatform);

        // Picasso loads the header image asynchronously. An empty address, or a load that fails,
        // shows the nofoto drawable instead.
        if (!itemImage.isEmpty()) {
            Picasso.with(this).load(itemImage).error(R.drawable.nofoto).into(imageView);
        } else {
            Picasso.with(this).load(R.drawable.nofoto).error(R.drawable.nofoto).into(imageView);
        }

        title.setText(itemTitle);
        title.setTypeface(typeFaceNormal);
        // itemDate is expected as a date and a time separated by one space, with "-" inside the
        // date and ":" inside the time. Index 0 of each part is the year or hour, and seconds are
        // ignored.
        String tmpMassiv[] = itemDate.split(" ");
        String dateMassiv[] = tmpMassiv[0].split("-");
        String timeMassiv[] = tmpMassiv[1].split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeMassiv[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(timeMassiv[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateMassiv[2]));
        // Calendar months start at zero, so a stored month of "03" becomes 2.
        calendar.set(Calendar.MONTH, Integer.parseInt(dateMassiv[1]) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(dateMassiv[0]));
        // The stored moment is turned into a phrase relative to now, such as a count of minutes or
        // days ago, with a minimum resolution of one second.
        CharSequence timeago = DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

        date.setText(timeago);
        date.setTypeface(typeFaceItalic);
        platform.setTypeface(typeFaceItalic);
        platform.setVisibility(View.GONE);

        fab = (FloatingActionButton)findViewById(R.id.floatingNewsDetail);
        // The floating button sends the same share text as the review share icon.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "4Gamers");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Я прочитал рецензию на игру \"" +itemTitle + "\" в приложении 4Gamers. https://play.google.com/store/apps/details?id=ru.talmevia.gameinformer");
                startActivity(Intent.createChooser(sharingIntent,"Поделиться рецензией:"));
            }
        });

        new JavaScriptInterface(this);

        // JavaScript has to stay enabled because the image rewriting below adds onclick handlers,
        // which run script to navigate to the image address.
        webView = (WebView)findViewById(R.id.webviewNewsDetail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        // This anonymous subclass overrides shouldOverrideUrlLoading, so the URL handling here
        // replaces MyWebViewClient's. Returning true keeps the WebView from navigating away from
        // the loaded article.
        webView.setWebViewClient(new MyWebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An address containing .jpg, .jpeg or .png opens inside the app as a full-screen
                // picture. Any other address goes to an external app through ACTION_VIEW.
                if ((url.contains(".jpg") == true) || (url.contains(".jpeg") == true) || (url.contains(".png") == true)) {
                    // Landscape is forced only from portrait, and the "portrait" value recorded
                    // here lets onBackPressed turn the screen back.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        prevOrientation = "portrait";
                        curOrientation = "landscape";
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // The coordinator is made INVISIBLE rather than GONE, and fullScreenImage is
                    // shown over it until back is pressed.
                    coordinator.setVisibility(View.INVISIBLE);
                    fullScreenImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(url).error(R.drawable.nofoto).into(fullScreenImage);
                } else {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                    startActivity(browseIntent);
                }

                return true;
            }
            // When the page has finished loading, the progress bar is replaced by the body that
            // holds the WebView and the comments.
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                relBody.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    prevOrientation = "portrait";
                    curOrientation = "landscape";
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                coordinator.setVisibility(View.GONE);
                mFullScreenContainer.setVisibility(View.VISIBLE);
                mFullScreenContainer.addView(view);
                mFullScreenView = view;
                mFullscreenViewCallback = callback;
            }
            @Override
            public void onHideCustomView() {
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && prevOrientation.equals("portrait")){
                    prevOrientation = "landscape";
                    curOrientation = "portrait";
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mFullScreenContainer.removeView(mFullScreenView);
                mFullscreenViewCallback.onCustomViewHidden();
                mFullScreenView = null;
                coordinator.setVisibility(View.VISIBLE);
                mFullScreenContainer.setVisibility(View.GONE);
            }

        });

        // The style sheet is built from pieces. In the dark theme, light text and white links are
        // placed at the front, and the section rules are appended after them.
        String webBodyStyle = "";

        if (theme.equals("dark")) {
            webBodyStyle = " body{color: #babdc4; } a:link { color: #ffffff;} " + webBodyStyle;
        }

        // Images are stretched to the full width with auto height so article pictures fit the
        // screen. Avatar, media-object and plus images get their own sizes, and iframes get a
        // fixed 240px height at full width.
        String webImageStyle = " img{display: inline; height: auto; width: 100%; margin-left: 0px; margin-right: 0px; margin-top: 4px; padding-left: 0px; padding-right: 0px;}  img.avatar-image{height: 50px; width: 50px; float: right; padding-top: 10px;}  img.media-object{display: block; height: 200px; width: 140px; float: left; margin-right: 15px; margin-bottom: 40px;}  img.plus{display: inline; height: auto; width: auto; margin-left: 0px; margin-right: 0px; margin-top: 4px;}";
        String webIframeStyle = " iframe{display: inline; height: 240px; width: 100%; padding-left: 0px; padding-right: 0px;}";

        String textHtml = itemDescription;

        // Review HTML also gets its own rule set, and only the rating and negative-point colours
        // differ between the light and dark themes.
        if (place.equals("recens")) {
            webBodyStyle = webBodyStyle + "* { padding: 0; margin: 0; } p, .review-breakdown { margin-left: 0px; margin-right: 0px; padding-left: 14px; padding-right: 14px; padding-top: 6px; padding-bottom: 6px; } ul { margin-left: 0px; margin-right: 0px; padding-left: 28px; padding-right: 14px; padding-top: 6px; padding-bottom: 6px; }.user-content-image img {height: auto; width: 100%; margin-left: 0px; margin-right: 0px; padding-left: 0px; padding-right: 0px; padding-top: 6px; padding-bottom: 6px; } span[itemprop=\"itemReviewed\"] { font-size:22px; font-weight:bold; color:#168ce3; padding-top: 12px; }  .media-body { display: table-cell; vertical-align: top; }  .pull-left { padding-top: 60px; }  .good { color:#00b300; } ";

            if (theme.equals("light")) {
                webBodyStyle = webBodyStyle + " .bad { color:#AA1A31; } ";
                webBodyStyle = webBodyStyle + " span[itemprop=\"ratingValue\"] { font-size:34px; font-weight:bold; color:#AA1A31; margin-bottom: 18px; } ";
            } else {
                webBodyStyle = webBodyStyle + " .bad { color:#e9c45d; } ";
                webBodyStyle = webBodyStyle + " span[itemprop=\"ratingValue\"] { font-size:34px; font-weight:bold; color:#ffa500; margin-bottom: 18px; } ";
            }

            try {
                // Drops everything up to and including the first closing figure tag. The +9 is the
                // length of that tag, so the text starts right after it.
                textHtml = textHtml.substring(textHtml.indexOf("</figure>")+9, textHtml.length());
            } catch (Exception e) {}
            try {
                // Cuts the text off where the signature block starts. If the block is absent,
                // indexOf returns -1, substring throws, and the empty catch leaves the text
                // unchanged.
                textHtml = textHtml.substring(0, textHtml.indexOf("<div class=\"article-signature\">"));
            } catch (Exception e) {}
            // A body that starts with the video player fragment loses everything through its first
            // closing div, where +6 is the length of that tag.
            if (textHtml.startsWith("\"videoplayer")) {
                textHtml = textHtml.substring(textHtml.indexOf("</div>")+6, textHtml.length());
            }
            // Scheme-relative image sources get an explicit http scheme because the page is loaded
            // without a base URL to take a scheme from. This must run before the next line,
            // because once onclick is inserted the pattern "<img src=\"//" no longer matches.
            textHtml = textHtml.replaceAll("<img src=\"//", "<img src=\"http://");
            // Each image gets an onclick handler that navigates to its own src. That navigation
            // reaches shouldOverrideUrlLoading, which opens the picture full screen.
            textHtml = textHtml.replaceAll("<img src=\"", "<img onclick=\"javascript:window.location=this.src;\" src=\"");
            // Any remaining scheme-relative source, such as an iframe address, gets the same http
            // scheme.
            textHtml = textHtml.replaceAll("src=\"//", "src=\"http://");
            // Removing the fixed 700 by 394 size lets the img and iframe CSS rules above decide
            // the dimensions.
            textHtml = textHtml.replaceAll("width=\"700\" height=\"394\"", "");
            textHtml = textHtml.replaceAll("<li></li>", "");
            // A label is put in front of the rating value, which the ratingValue CSS rule then
            // shows in large bold type.
            textHtml = textHtml.replaceAll("<span itemprop=\"ratingValue\">", "<span itemprop=\"ratingValue\">Оценка: ");
        } else {
            // Walkthrough HTML is not trimmed. It only gets body padding, full-width image blocks,
            // and any fixed width of 726 replaced with 100%.
            webBodyStyle = webBodyStyle + "body { margin-left: 0px; margin-right: 0px; padding-left: 14px; padding-right: 14px; padding-top: 6px; padding-bottom: 6px; }div, .review_image, .review_image a, .review_image a img {height: auto; width: 100%; margin-left: 0px; margin-right: 0px; padding-left: 0px; padding-right: 0px; padding-top: 6px; padding-bottom: 6px; }";
            textHtml = textHtml.replaceAll("width=\"726\"", "width=\"100%\"");
        }

        // The style element is put in front of the body HTML, so it applies to the whole document
        // loaded below.
        String styleHtml = "<style>" + webBodyStyle + webImageStyle + webIframeStyle + "</style>";
        String finalHtml = styleHtml + textHtml;

        // The page is loaded as data with a null base URL, so relative links have no host to
        // resolve against, which is why the scheme-relative sources were rewritten above.
        webView.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);

        // The class is written with its full package name because it has the same simple name as
        // the imported support LinearLayoutManager. Being assignable to the field, it extends that
        // class.
        verticalLinLayout = new org.solovyev.android.views.llm.LinearLayoutManager(this);
        horizontalLinLayout = new org.solovyev.android.views.llm.LinearLayoutManager(RecensDetail.this, LinearLayoutManager.VERTICAL, false);
        listComments = (RecyclerView) findViewById(R.id.CommentList);
        listComments.setLayoutManager(verticalLinLayout);
        // The adapter gets commentArray itself, so rows later added to that list show up after
        // notifyDataSetChanged.
        commentAdapter = new RecensDetail.RecyclerAdapter(commentArray);
        listComments.setAdapter(commentAdapter);

        // Comments start loading at once, in parallel with the WebView page load.
        new LoadComments().execute();

        btnSendComment = (Button) findViewById(R.id.buttonNewsDetailSendComment);
        edComment = (EditText) findViewById(R.id.editTextNewsDetail);
        textViewNewsDetailCommentReg = (TextView)findViewById(R.id.textViewNewsDetailCommentReg);
        linNewsDetailComment = (RelativeLayout)findViewById(R.id.linNewsDetailComment);
        imageViewNewsDetailCommentPhoto = (ImageView)findViewById(R.id.imageViewNewsDetailCommentPhoto);

        // User data comes from MainActivity's static getters. A non-empty email counts as signed
        // in: the sign-in prompt is hidden and the input row and send button are shown.
        userName = MainActivity.getUserName();
        userEmail = MainActivity.getUserEmail();
        userPhoto = MainActivity.getUserPhoto();

        if (!userEmail.isEmpty()) {
            textViewNewsDetailCommentReg.setVisibility(View.GONE);
            linNewsDetailComment.setVisibility(View.VISIBLE);
            btnSendComment.setVisibility(View.VISIBLE);
            if (!userPhoto.isEmpty()) {
                Picasso.with(this).load(userPhoto).error(R.drawable.logotype_name).into(imageViewNewsDetailCommentPhoto);
            } else {
                Picasso.with(this).load(R.drawable.logotype_name).error(R.drawable.logotype_name).into(imageViewNewsDetailCommentPhoto);
            }
        }

        // The sign-in prompt starts Login with request code 100, which onActivityResult handles.
        textViewNewsDetailCommentReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecensDetail.this, Login.class);
                startActivityForResult(intent, 100);
            }
        });

        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a snackbar. Otherwise the text is kept in comment and the
                // field is cleared before the task starts, so a failed send can put the text back.
                if (edComment.getText().toString().isEmpty() == true) {
                    Snackbar.make(coordinator, "Вы ничего не написали!", Snackbar.LENGTH_SHORT).show();
                } else {
                    comment = edComment.getText().toString();
                    edComment.setText("");
                    new UpdateCommentMySql().execute();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loginPref = getSharedPreferences("loginsettings", MODE_PRIVATE);
            SharedPreferences.Editor ed = loginPref.edit();
            ed.putString("userName", MainActivity.getUserName());
            ed.putString("userEmail", MainActivity.getUserEmail());
            ed.putString("userPhoto", MainActivity.getUserPhoto());
            ed.putString("created", "N");
            ed.apply();

            userName = MainActivity.getUserName();
            userEmail = MainActivity.getUserEmail();
            userPhoto = MainActivity.getUserPhoto();

            // Any exception from the avatar load is ignored, so the view changes below still run.
            try {
                Picasso.with(this).load(userPhoto).error(R.drawable.logotype_name).into(imageViewNewsDetailCommentPhoto);
            } catch (Exception e) {}

            textViewNewsDetailCommentReg.setVisibility(View.GONE);
            linNewsDetailComment.setVisibility(View.VISIBLE);
            btnSendComment.setVisibility(View.VISIBLE);
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            new LoadComments().execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        themeClass.setCollapsingToolbar(collapsingToolbarLayout, toolbar, theme, getApplicationContext());
        themeClass.setWebView(webView, theme, getApplicationContext());
        themeClass.setNested(nestedScrollView, theme, getApplicationContext());
        themeClass.setTextViewTitle(title, theme, getApplicationContext());
        themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
        themeClass.setEditText(edComment, theme, getApplicationContext());
        themeClass.setTextView(commentTitle, theme, getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        if (fullScreenImage.getVisibility() == View.VISIBLE) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && prevOrientation.equals("portrait")){
                prevOrientation = "landscape";
                curOrientation = "portrait";
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            coordinator.setVisibility(View.VISIBLE);
            fullScreenImage.setVisibility(View.INVISIBLE);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                // WebView.onPause is called through reflection, and any reflection failure is only
                // printed, so the screen still finishes below.
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            super.onBackPressed();
            // After the activity finishes, the WebView is paused and its timers are stopped.
            // pauseTimers affects every WebView in the process, and onResume calls resumeTimers to
            // undo it.
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onPause() {
        // The same reflective onPause runs on every pause. When the activity is finishing, loading
        // about:blank replaces the page so its media and scripts stop; otherwise the WebView is
        // only paused along with its timers.
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        super.onPause();

        if (isFinishing()) {
            webView.loadUrl("about:blank");
        } else {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Keeps an Activity so startVideo can launch an ACTION_VIEW intent that opens the given
     * address as 3gpp video in another app.
     */
    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activiy) {
            this.activity = activiy;
        }

        public void startVideo(final String videoAddress) {
            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoAddress), "video/3gpp");
            activity.startActivity(intent);
        }
    }
    /**
     * Loads comments in two steps: first every comment row for this title and section, newest
     * first, then for each row a look-up of its author's email in the users table for a display
     * name and photo. Rows are gathered in loaded off the UI thread and handed to the adapter's
     * list in onPostExecute.
     */
    public class LoadComments extends AsyncTask<Void, Void, Void> {
        // Filled off the UI thread; the list the adapter shows takes these rows in onPostExecute.
        private final ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The parallel lists are cleared first so repeated runs, after a send, delete or edit,
            // do not add rows to an earlier result.
            commentName.clear();
            commentAutor.clear();
            commentDate.clear();
            commentID.clear();

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT * FROM gamenews_comment WHERE title = ? AND section = ? ORDER BY date DESC");
                ps.execute("set character set cp1251"); //Русский язык
                ps.execute("set names cp1251"); //Русский язык
                ps.setString(1, itemTitle);
                // The section is bound from the same "place" extra that set the place field, so it
                // is "recens" or "tutorial".
                ps.setString(2, getIntent().getStringExtra("place"));
                rs = ps.executeQuery();

                while (rs.next()) {
                    // Columns are read by position: 3 is the comment text, 4 the author email, 5
                    // the date and 6 the id.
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
                    // A new statement is prepared for each comment, so a list of n comments makes
                    // n user look-ups on the same connection.
                    ps = con.prepareStatement("SELECT * FROM gamenews_users WHERE userMail = ?");
                    ps.execute("set character set cp1251"); //Русский язык
                    ps.execute("set names cp1251"); //Русский язык
                    ps.setString(1, commentAutor.get(i));

                    String tempUserName = "";
                    String tempUserPhoto = "";

                    rs = ps.executeQuery();
                    // If several users share the email, the last row wins. If there is none, name
                    // and photo stay empty, and the row shows the email and the default picture.
                    while (rs.next()) {
                        tempUserName = rs.getString(2);
                        tempUserPhoto = rs.getString(5);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("comment", commentName.get(i));
                    // Without a stored display name, the author email is shown in its place.
                    if (tempUserName.isEmpty() == true) {
                        map.put("autor", commentAutor.get(i));
                    } else {
                        map.put("autor", tempUserName);
                    }
                    map.put("photo", tempUserPhoto);
                    map.put("date", commentDate.get(i));
                    // "mail" always holds the raw email, even when "autor" shows a name, because
                    // bind compares it with the current user to decide whether edit and delete are
                    // shown.
                    map.put("mail", commentAutor.get(i));
                    map.put("id", commentID.get(i));
                    loaded.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // закрываем соединение
                try { if (con != null) con.close(); } catch (SQLException ignore) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the adapter's list is changed only here, and
            // notifyDataSetChanged redraws the rows.
            commentArray.clear();
            commentArray.addAll(loaded);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes one comment: reads the comments counter for the title from the table chosen by
     * place, writes it back one lower, then deletes the comment whose id is in commentIDStr. For
     * example, a counter of 5 becomes 4 before the row is deleted.
     */
    class DeleteCommentMySql extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String database = "";
            if (place.equals("recens")) database = "gamenews_recens";
            if (place.equals("tutorial")) database = "gamenews_tutorial";
            int commentCount = 0;
            // ok is reset on each run, so a leftover true from an earlier task cannot trigger a
            // refresh.
            ok = false;

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
                // The title is passed through mysqlUtils.mysql_real_escape_string and placed in
                // quotes, while the table name comes from place.
                ps = con.prepareStatement("SELECT comments FROM " + database + " WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps.execute("set character set cp1251"); //Русский язык
                ps.execute("set names cp1251"); //Русский язык
                // The inner catch ignores a failed read, so the update and delete below still run
                // with commentCount left at 0.
                try {
                    rs = ps.executeQuery();
                    while (rs.next()) {
                        commentCount = rs.getInt(1);
                    }
                } catch (Exception er) {}

                PreparedStatement st = con.prepareStatement("UPDATE " + database + " SET comments = '" + (commentCount-1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                st.execute("set character set cp1251"); //Русский язык
                st.execute("set names cp1251"); //Русский язык
                st.executeUpdate();
                st.close();

                st = con.prepareStatement("DELETE FROM gamenews_comment WHERE id = ?");
                st.execute("set character set cp1251"); //Русский язык
                st.execute("set names cp1251"); //Русский язык
                st.setString(1, commentIDStr);
                st.executeUpdate();
                st.close();

                // ok becomes true only after both the counter update and the delete have run
                // without throwing.
                ok = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // закрываем соединение
                try { if (ps != null) ps.close(); } catch (SQLException ignore) {}
                try { if (rs != null) rs.close(); } catch (SQLException ignore) {}
                try { if (con != null) con.close(); } catch (SQLException ignore) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // On success the chosen id is cleared and the list is loaded again. On failure nothing
            // is shown.
            if (ok==true) {
                commentIDStr = "";
                new LoadComments().execute();
            }
        }
    }

    /**
     * Adds a comment: reads the comments counter for the title, writes it back one higher, then
     * inserts a row with section, title, text and the author's email. For example, a counter of 5
     * becomes 6 before the insert.
     */
    class UpdateCommentMySql extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String database = "";
            if (place.equals("recens")) database = "gamenews_recens";
            if (place.equals("tutorial")) database = "gamenews_tutorial";
            int commentCount = 0;
            ok = false;

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT comments FROM " + database + " WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps.execute("set character set cp1251"); //Русский язык
                ps.execute("set names cp1251"); //Русский язык
                rs = ps.executeQuery();
                while (rs.next()) {
                    commentCount = rs.getInt(1);
                }

                // The new count is written as a quoted string into the SQL text, and the update
                // runs before the insert.
                PreparedStatement st = con.prepareStatement("UPDATE " + database + " SET comments = '" + (commentCount+1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                st.execute("set character set cp1251"); //Русский язык
                st.execute("set names cp1251"); //Русский язык
                st.executeUpdate();

                // the comment text is user input, so it is bound as a parameter
                st = con.prepareStatement("INSERT INTO gamenews_comment " + "(section, title, comment, autor) " + "VALUES " + "(?, ?, ?, ?)");
                st.execute("set character set cp1251"); //Русский язык
                st.execute("set names cp1251"); //Русский язык
                st.setString(1, getIntent().getStringExtra("place"));
                st.setString(2, itemTitle);
                st.setString(3, comment);
                st.setString(4, userEmail);
                st.executeUpdate();
                st.close();

                ok = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // закрываем соединение
                try { if (ps != null) ps.close(); } catch (SQLException ignore) {}
                try { if (rs != null) rs.close(); } catch (SQLException ignore) {}
                try { if (con != null) con.close(); } catch (SQLException ignore) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Success loads the list again so the new comment appears. Failure puts the unsent
            // text back in the field and shows an error snackbar.
            if (ok==true) {
                new LoadComments().execute();
            } else {
                edComment.setText(comment);
                Snackbar.make(coordinator, "Произошла ошибка, попробуйте еще раз.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Toggles a like: reads the likes counter for the title, then adds one if the current flag is
     * "N" or subtracts one if it is "Y". With 10 likes and flag "N", the counter becomes 11, and
     * onPostExecute then sets the flag to "Y".
     */
    class UpdateLikeMySql extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String database = "";
            if (place.equals("recens")) database = "gamenews_recens";
            if (place.equals("tutorial")) database = "gamenews_tutorial";
            int likeCount = 0;
            // ok stays false unless one of the four branches below runs its update.
            ok = false;

            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
                ps = con.prepareStatement("SELECT likes FROM " + database + " WHERE title = '" +  mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                ps.execute("set character set cp1251"); //Русский язык
                ps.execute("set names cp1251"); //Русский язык
                rs = ps.executeQuery();
                while (rs.next()) {
                    likeCount = rs.getInt(1);
                }

                // place and the like flag can each match only one value, so at most one of the
                // four branches runs.
                if (place.equals("recens") && tmpRecensLikeStr.equals("N")) {
                    PreparedStatement st = con.prepareStatement("UPDATE " + database + " SET likes = '" + (likeCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    st.execute("set character set cp1251"); //Русский язык
                    st.execute("set names cp1251"); //Русский язык
                    st.executeUpdate();
                    st.close();
                    ok = true;
                }
                if (place.equals("recens") && tmpRecensLikeStr.equals("Y")) {
                    PreparedStatement st = con.prepareStatement("UPDATE " + database + " SET likes = '" + (likeCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    st.execute("set character set cp1251"); //Русский язык
                    st.execute("set names cp1251"); //Русский язык
                    st.executeUpdate();
                    st.close();
                    ok = true;
                }
                if (place.equals("tutorial") && tmpTutorialLikeStr.equals("N")) {
                    PreparedStatement st = con.prepareStatement("UPDATE " + database + " SET likes = '" + (likeCount + 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    st.execute("set character set cp1251"); //Русский язык
                    st.execute("set names cp1251"); //Русский язык
                    st.executeUpdate();
                    st.close();
                    ok = true;
                }
                if (place.equals("tutorial") && tmpTutorialLikeStr.equals("Y")) {
                    PreparedStatement st = con.prepareStatement("UPDATE " + database + " SET likes = '" + (likeCount - 1) + "' WHERE title = '" + mysqlUtils.mysql_real_escape_string(itemTitle) + "'");
                    st.execute("set character set cp1251"); //Русский язык
                    st.execute("set names cp1251"); //Русский язык
                    st.executeUpdate();
                    st.close();
                    ok = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // закрываем соединение
                try { if (ps != null) ps.close(); } catch (SQLException ignore) {}
                try { if (rs != null) rs.close(); } catch (SQLException ignore) {}
                try { if (con != null) con.close(); } catch (SQLException ignore) {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The flag is flipped only after a successful write, using the same value the
            // background step read, and the pair is saved with the bookmark flag unchanged. The
            // icon alpha changes to match.
            if (ok==true) {
                if (place.equals("recens") && tmpRecensLikeStr.equals("Y")) {
                    btnLike.setAlpha((float) 0.3);
                    tmpRecensLikeStr = "N";
                    SharedPreferences.Editor ed = recensPref.edit();
                    ed.putString(itemTitle, tmpRecensChouseStr + " " + tmpRecensLikeStr);
                    ed.apply();
                } else if (place.equals("recens") && tmpRecensLikeStr.equals("N")) {
                    btnLike.setAlpha((float) 1);
                    tmpRecensLikeStr = "Y";
                    SharedPreferences.Editor ed = recensPref.edit();
                    ed.putString(itemTitle, tmpRecensChouseStr + " " + tmpRecensLikeStr);
                    ed.apply();
                } else if (place.equals("tutorial") && tmpTutorialLikeStr.equals("Y")) {
                    btnLike.setAlpha((float) 0.3);
                    tmpTutorialLikeStr = "N";
                    SharedPreferences.Editor ed = recensPref.edit();
                    ed.putString(itemTitle, tmpTutorialChouseStr + " " + tmpTutorialLikeStr);
                    ed.apply();
                } else if (place.equals("tutorial") && tmpTutorialLikeStr.equals("N")) {
                    btnLike.setAlpha((float) 1);
                    tmpTutorialLikeStr = "Y";
                    SharedPreferences.Editor ed = recensPref.edit();
                    ed.putString(itemTitle, tmpTutorialChouseStr + " " + tmpTutorialLikeStr);
                    ed.apply();
                }
            } else {
                // Any failure, including none of the four branches running, leaves the flag and
                // icon as they were and shows an error snackbar.
                Snackbar.make(coordinator, "Произошла ошибка, попробуйте еще раз.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends any address that is not an image and does not mention soundcloud to an external app.
     * Image and soundcloud addresses are simply ignored, and returning true keeps the WebView from
     * loading any of them itself.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if ((url.contains(".jpg") == false) && (url.contains(".jpeg") == false) && (url.contains(".png") == false) && (url.contains("soundcloud") == false)) {
                    Uri address = Uri.parse(url);
                    Intent openlinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(openlinkIntent);
                }
            } catch(Exception e) {
                // Exceptions from parsing or starting the activity, such as no app accepting the
                // address, are only printed.
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Holds one comment row. bind sets ID, and the click listeners read it at click time, so a
     * recycled holder acts on the row it currently shows.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout commentContainer;
        ImageView commentPhoto, commentEdit, commentDelete;
        TextView commentText, commentAutor, commentDate;
        String ID = "";

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            commentContainer = (RelativeLayout) itemView.findViewById(R.id.comment_row);
            commentPhoto = (ImageView) itemView.findViewById(R.id.imageViewNewsDetailPublichCommentImage);
            commentText = (TextView) itemView.findViewById(R.id.textViewNewsDetailPublichCommentText);
            commentAutor = (TextView) itemView.findViewById(R.id.textViewNewsDetailPublichCommentAutor);
            commentDate = (TextView) itemView.findViewById(R.id.textViewNewsDetailPublichCommentDate);
            commentEdit = (ImageView) itemView.findViewById(R.id.imageViewNewsEdit);
            commentDelete = (ImageView) itemView.findViewById(R.id.imageViewNewsDelete);

            commentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current text and id go to CommentEdit, and the result comes back to
                    // onActivityResult under request code 200, which loads the list again.
                    Intent editIntent = new Intent(RecensDetail.this, CommentEdit.class);
                    editIntent.putExtra("text", commentText.getText());
                    editIntent.putExtra("id", ID);
                    startActivityForResult(editIntent, 200);
                }
            });
            commentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation. "Yes" copies this row's id into commentIDStr
                    // and starts DeleteCommentMySql, and "No" just closes the dialog.
                    AlertDialog deleteDialog = new AlertDialog.Builder(RecensDetail.this)
                            .setMessage("Вы уверены, что хотите удалить комментарий?")
                            .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    commentIDStr = ID;
                                    new DeleteCommentMySql().execute();
                                }
                            })
                            .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .create();
                    deleteDialog.show();
                }
            });
        }

        /**
         * Styles and fills one row. Only "dark" and "light" set colours and icons, so any other
         * theme value keeps the view's existing look. The two fonts are loaded again from assets
         * on each bind.
         */
        public void bind(HashMap<String, String> commentRow, int position) {
            ID = commentRow.get("id");

            Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
            Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");

            if (theme.equals("dark")) {
                commentContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));

                commentAutor.setTextColor(getResources().getColor(R.color.colorDarkTextTitle));
                commentDate.setTextColor(getResources().getColor(R.color.colorDarkWebViewText));
                commentText.setTextColor(getResources().getColor(R.color.colorWhite));

                commentEdit.setBackground(getResources().getDrawable(R.drawable.icon_edit_white24));
                commentDelete.setBackground(getResources().getDrawable(R.drawable.icon_delete_white24));
                commentEdit.setColorFilter(context.getResources().getColor(R.color.colorWhite));
                commentDelete.setColorFilter(context.getResources().getColor(R.color.colorWhite));
            }

            if (theme.equals("light")) {
                commentContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));

                commentAutor.setTextColor(getResources().getColor(R.color.colorTextMain));
                commentDate.setTextColor(getResources().getColor(R.color.dark));
                commentText.setTextColor(getResources().getColor(R.color.colorBlack));

                commentEdit.setBackground(getResources().getDrawable(R.drawable.icon_edit24));
                commentDelete.setBackground(getResources().getDrawable(R.drawable.icon_delete24));
                commentEdit.setColorFilter(context.getResources().getColor(R.color.colorBlack));
                commentDelete.setColorFilter(context.getResources().getColor(R.color.colorBlack));
            }

            commentText.setTypeface(typeFaceNormal);
            commentDate.setTypeface(typeFaceNormal);
            commentAutor.setTypeface(typeFaceBold);

            commentText.setText(commentRow.get("comment"));
            commentAutor.setText(commentRow.get("autor"));

            // Edit and delete appear only on rows whose stored email equals the signed-in user's
            // email. INVISIBLE, not GONE, keeps the space so rows line up.
            if (commentRow.get("mail").equals(userEmail)) {
                commentEdit.setVisibility(View.VISIBLE);
                commentDelete.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.linNewsCommentButtons).setVisibility(View.VISIBLE);
            } else {
                commentEdit.setVisibility(View.INVISIBLE);
                commentDelete.setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.linNewsCommentButtons).setVisibility(View.INVISIBLE);
            }

            // The stored date is split the same way as itemDate in onCreate and rebuilt as
            // day.month.year hour:minute, with seconds dropped.
            String tmpMassivDate[] = commentRow.get("date").split(" ");
            String tmpMassivDateDT[] = tmpMassivDate[0].split("-");
            String tmpMassivDateTime[] = tmpMassivDate[1].split(":");
            String finalDateStr = tmpMassivDateDT[2] + "." + tmpMassivDateDT[1] + "." + tmpMassivDateDT[0] + " " + tmpMassivDateTime[0] + ":" + tmpMassivDateTime[1];
            commentDate.setText(finalDateStr);
            // An empty photo path shows nofoto directly. Otherwise a placeholder is shown while
            // Picasso loads the author's photo.
            if (!commentRow.get("photo").isEmpty()) {
                Picasso.with(RecensDetail.this).load(commentRow.get("photo")).placeholder(R.drawable.img_placeholder).error(R.drawable.nofoto).into(commentPhoto);
            } else {
                Picasso.with(RecensDetail.this).load(R.drawable.nofoto).error(R.drawable.nofoto).into(commentPhoto);
            }
        }
    }

    /**
     * Wraps the comment list by reference, and getItemCount reads its live size, so in-place
     * changes show after notifyDataSetChanged.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter <RecyclerViewHolder> {
        private ArrayList<HashMap<String, String>> mDataset;
        private ArrayList<HashMap<String, String>> mCleanCopyDataset;

        public RecyclerAdapter(ArrayList < HashMap <String, String> > dataset) {
            this.mDataset = dataset;
            this.mCleanCopyDataset = mDataset;
        }

        public void update(ArrayList < HashMap <String, String> > dataset)
        {
            // Replaces the backing list. As in the constructor, both fields end up pointing at the
            // same list object.
            this.mDataset = dataset;
            this.mCleanCopyDataset = mDataset;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves attaching to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comment_row, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.bind(mDataset.get(position), position);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clearing the animation when a row leaves the window means a recycled view does not
            // carry a running animation into its next use.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }
}
