/*
 * Launcher screen that sets up the app-wide stores and then routes to the other screens. onCreate
 * fills AppContext, PreferenceUtils and the default Settings before it reads the stored country.
 * With no country it opens first-time settings; otherwise it switches the language to the stored
 * one. onResume rebuilds the layout each time and enables or dims the map button by country, so a
 * country changed in settings shows on return.
 */
package com.braroren.roof;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.braroren.roof.activities.CalculatorActivity;
import com.braroren.roof.activities.ComparatorActivity;
import com.braroren.roof.activities.ConfiguratorActivity;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.country.Belarus;
import com.braroren.roof.country.Country;
import com.braroren.roof.country.Norway;
import com.braroren.roof.lang.Languages;
import com.braroren.roof.prefs.FirstTimeSettingsActivity;
import com.braroren.roof.prefs.Settings;
import com.braroren.roof.prefs.SettingsActivity;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.LocaleUtils;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.PreferenceUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class MainActivity extends Activity {
	static final String TAG = LogUtils.makeLogTag(MainActivity.class);
	private Button mapBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		FirebaseCrashlytics.getInstance();
		// AppContext keeps the first context it is given, so recreating this activity does not
		// replace the stored application context.
		AppContext.get().init(this);
		PreferenceUtils.get().init(this);
        Settings.get().setDefaults();

		// A null country sends the user to first-time settings, which is started on top of this
		// screen. The layout below is still set, so this screen is there to return to.
		if (Settings.get().getCountry() == null) {
			openFirstTimeSettings();
		} else {
			changeLanguageIfNeeded();
		}
        setContentView(R.layout.activity_main);

        ActivityUtils.initActionBar(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is set again on every resume, which replaces the views built in onCreate.
		// That is why the button and its listener are looked up and attached afresh here.
		setContentView(R.layout.activity_main);
		ActivityUtils.setCustomBottomBar(this);
		mapBtn = (Button) findViewById(R.id.open_map_btn);
		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap(null);
			}
		});
		disableMapBtn();
	}

	/**
	 * If language from phone locale is not the same as one in the settings
	 * change the language.
	 *
	 */
	private void changeLanguageIfNeeded() {
		// Languages.valueOf throws if the stored language name is not one of the enum's constants.
		// The code taken from it is compared with the phone's language code.
		String appSetLang = Languages.valueOf(Settings.get().getLanguage()).getLanguage().getCode();
		String phoneLocaleLang = Locale.getDefault().getLanguage().toLowerCase();

		// compareTo is case-sensitive, and only the phone side is lowercased. The stored code is
		// used exactly as the Languages entry returns it.
		if (phoneLocaleLang.compareTo(appSetLang) != 0) {
			Log.d(TAG, "Changing the language from phone LOCALE: " + phoneLocaleLang + " to: " + appSetLang);
			LocaleUtils.changeLang(appSetLang);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			openSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Map is unusable for Belarus and Norway.
	 * Disable Map button for these countries, enable it for all others.
	 */
	private void disableMapBtn() {
		Country country = Settings.get().getCountry();
		View lay = findViewById(R.id.map_btn_layout);
		// The test is by class, so subclasses of Belarus or Norway are dimmed as well. A null
		// country is an instance of neither, so it leaves the button enabled at full opacity.
		if (country instanceof Belarus || country instanceof Norway) {
			lay.setAlpha(0.7f);
			mapBtn.setEnabled(false);
		} else {
			lay.setAlpha(1f);
			mapBtn.setEnabled(true);
		}
		Log.d(TAG, "Map button enabled status is :" + mapBtn.isEnabled());
	}

	/**
	 * The View parameter lets a layout onClick attribute bind to this method. The listener in
	 * onResume passes null because the argument is not read.
	 */
	public void openMap(View v) {
		Intent intent = new Intent(this, MapActivity.class);
		startActivity(intent);
	}

	public void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	public void openFirstTimeSettings() {
		Intent intent = new Intent(this, FirstTimeSettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Start configurator activity.
	 */
	public void openConfigurator(View v) {
		Intent intent = new Intent(this, ConfiguratorActivity.class);
		startActivity(intent);
	}

	/**
	 * Start comparation activity.
	 */
	public void openComparator(View v) {
		Intent intent = new Intent(this, ComparatorActivity.class);
		startActivity(intent);
	}

	/**
	 * Start roof calculator activity.
	 */
	public void openCalculator(View v) {
		Intent intent = new Intent(this, CalculatorActivity.class);
		startActivity(intent);
	}
}
