package ru.talmevia.gameinformer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.talmevia.gameinformer.utils.Theme;

/**
 * Shows one item of the news feed: a news row, a video row (FragmentVideoPreview,
 * FragmentVideoReview) or an RSS row. The callers start it with plain startActivity and read no
 * result; the favourite mark is handed back through "newschousesettings" instead, which
 * MainActivity.LoadChousen and MainActivity.ReloadChouseNews read.
 */
public class NewsDetail extends AppCompatActivity {
    CoordinatorLayout coordinator;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    NestedScrollView nestedScrollView;
    ImageView imageView, btnChouse;
    TextView title, from, date, link;
    WebView webView;

    SharedPreferences themePref, newsPref;

    String itemFrom = "", itemTitle = "", itemText = "", itemDate = "", itemImage = "", itemLink = "";
    // "Y" when the item is marked favourite, "N" otherwise
    String tmpNewsChouseStr = "N";

    Theme themeClass = new Theme();
    String theme = "";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content transitions must be requested before setContentView. The callers in the video
        // section share "imageView" and "titleView" with this screen.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition enterTrans = new ChangeImageTransform();
            enterTrans.setDuration(100);
            getWindow().setEnterTransition(enterTrans);

            Transition returnTrans = new ChangeImageTransform();
            returnTrans.setDuration(100);
            getWindow().setReturnTransition(returnTrans);
        }

        setContentView(R.layout.news_detail);

        context = NewsDetail.this;

        themePref = getSharedPreferences("themesetting", MODE_PRIVATE);
        theme = themePref.getString("theme", "");
        if (theme.isEmpty()) {
            theme = "light";
        }

        // Every caller puts these as strings; a missing one becomes "" so nothing below throws.
        // "link" comes only from RSS rows, "time", "day", "month" and "year" are not needed here
        // because "date" already holds them in readable form.
        itemFrom = extra("from");
        itemTitle = extra("title");
        itemText = extra("text");
        itemDate = extra("date");
        itemImage = extra("image");
        itemLink = extra("link");

        Typeface typeFaceBold = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Bold.ttf");
        Typeface typeFaceNormal = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Regular.ttf");
        Typeface typeFaceItalic = Typeface.createFromAsset(getResources().getAssets(), "font/Roboto-Italic.ttf");

        coordinator = (CoordinatorLayout) findViewById(R.id.newsDetailCoordinator);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedNewsDetail);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
        collapsingToolbarLayout.setTitle(fromLabel(itemFrom));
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

        imageView = (ImageView) findViewById(R.id.main_backdrop);
        title = (TextView) findViewById(R.id.textViewNewsDetailTitle);
        from = (TextView) findViewById(R.id.textViewNewsDetailFrom);
        date = (TextView) findViewById(R.id.textViewNewsDetailDate);
        link = (TextView) findViewById(R.id.textViewNewsDetailLink);
        btnChouse = (ImageView) findViewById(R.id.buttonNewsDetailChouse);
        webView = (WebView) findViewById(R.id.webviewNewsDetail);

        // An empty URL (RSS rows never have one) loads the local fallback, as the rows do
        if (!itemImage.isEmpty()) {
            Picasso.with(this).load(itemImage)
                    .placeholder(themeClass.imgPlaceholder(theme, getApplicationContext()))
                    .error(R.drawable.nofoto).into(imageView);
        } else {
            Picasso.with(this).load(R.drawable.nofoto).error(R.drawable.nofoto).into(imageView);
        }

        title.setText(itemTitle);
        title.setTypeface(typeFaceNormal);

        from.setText("#" + fromLabel(itemFrom));
        from.setTypeface(typeFaceNormal);

        // News and RSS rows send "HH:mm  -  dd.MM.yyyy", video rows "dd.MM.yyyy"
        date.setText(itemDate.trim());
        date.setTypeface(typeFaceItalic);

        // ===================================================================
        // FAVOURITE
        // ===================================================================
        // The value is "<Y|N> <from>" keyed by the title. LoadChousen takes the first word of
        // "from" to pick the news table, ReloadChouseNews drops every title whose value does not
        // start with "Y". Video and RSS items cannot be loaded back from those tables, so they get
        // no mark.
        newsPref = getSharedPreferences("newschousesettings", MODE_PRIVATE);
        if (isFeedNews(itemFrom)) {
            String savedSettings = newsPref.getString(itemTitle, "");
            if (!savedSettings.isEmpty() && savedSettings.split(" ")[0].equals("Y")) {
                tmpNewsChouseStr = "Y";
            } else {
                tmpNewsChouseStr = "N";
            }
            setChouseAlpha();

            btnChouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tmpNewsChouseStr.equals("N")) {
                        tmpNewsChouseStr = "Y";
                        Snackbar.make(coordinator, "Новость добавлена в избранное", Snackbar.LENGTH_SHORT).show();
                    } else {
                        tmpNewsChouseStr = "N";
                        Snackbar.make(coordinator, "Новость удалена из избранного", Snackbar.LENGTH_SHORT).show();
                    }
                    setChouseAlpha();

                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString(itemTitle, tmpNewsChouseStr + " " + itemFrom);
                    ed.apply();
                }
            });
        } else {
            btnChouse.setVisibility(View.GONE);
            findViewById(R.id.frameNewsDetailChouse).setVisibility(View.GONE);
        }
        // ===================================================================
        // END FAVOURITE
        // ===================================================================

        // RSS rows carry the address of the whole article
        if (!itemLink.isEmpty()) {
            link.setVisibility(View.VISIBLE);
            link.setTypeface(typeFaceNormal);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(itemLink);
                }
            });
        } else {
            link.setVisibility(View.GONE);
        }

        // ===================================================================
        // TEXT
        // ===================================================================
        // The text is the source's HTML (paragraphs, images, video frames), so it goes into a
        // WebView as in RecensDetail.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new MyWebViewClient());

        String webBodyStyle = "body { margin-left: 0px; margin-right: 0px; padding-left: 14px; padding-right: 14px; padding-top: 6px; padding-bottom: 6px; } ";
        if (theme.equals("dark")) {
            webBodyStyle = " body{color: #babdc4; } a:link { color: #ffffff;} " + webBodyStyle;
        }
        String webImageStyle = " img{display: inline; height: auto; width: 100%; margin-left: 0px; margin-right: 0px; margin-top: 4px; padding-left: 0px; padding-right: 0px;}";
        String webIframeStyle = " iframe{display: inline; height: 240px; width: 100%; padding-left: 0px; padding-right: 0px;}";

        String textHtml = itemText;
        // Same leading ad block that the rows strip from their preview
        if (textHtml.startsWith("<div class=\"fatad\">")) {
            try {
                textHtml = textHtml.substring(textHtml.indexOf("</div>") + 6);
            } catch (Exception e) {}
        }
        textHtml = textHtml.replaceAll("src=\"//", "src=\"http://");
        textHtml = textHtml.replaceAll("width=\"726\"", "width=\"100%\"");
        if (textHtml.trim().isEmpty()) {
            textHtml = "<p>Текст отсутствует.</p>";
        }

        String styleHtml = "<style>" + webBodyStyle + webImageStyle + webIframeStyle + "</style>";
        String finalHtml = styleHtml + textHtml;

        // Relative addresses in an RSS description resolve against the article's own address
        webView.loadDataWithBaseURL(itemLink.isEmpty() ? null : itemLink, finalHtml, "text/html", "UTF-8", null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        themeClass.setCollapsingToolbar(collapsingToolbarLayout, toolbar, theme, getApplicationContext());
        themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
        themeClass.setCoordinatodView(coordinator, theme, getApplicationContext());
        themeClass.setNested(nestedScrollView, theme, getApplicationContext());
        themeClass.setWebView(webView, theme, getApplicationContext());
        themeClass.setTextViewTitle(title, theme, getApplicationContext());
        themeClass.setImageView(btnChouse, theme, getApplicationContext());

        if (theme.equals("dark")) {
            from.setTextColor(getResources().getColor(R.color.colorDarkTextMain));
            date.setTextColor(getResources().getColor(R.color.colorDarkWebViewText));
        }
        if (theme.equals("light")) {
            from.setTextColor(getResources().getColor(R.color.colorTextMain));
            date.setTextColor(getResources().getColor(R.color.colorTextSecond));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A video frame keeps playing in a paused WebView unless its page is dropped
        if (isFinishing()) {
            webView.loadUrl("about:blank");
        } else {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    /**
     * Same prefixes as FragmentNews.getItemViewType: "RSS:..." and "video..." rows are not news of
     * a source table.
     */
    private boolean isFeedNews(String source) {
        return !source.isEmpty()
                && !source.startsWith("RSS:")
                && !source.startsWith("videopreview")
                && !source.startsWith("videoreview");
    }

    private String fromLabel(String source) {
        if (source.equals("videopreview")) return "Видеопревью";
        if (source.equals("videoreview")) return "Видеообзор";
        return source;
    }

    private void setChouseAlpha() {
        if (tmpNewsChouseStr.equals("N")) {
            btnChouse.setAlpha((float) 0.3);
        } else {
            btnChouse.setAlpha((float) 1);
        }
    }

    private void openLink(String url) {
        try {
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browseIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(coordinator, "Не удалось открыть ссылку.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Links in the text open in the browser instead of inside the article.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openLink(url);
            return true;
        }
    }
}
