/*
 * Settings screen that lets the user pick a light or dark colour scheme, turn individual news
 * sources on or off, and open the RSS editor. onCreate looks up every view, reads the stored theme
 * and attaches listeners. onStart then restyles the screen from that theme and unchecks any source
 * whose flag is stored as "false". A theme click restyles the views, passes the toolbar and window
 * to a Theme helper and saves the choice under "theme" in the "themesetting" preferences. Each
 * checkbox writes "true" or "false" under its own key in "newsloadsetting", and leaving by the
 * toolbar arrow or the back button reports RESULT_OK to the caller.
 */
package ru.talmevia.gameinformer.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.talmevia.gameinformer.R;

/**
 * onCreate, onStart and the listeners share state through these fields, so every view must be
 * found in onCreate before onStart or any listener uses it.
 */
public class Options extends AppCompatActivity {

    /**
     * One helper serves both theme click handlers and onStart; each call passes it the current
     * theme string and the application context.
     */
    Theme themeClass = new Theme();
    /**
     * themePref holds only the "theme" key, and newsPref holds one string flag per news source.
     * Both are opened in onCreate and stay null until then.
     */
    SharedPreferences themePref, newsPref;
    /**
     * Current theme name as this screen sees it: "" until onCreate reads the stored value, then
     * usually "light" or "dark". Only these two names get styling; any other stored text reaches
     * the Theme helper unchanged but leaves the views as the layout drew them.
     */
    String theme = "";

    Toolbar toolbar;

    //themes style
    RelativeLayout themeContainer;
    TextView themeTitle;
    /**
     * These two TextViews act as a segmented toggle: the selected side gets the green drawable
     * with white text, and the other side gets the white drawable with colorAuth text.
     */
    TextView themeLightButton;
    TextView themeDarkButton;
    //news checkbox style
    TextView checkBoxTitle;
    /**
     * There is one checkbox per news source or video category, and each maps to a fixed key in
     * newsPref, given in its listener below.
     */
    CheckBox checkBoxIgromania;
    CheckBox checkBoxPlayground;
    CheckBox checkBoxKanobu;
    CheckBox checkBoxGameMag;
    CheckBox checkBoxStopGame;
    CheckBox checkBoxVG;
    CheckBox checkBoxRecens;
    CheckBox checkBoxVideoP;
    CheckBox checkBoxVideoR;

    //rss
    TextView rssTitle;
    /**
     * Opens the RSS_Data screen; its title, rssTitle, is recoloured along with the theme.
     */
    Button rssNewsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.options);

        //Theme
        themePref = getSharedPreferences("themesetting", MODE_PRIVATE);
        // MODE_PRIVATE keeps both files private to this app; other screens must open the same file
        // names to see these values.
        newsPref = getSharedPreferences("newsloadsetting", MODE_PRIVATE);
        // A missing key yields "", which onStart treats as light. The value is read only here and
        // not again in onStart, so a change written elsewhere while this activity is alive is not
        // picked up.
        theme = themePref.getString("theme", "");

        toolbar = (Toolbar) findViewById(R.id.toolbarThemeChange);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Настройки");
        // Sending the arrow through onBackPressed means both ways out share the same
        // setResult(RESULT_OK) path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Theme
        themeContainer = (RelativeLayout) findViewById(R.id.relThemeChange);
        themeTitle = (TextView) findViewById(R.id.textViewThemeChangeTitle);
        themeLightButton = (TextView) findViewById(R.id.textViewThemeLight);
        themeDarkButton = (TextView) findViewById(R.id.textViewThemeDark);

        //News
        checkBoxTitle = (TextView) findViewById(R.id.textViewNewsChangeTitle);
        checkBoxIgromania = (CheckBox) findViewById(R.id.checkBoxIgromania);
        checkBoxPlayground = (CheckBox) findViewById(R.id.checkBoxPlayground);
        checkBoxKanobu = (CheckBox) findViewById(R.id.checkBoxKanobu);
        checkBoxGameMag = (CheckBox) findViewById(R.id.checkBoxGameMag);
        checkBoxStopGame = (CheckBox) findViewById(R.id.checkBoxStopGame);
        checkBoxVG = (CheckBox) findViewById(R.id.checkBoxVG);
        checkBoxRecens = (CheckBox) findViewById(R.id.checkBoxRecens);
        checkBoxVideoP = (CheckBox) findViewById(R.id.checkBoxVideoPreview);
        checkBoxVideoR = (CheckBox) findViewById(R.id.checkBoxVideoReview);

        // A light click restyles at once, informs the Theme helper, then saves. The styling
        // repeats tLight line for line, so a colour change must be made in both places to keep a
        // click and a restart looking the same.
        themeLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
                themeTitle.setTextColor(getResources().getColor(R.color.colorBlack));
                themeLightButton.setBackground(getResources().getDrawable(R.drawable.button_authleftgreen));
                themeDarkButton.setBackground(getResources().getDrawable(R.drawable.button_authrightwhite));
                themeLightButton.setTextColor(getResources().getColor(R.color.colorWhite));
                themeDarkButton.setTextColor(getResources().getColor(R.color.colorAuth));
                //news checkbox style
                checkBoxTitle.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxIgromania.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxPlayground.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxKanobu.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxGameMag.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxStopGame.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxVG.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxRecens.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxVideoP.setTextColor(getResources().getColor(R.color.colorBlack));
                checkBoxVideoR.setTextColor(getResources().getColor(R.color.colorBlack));
                //rss
                rssTitle.setTextColor(getResources().getColor(R.color.colorBlack));

                // rssTitle, used just above, is looked up near the end of onCreate. That works
                // because a click cannot arrive until onCreate has returned.
                theme = "light";
                // The field is set before these calls because both take it as their theme
                // argument.
                themeClass.setToolbar(toolbar, theme, getApplicationContext());
                themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in this process sees "light" even before the write
                // ends.
                SharedPreferences.Editor ed = themePref.edit();
                ed.putString("theme", "light");
                ed.apply();
            }
        });
        // A dark click mirrors the light one with the colours swapped and repeats tDark's styling,
        // so the same two-place rule applies.
        themeDarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
                themeTitle.setTextColor(getResources().getColor(R.color.colorFon));
                themeLightButton.setBackground(getResources().getDrawable(R.drawable.button_authleftwhite));
                themeDarkButton.setBackground(getResources().getDrawable(R.drawable.button_authrightgreen));
                themeLightButton.setTextColor(getResources().getColor(R.color.colorAuth));
                themeDarkButton.setTextColor(getResources().getColor(R.color.colorWhite));

                //news checkbox style
                checkBoxTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxIgromania.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxPlayground.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxKanobu.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxGameMag.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxStopGame.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxVG.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxRecens.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxVideoP.setTextColor(getResources().getColor(R.color.colorWhite));
                checkBoxVideoR.setTextColor(getResources().getColor(R.color.colorWhite));

                //rss
                rssTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                // Set after restyling but before the helper calls, which read it.
                theme = "dark";

                themeClass.setToolbar(toolbar, theme, getApplicationContext());
                themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
                SharedPreferences.Editor ed = themePref.edit();
                ed.putString("theme", "dark");
                ed.apply();

            }
        });
        // This listener fires only when the checked state actually changes, including when onStart
        // calls setChecked(false) on a checked box; that path writes "false" again to the same
        // key.
        checkBoxIgromania.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flags are saved as the strings "true" and "false", not booleans, so readers must
                // compare text; onStart acts only on the exact text "false".
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("igromaniaload", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("igromaniaload", "false");
                    ed.apply();
                }
            }
        });
        // Same pattern as above, using the key "playgroundload".
        checkBoxPlayground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("playgroundload", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("playgroundload", "false");
                    ed.apply();
                }
            }
        });
        checkBoxKanobu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("kanobuload", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("kanobuload", "false");
                    ed.apply();
                }
            }
        });
        // Same pattern, using the key "gamemagload".
        checkBoxGameMag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("gamemagload", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("gamemagload", "false");
                    ed.apply();
                }
            }
        });
        checkBoxStopGame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("stopgameload", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("stopgameload", "false");
                    ed.apply();
                }
            }
        });
        checkBoxVG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("vgload", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("vgload", "false");
                    ed.apply();
                }
            }
        });
        checkBoxRecens.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("recensload", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("recensload", "false");
                    ed.apply();
                }
            }
        });
        // The video preview and review flags use keys without the load suffix: "videopreview" here
        // and "videoreview" below.
        checkBoxVideoP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("videopreview", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("videopreview", "false");
                    ed.apply();
                }
            }
        });
        // Same pattern, using the key "videoreview".
        checkBoxVideoR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("videoreview", "true");
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = newsPref.edit();
                    ed.putString("videoreview", "false");
                    ed.apply();
                }
            }
        });

        //rss
        rssTitle = (TextView) findViewById(R.id.textViewNewsRSSTitle);
        // rssTitle and this button are looked up last, after the theme listeners that recolour
        // rssTitle were attached.
        rssNewsButton = (Button) findViewById(R.id.buttonRSSedit);
        rssNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity, so this screen gets no result back from RSS_Data.
                Intent rss = new Intent(Options.this, RSS_Data.class);
                startActivity(rss);
            }
        });
    }

    @Override
    protected void onStart() {
        // onStart runs after onCreate and again each time the screen returns to view, such as
        // after coming back from RSS_Data, so the restyle and the checkbox sync repeat each time.
        super.onStart();

        // No stored theme counts as light. Example: stored "" runs tLight, which sets the field to
        // "light", so the next check matches and tLight runs again with the same result; the
        // helper then receives "light".
        if (theme.isEmpty()) {
            tLight();
        }
        if (theme.equals("light")) {
            tLight();
        }
        // Checked after the light branches. tLight never sets "dark", so only a stored "dark"
        // reaches tDark.
        if (theme.equals("dark")) {
            tDark();
        }
        // The helper gets the field after the branches above have run, so an empty stored value
        // arrives here as "light".
        themeClass.setToolbar(toolbar, theme, this.getApplicationContext());
        themeClass.setStatusBar(this.getWindow(), theme, this.getApplicationContext());

        // uncheck the sources disabled in the preferences
        if (newsPref.getString("igromaniaload", "").equals("false")) {
            // Only "false" is acted on. A missing key or "true" leaves the box in whatever state
            // the layout or the user gave it, since this method never calls setChecked(true).
            checkBoxIgromania.setChecked(false);
        }
        if (newsPref.getString("playgroundload", "").equals("false")) {
            checkBoxPlayground.setChecked(false);
        }
        if (newsPref.getString("kanobuload", "").equals("false")) {
            checkBoxKanobu.setChecked(false);
        }
        if (newsPref.getString("gamemagload", "").equals("false")) {
            checkBoxGameMag.setChecked(false);
        }
        if (newsPref.getString("stopgameload", "").equals("false")) {
            checkBoxStopGame.setChecked(false);
        }
        if (newsPref.getString("vgload", "").equals("false")) {
            checkBoxVG.setChecked(false);
        }
        if (newsPref.getString("recensload", "").equals("false")) {
            checkBoxRecens.setChecked(false);
        }
        if (newsPref.getString("videopreview", "").equals("false")) {
            checkBoxVideoP.setChecked(false);
        }
        if (newsPref.getString("videoreview", "").equals("false")) {
            checkBoxVideoR.setChecked(false);
        }
    }


    @Override
    public void onBackPressed() {
        // This is an empty Intent, so the caller learns only that the screen closed with RESULT_OK
        // and must re-read the preference files to see what changed.
        Intent intent = new Intent();
        // The result is set before super.onBackPressed so that it is already in place when the
        // activity finishes.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    /**
     * Applies light colours to every themed view without saving anything or calling the Theme
     * helper, because onStart makes those calls itself afterwards. It needs every view from
     * onCreate, including rssTitle.
     */
    private void tLight() {
        // Updating the field here lets onStart's later checks and helper calls see "light" when
        // nothing was stored.
        theme = "light";
        themeContainer.setBackgroundColor(getResources().getColor(R.color.colorFon));
        themeTitle.setTextColor(getResources().getColor(R.color.colorBlack));
        themeLightButton.setBackground(getResources().getDrawable(R.drawable.button_authleftgreen));
        themeDarkButton.setBackground(getResources().getDrawable(R.drawable.button_authrightwhite));
        themeLightButton.setTextColor(getResources().getColor(R.color.colorWhite));
        themeDarkButton.setTextColor(getResources().getColor(R.color.colorAuth));

        //news checkbox style
        checkBoxTitle.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxIgromania.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxPlayground.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxKanobu.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxGameMag.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxStopGame.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxVG.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxRecens.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxVideoP.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxVideoR.setTextColor(getResources().getColor(R.color.colorBlack));
        //rss
        rssTitle.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    /**
     * Dark counterpart of tLight: it styles the same views and likewise neither saves anything nor
     * calls the helper.
     */
    private void tDark() {
        // A stored "dark" already matches, so setting it again only keeps the field in step with
        // what tDark draws.
        theme = "dark";
        themeContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkFonCard));
        themeTitle.setTextColor(getResources().getColor(R.color.colorFon));
        themeLightButton.setBackground(getResources().getDrawable(R.drawable.button_authleftwhite));
        themeDarkButton.setBackground(getResources().getDrawable(R.drawable.button_authrightgreen));
        themeLightButton.setTextColor(getResources().getColor(R.color.colorAuth));
        themeDarkButton.setTextColor(getResources().getColor(R.color.colorWhite));

        //news checkbox style
        checkBoxTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxIgromania.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxPlayground.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxKanobu.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxGameMag.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxStopGame.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxVG.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxRecens.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxVideoP.setTextColor(getResources().getColor(R.color.colorWhite));
        checkBoxVideoR.setTextColor(getResources().getColor(R.color.colorWhite));
        //rss
        rssTitle.setTextColor(getResources().getColor(R.color.colorWhite));
    }


}
