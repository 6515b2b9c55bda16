/*
 * Drives a first launch of MainActivity through the country chooser, then checks a later launch
 * with a saved country, verifying the stored preferences and both the process locale and the
 * application resource locale. Both tests use helpers inherited from RoofTestCase, such as
 * startMain, follow and saveCountry.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braroren.roof.country.CountryFactory;
import com.braroren.roof.prefs.FirstTimeSettingsActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FirstRunTest extends RoofTestCase {

    @Test
    public void firstStartAsksForTheCountryOnceAndSavesItWithItsFirstLanguage() {
        MainActivity main = startMain();
        assertNotNull(main.findViewById(R.id.open_configurator_btn));
        // The chooser is reached without any click, so MainActivity has to start it by itself when
        // no country is saved.
        FirstTimeSettingsActivity chooser = follow(FirstTimeSettingsActivity.class);
        ListView list = chooser.getListView();
        ListAdapter countries = list.getAdapter();
        // Adapter rows must match CountryFactory ids one to one, position equal to id, which is
        // what lets a click on row 7 stand for country 7.
        assertEquals(CountryFactory.TOTAL_COUNTRIES, countries.getCount());
        for (int id = 0; id < CountryFactory.TOTAL_COUNTRIES; id++) {
            assertEquals(CountryFactory.getCountryInstance(id).getName(), countries.getItem(id));
        }

        shadowOf(list).performItemClick(7); // Romania: Romanian, English, Hungarian
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The country is stored as the decimal string of its id and the language as an upper-case
        // name; the locale code "ro" appears only in the Locale and configuration checks below.
        assertEquals("7", prefs.getString("pref_country_name", null));
        assertEquals("ROMANIAN", prefs.getString("pref_country_language", null));
        assertEquals("ro", Locale.getDefault().getLanguage());
        assertEquals("ro", appLanguage());
        assertTrue(chooser.isFinishing());

        // A second start with the country now saved must launch nothing, so the chooser shows only
        // once.
        startMain();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterStartAppliesTheSavedLanguageWhenThePhoneHasAnother() {
        saveCountry(4); // Hungary
        // The default is switched to English after saving, so MainActivity itself has to replace
        // it with the saved country's language, "hu".
        Locale.setDefault(Locale.ENGLISH);
        startMain();
        assertEquals("hu", Locale.getDefault().getLanguage());
        assertEquals("hu", appLanguage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Reads the first locale of the application's resource configuration, which stays apart from
     * Locale.getDefault() unless the app updates both.
     */
    private static String appLanguage() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
