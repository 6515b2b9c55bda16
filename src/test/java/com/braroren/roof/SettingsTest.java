/*
 * Opens the settings screen from the main screen's options menu. It checks that the country and
 * language lists show the saved values as summaries and that choosing a country saves that
 * country's first language and refills the language list. It also checks that choosing a language
 * updates both the default locale and the app's resources, and that turning on vibration writes a
 * log line.
 */
package com.braroren.roof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.preference.PreferenceManager;
import android.view.Window;

import com.braroren.roof.fragments.SettingsFragment;
import com.braroren.roof.lang.Languages;
import com.braroren.roof.prefs.SettingsActivity;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SettingsTest extends RoofTestCase {

    @Test
    public void countryAndLanguageChoicesAreSavedShownAndApplied() {
        saveCountry(4); // Hungary
        MainActivity main = startMain();
        // Runs the settings menu item as a tap would, which queues SettingsActivity for follow.
        main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0);
        SettingsActivity settings = follow(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof SettingsFragment);
        ListPreference country = (ListPreference) fragment.findPreference("pref_country_name");
        ListPreference language = (ListPreference) fragment.findPreference("pref_country_language");
        assertEquals(main.getString(R.string.hungary), country.getSummary());
        assertEquals(name(Languages.HUNGARIAN), language.getSummary());

        // Setting country 7 also has to save its first enabled language and refill the language
        // choices, as the checks below require.
        country.setValue("7"); // Romania
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("7", prefs.getString("pref_country_name", null));
        assertEquals("ROMANIAN", prefs.getString("pref_country_language", null));
        assertArrayEquals(new String[] {"ROMANIAN", "ENGLISH", "HUNGARIAN"}, language.getEntryValues());
        assertArrayEquals(new String[] {name(Languages.ROMANIAN), name(Languages.ENGLISH), name(Languages.HUNGARIAN)},
                language.getEntries());
        assertEquals("ROMANIAN", language.getValue());
        assertEquals(main.getString(R.string.romania), country.getSummary());
        assertEquals("ro", Locale.getDefault().getLanguage());

        language.setValue("HUNGARIAN");
        assertEquals("HUNGARIAN", prefs.getString("pref_country_language", null));
        assertEquals(name(Languages.HUNGARIAN), language.getSummary());
        assertEquals("hu", Locale.getDefault().getLanguage());
        // Both the JVM default locale and the app's resource configuration must follow the new
        // language.
        assertEquals("hu", main.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        ((SwitchPreference) fragment.findPreference("pref_notification_vibrate_enabled")).setChecked(true);
        // Only the latest entry under the tag is checked, so earlier log lines from the fragment
        // do not matter.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("roof_SettingsFragment");
        assertEquals("SETTINGS Vibrate changed to true", logs.get(logs.size() - 1).msg);
    }

    private static String name(Languages language) {
        // getDisplayName uses the current default locale, so the expected names follow whatever
        // locale the test has just switched to.
        return language.getLanguage().getDisplayName();
    }
}
