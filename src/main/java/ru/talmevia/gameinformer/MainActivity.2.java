package ru.talmevia.gameinformer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import ru.talmevia.gameinformer.catalog.FragmentCalendar;
import ru.talmevia.gameinformer.catalog.FragmentNewCatalog;
import ru.talmevia.gameinformer.catalog.FragmentTopCalendar;
import ru.talmevia.gameinformer.chouse.ChouseFragmentCalendar;
import ru.talmevia.gameinformer.chouse.ChouseFragmentCatalog;
import ru.talmevia.gameinformer.chouse.ChouseFragmentNews;
import ru.talmevia.gameinformer.chouse.ChouseFragmentRecens;
import ru.talmevia.gameinformer.fragments.FragmentCatalog;
import ru.talmevia.gameinformer.fragments.FragmentNews;
import ru.talmevia.gameinformer.fragments.FragmentRecens;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Theme;
import ru.talmevia.gameinformer.video.FragmentVideoPreview;
import ru.talmevia.gameinformer.video.FragmentVideoReview;

/**
 * Main screen that swaps the set of tabs shown in one ViewPager, one set per section. Each
 * fragment is created once here and reused every time its section is shown again.
 */
public class MainActivity extends AppCompatActivity implements MysqlConnect, BillingProcessor.IBillingHandler {

	ViewPagerAdapter adapter;
	SharedPreferences userIdPref;
	MenuItem menuFilterItem, menuMarkAllItem;
	SearchView searchView;
	CoordinatorLayout coordinatorLayout;
	Snackbar snackbar;
	String theme = "";

	/**
	 * These instances outlive any single tab set, so a fragment keeps its own state when its
	 * section is rebuilt.
	 */
	FragmentNews fragmentNews = new FragmentNews();
	FragmentRecens fragmentRecens = new FragmentRecens();
	FragmentVideoPreview fragmentVideoPreview = new FragmentVideoPreview();
	FragmentVideoReview fragmentVideoReview = new FragmentVideoReview();
	FragmentCatalog fragmentCatalog = new FragmentCatalog();
	FragmentCalendar fragmentCalendar = new FragmentCalendar();
	FragmentNewCatalog fragmentCalendarCatalog = new FragmentNewCatalog();
	FragmentTopCalendar fragmentTopCalendar = new FragmentTopCalendar();

	ChouseFragmentNews fragmentChouseNews = new ChouseFragmentNews();
	ChouseFragmentCalendar fragmentChouseCalendar = new ChouseFragmentCalendar();
	ChouseFragmentCatalog fragmentChouseCatalog = new ChouseFragmentCatalog();
	ChouseFragmentRecens fragmentChouseRecens = new ChouseFragmentRecens();

	Fragment currentFragment;
	Theme themeClass = new Theme();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item ids 1, 2 and 3 are plain integers, so they must match the ids used when the
		// menu items are added.
		switch (item.getItemId()) {
			case 1:
				searchView.setIconified(false);
				searchView.setVisibility(View.VISIBLE);
				return true;
			case 2:
				fragmentNews.checkAll();
				// The action listener is empty on purpose: tapping "OK" only dismisses the
				// Snackbar.
				snackbar = Snackbar.make(coordinatorLayout, "Все новости отмечены прочитанными.", Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(R.color.md_black_1000)).setAction("OK", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				View snackbarView = snackbar.getView();
				// The bar is recoloured to white with black text, so the action colour above is
				// black to stay readable.
				snackbarView.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
				TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
				textView.setTextColor(Color.BLACK);
				snackbar.show();
				return true;

			case 3:
				Intent intent = new Intent(this, Filter.class);
				intent.putExtra("first", "N");
				// Request code 10 is shared with the calendar and catalog sections, so all filter
				// results arrive through one code. "N" marks a filter opened from the menu rather
				// than on entering a section.
				startActivityForResult(intent, 10);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		setTitle("4Gamers - Новости");
		// The adapter must report the removal before pages are added, or the ViewPager can see its
		// page count change without notice and throw. Setting the adapter again returns the pager
		// to its first page.
		adapter.deleteAll();
		adapter.notifyDataSetChanged();
		adapter.addFragment(fragmentNews, "НОВОСТИ");
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// currentFragment always names the first tab of the set just built.
		currentFragment = fragmentNews;
		searchView.setVisibility(View.GONE);
		// The menu items stay null until they are assigned, so visibility is only applied when
		// they exist.
		if (menuFilterItem != null) {
			menuFilterItem.setVisible(false);
		}
		if (menuMarkAllItem != null) {
			menuMarkAllItem.setVisible(true);
		}

		// Every section switch reapplies the status bar for the current theme.
		themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
	}

	private void setupViewPagerVideo(ViewPager viewPager) {
		setTitle("4Gamers - Видео");
		adapter.deleteAll();
		adapter.notifyDataSetChanged();
		adapter.addFragment(fragmentVideoReview, "ВИДЕО ОБЗОРЫ");
		adapter.addFragment(fragmentVideoPreview, "ВИДЕО ПРЕВЬЮ");
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		currentFragment = fragmentVideoReview;
		if (menuFilterItem != null) {
			menuFilterItem.setVisible(false);
		}
		if (menuMarkAllItem != null) {
			menuMarkAllItem.setVisible(false);
		}

		themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
	}

	private void setupViewPagerCalendar(ViewPager viewPager) {
		setTitle("4Gamers - Календарь");
		adapter.deleteAll();
		adapter.notifyDataSetChanged();
		adapter.addFragment(fragmentCalendar, "СКОРО ВЫЙДУТ");
		adapter.addFragment(fragmentTopCalendar, "ТОП ОЖИДАЕМЫХ");
		adapter.addFragment(fragmentCalendarCatalog, "ВЫШЕДШИЕ");
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		currentFragment = fragmentCalendar;
		if (menuFilterItem != null) {
			menuFilterItem.setVisible(true);
		}
		if (menuMarkAllItem != null) {
			menuMarkAllItem.setVisible(false);
		}
		Intent intent = new Intent(this, Filter.class);
		// "Y" marks a filter opened automatically on entering this section, so the user chooses
		// filters before the list is used.
		intent.putExtra("first", "Y");
		startActivityForResult(intent, 10);

		themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
	}

	private void setupViewPagerCatalog(ViewPager viewPager) {
		setTitle("4Gamers - Каталог");
		adapter.deleteAll();
		adapter.notifyDataSetChanged();
		adapter.addFragment(fragmentCatalog, "КАТАЛОГ");
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (menuFilterItem != null) {
			menuFilterItem.setVisible(true);
		}
		if (menuMarkAllItem != null) {
			menuMarkAllItem.setVisible(false);
		}
		currentFragment = fragmentCatalog;
		Intent intent = new Intent(this, Filter.class);
		intent.putExtra("first", "Y");
		startActivityForResult(intent, 10);

		themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
	}

	private void setupViewPagerRecens(ViewPager viewPager) {
		setTitle("4Gamers - Рецензии");
		adapter.deleteAll();
		adapter.notifyDataSetChanged();
		adapter.addFragment(fragmentRecens, "РЕЦЕНЗИИ");
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (menuFilterItem != null) {
			menuFilterItem.setVisible(false);
		}
		if (menuMarkAllItem != null) {
			menuMarkAllItem.setVisible(false);
		}

		currentFragment = fragmentRecens;
		fragmentRecens.fabScroll();

		themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
	}

	private void setupViewPagerChouse(ViewPager viewPager) {
		setTitle("4Gamers - Избранное");
		adapter.deleteAll();
		adapter.notifyDataSetChanged();
		adapter.addFragment(fragmentChouseNews, "НОВОСТИ");
		adapter.addFragment(fragmentChouseCalendar, "КАЛЕНДАРЬ");
		adapter.addFragment(fragmentChouseCatalog, "КАТАЛОГ");
		adapter.addFragment(fragmentChouseRecens, "РЕЦЕНЗИИ");
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (menuFilterItem != null) {
			menuFilterItem.setVisible(false);
		}
		if (menuMarkAllItem != null) {
			menuMarkAllItem.setVisible(false);
		}
		currentFragment = fragmentChouseNews;

		themeClass.setStatusBar(getWindow(), theme, getApplicationContext());
	}

	// On first run, stores the device's Android ID as the user id
	private void GenerateID() {
		userIdPref = getSharedPreferences("useridsettings", Context.MODE_PRIVATE);
		String tmpUserId = userIdPref.getString("userId", "");
		// Runs only while no id is stored, so later launches keep the first value. apply() writes
		// in the background.
		if (tmpUserId.isEmpty()) {
			String android_id = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
			SharedPreferences.Editor ed = userIdPref.edit();
			ed.putString("userId", android_id);
			ed.apply();
		}
	}
}
