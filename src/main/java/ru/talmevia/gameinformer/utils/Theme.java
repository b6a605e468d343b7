/*
 * Applies the app's light or dark colors to individual views. Each method compares the theme
 * string with "light" and "dark" and changes colors only in those two cases; any other string
 * leaves the views untouched. The one difference is imgPlaceholder, which returns the dark image
 * for anything but "light". Colors and drawables are resolved through the passed Context, and the
 * instance keeps no state, so callers such as RSS_Data create it with new and call it after their
 * views are found. It extends Application, but nothing here relies on that.
 */
package ru.talmevia.gameinformer.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ru.talmevia.gameinformer.R;

public class Theme extends Application {

    /**
     * Colors the bar background, title, subtitle and the navigation icon's tint for the given
     * theme.
     */
    public void setToolbar(Toolbar toolbar, String theme, Context context){
        if (theme.equals("light")) {
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.colorFon));
            toolbar.setTitleTextColor(context.getResources().getColor(R.color.colorTextMain));
            toolbar.setSubtitleTextColor(context.getResources().getColor(R.color.colorTextMain));
            ImageButton btnToolbarButton = null;
            try
            {
                // The navigation button is read by name from the Toolbar's private field.
                // getDeclaredField looks only at the runtime class, so a Toolbar subclass passed
                // here would not expose it. If the lookup fails, the error is only logged and
                // btnToolbarButton stays null, as it does with no navigation icon: no tint then.
                final Field fNavBtn = toolbar.getClass().getDeclaredField("mNavButtonView");
                fNavBtn.setAccessible(true);
                btnToolbarButton = (ImageButton)fNavBtn.get(toolbar);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (btnToolbarButton != null) btnToolbarButton.setColorFilter(context.getResources().getColor(R.color.colorBlack));
        }
        if (theme.equals("dark")) {
            // Same steps as the light branch with the dark palette, tinting the navigation icon
            // white.
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.colorDarkToolbar));
            toolbar.setTitleTextColor(context.getResources().getColor(R.color.colorWhite));
            toolbar.setSubtitleTextColor(context.getResources().getColor(R.color.colorWhite));
            ImageButton btnToolbarButton = null;
            try
            {
                final Field fNavBtn = toolbar.getClass().getDeclaredField("mNavButtonView");
                fNavBtn.setAccessible(true);
                btnToolbarButton = (ImageButton)fNavBtn.get(toolbar);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (btnToolbarButton != null) btnToolbarButton.setColorFilter(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * The scrim color is what the layout shows over its content once collapsed, and the background
     * shows while it is expanded. The navigation icon is read from the separate toolbar argument
     * with the same reflective lookup as setToolbar. Title colors are not changed here.
     */
    public void setCollapsingToolbar(CollapsingToolbarLayout colToolbar, Toolbar toolbar, String theme, Context context){
        if (theme.equals("light")) {
            colToolbar.setContentScrimColor(context.getResources().getColor(R.color.colorFon));
            colToolbar.setBackgroundColor(context.getResources().getColor(R.color.colorFon));

            ImageButton btnToolbarButton = null;
            try
            {
                final Field fNavBtn = toolbar.getClass().getDeclaredField("mNavButtonView");
                fNavBtn.setAccessible(true);
                btnToolbarButton = (ImageButton)fNavBtn.get(toolbar);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (btnToolbarButton != null) btnToolbarButton.setColorFilter(context.getResources().getColor(R.color.colorBlack));
        }
        if (theme.equals("dark")) {
            colToolbar.setContentScrimColor(context.getResources().getColor(R.color.colorDarkToolbar));
            // Dark mode uses the toolbar color for the collapsed scrim but the card color while
            // expanded.
            colToolbar.setBackgroundColor(context.getResources().getColor(R.color.colorDarkFonCard));

            ImageButton btnToolbarButton = null;
            try
            {
                final Field fNavBtn = toolbar.getClass().getDeclaredField("mNavButtonView");
                fNavBtn.setAccessible(true);
                btnToolbarButton = (ImageButton)fNavBtn.get(toolbar);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (btnToolbarButton != null) btnToolbarButton.setColorFilter(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Finds the SearchView's inner search icon, close button and text field by their support
     * library ids, then swaps their icons and text color. Both themes clear the hint.
     */
    public void setSearchView(SearchView searchView, String theme, Context context){
        if (theme.equals("light")) {
            ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
            // The icon is replaced by a theme drawable and then tinted, so the tint sets the final
            // color.
            searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search_grey_android));
            searchIcon.setColorFilter(context.getResources().getColor(R.color.colorBlack));
            ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
            searchClose.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_delete));
            TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
            searchText.setTextColor(context.getResources().getColor(R.color.colorBlack));
            searchText.setHint("");
        }
        if (theme.equals("dark")) {
            ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
            searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search_white_android));
            searchIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite));
            ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
            searchClose.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_delete_white24));
            TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
            searchText.setTextColor(context.getResources().getColor(R.color.colorDarkTextMain));
            searchText.setHint("");

        }
    }

    /**
     * Tints the image black for light and white for dark. RSS_Data uses it for its add button.
     */
    public void setImageView(ImageView imageView, String theme, Context context){
        if (theme.equals("light")) {
            imageView.setColorFilter(context.getResources().getColor(R.color.colorBlack));
        }
        if (theme.equals("dark")) {
            imageView.setColorFilter(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Applies the same tint as setImageView, kept as its own entry point.
     */
    public void setFilterView(ImageView imageView, String theme, Context context){
        if (theme.equals("light")) {
            imageView.setColorFilter(context.getResources().getColor(R.color.colorBlack));
        }
        if (theme.equals("dark")) {
            imageView.setColorFilter(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Applies the same black or white tint as setImageView and setFilterView.
     */
    public void setCheckNewsView(ImageView imageView, String theme, Context context){
        if (theme.equals("light")) {
            imageView.setColorFilter(context.getResources().getColor(R.color.colorBlack));
        }
        if (theme.equals("dark")) {
            imageView.setColorFilter(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * A status bar color only shows with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent
     * status flag cleared, so both branches change the flags before setting the color.
     * Window.setStatusBarColor exists from API level 21.
     */
    public void setStatusBar(Window window, String theme, Context context){
        if (theme.equals("light")) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.colorTextMain));
        }
        if (theme.equals("dark")) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.colorDarkToolbar));
        }
    }

    /**
     * Only the view background changes; the loaded page keeps its own colors.
     */
    public void setWebView(WebView webView, String theme, Context context){
        if (theme.equals("light")) {
            webView.setBackgroundColor(context.getResources().getColor(R.color.colorFon));
        }
        if (theme.equals("dark")) {
            webView.setBackgroundColor(context.getResources().getColor(R.color.colorDarkFonCard));
        }
    }

    /**
     * Colors the area behind the rows. RSS_Data colors each row itself in bind.
     */
    public void setRecycler(RecyclerView recyclerView, String theme, Context context){
        if (theme.equals("light")) {
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.md_grey_200));
        }
        if (theme.equals("dark")) {
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.colorDarkFon));
        }
    }

    /**
     * Like setCardView, setCoordinatodView and setNested below, paints the background colorFon in
     * light and colorDarkFonCard in dark.
     */
    public void setRelativLayout(RelativeLayout relativeLayout, String theme, Context context){
        if (theme.equals("light")) {
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorFon));
        }
        if (theme.equals("dark")) {
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkFonCard));
        }
    }

    public void setCardView(CardView cardView, String theme, Context context){
        if (theme.equals("light")) {
            cardView.setBackgroundColor(context.getResources().getColor(R.color.colorFon));
        }
        if (theme.equals("dark")) {
            cardView.setBackgroundColor(context.getResources().getColor(R.color.colorDarkFonCard));
        }
    }

    public void setCoordinatodView(CoordinatorLayout coordinatorLayout, String theme, Context context){
        if (theme.equals("light")) {
            coordinatorLayout.setBackgroundColor(context.getResources().getColor(R.color.colorFon));
        }
        if (theme.equals("dark")) {
            coordinatorLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkFonCard));
        }
    }

    public void setNested(NestedScrollView nestedScrollView, String theme, Context context){
        if (theme.equals("light")) {
            nestedScrollView.setBackgroundColor(context.getResources().getColor(R.color.colorFon));
        }
        if (theme.equals("dark")) {
            nestedScrollView.setBackgroundColor(context.getResources().getColor(R.color.colorDarkFonCard));
        }
    }

    /**
     * Title text uses colorTextMain or colorDarkTextTitle, the same pair RSS_Data's rows use for
     * feed names. setTextView below uses plain black and white instead.
     */
    public void setTextViewTitle(TextView textView, String theme, Context context){
        if (theme.equals("light")) {
            textView.setTextColor(context.getResources().getColor(R.color.colorTextMain));
        }
        if (theme.equals("dark")) {
            textView.setTextColor(context.getResources().getColor(R.color.colorDarkTextTitle));
        }
    }

    public void setTextView(TextView textView, String theme, Context context){
        if (theme.equals("light")) {
            textView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        if (theme.equals("dark")) {
            textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Sets both the typed text and the hint colors. The light hint reuses the dark card color.
     */
    public void setEditText(EditText editText, String theme, Context context){
        if (theme.equals("light")) {
            editText.setTextColor(context.getResources().getColor(R.color.colorBlack));
            editText.setHintTextColor(context.getResources().getColor(R.color.colorDarkFonCard));
        }
        if (theme.equals("dark")) {
            editText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            editText.setHintTextColor(context.getResources().getColor(R.color.colorDarkWebViewText));
        }
    }

    /**
     * Any theme other than "light", including an empty string, gets the dark placeholder.
     */
    public Drawable imgPlaceholder(String theme, Context context){
        if (theme.equals("light")) {
            return context.getResources().getDrawable(R.drawable.img_placeholder);
        }
        else return context.getResources().getDrawable(R.drawable.img_placeholder_dark);
    }
}
