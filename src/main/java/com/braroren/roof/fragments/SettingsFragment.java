/*
 * Shows the preference screen from R.xml.prefs and keeps the country list, the language list and
 * the Settings singleton in step. On creation, the country and language from Settings are pushed
 * into the two list preferences, and their summaries show the visible entry text. Between onStart
 * and onStop the fragment listens for preference changes. A country change rebuilds the language
 * choices and selects that country's first enabled language. A language change switches the app
 * locale.
 */
package com.braroren.roof.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.braroren.roof.R;
import com.braroren.roof.country.Country;
import com.braroren.roof.country.CountryFactory;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;
import com.braroren.roof.prefs.Settings;
import com.braroren.roof.utils.LocaleUtils;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.PreferenceUtils;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    static final String TAG = LogUtils.makeLogTag(SettingsFragment.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtils.entryMethod(TAG);

        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because findPreference looks up the preferences
        // this inflates.
        addPreferencesFromResource(R.xml.prefs);

        // set the country and language preference  summary value from our settings singleton
        updateCountryPreferenceValue();
        updateListPreferenceSummary("pref_country_name");
        updateListPreferenceSummary("pref_country_language");

        LogUtils.exitMethod(TAG);
    }

    /**
     * Pushes the Settings country and language into the two list preferences. The language list is
     * rebuilt from the country before its value is set, so the language value is checked against
     * that country's choices.
     */
    private void updateCountryPreferenceValue() {
        ListPreference country = (ListPreference) findPreference("pref_country_name");
        ListPreference language = (ListPreference) findPreference("pref_country_language");

        Country currentCountry = Settings.get().getCountry();

        // getEntry is null when the stored value matches no entry value, for example before
        // anything was chosen. The Settings id is then written in string form: id 3 becomes "3",
        // which onSharedPreferenceChanged later parses back with parseInt.
        if (country.getEntry() == null) { // no country selected yet
            country.setValue(String.valueOf(currentCountry.getId()));
        }

        updateLanguageListPreferences(language, currentCountry);

        // set value of the language pref (values are language names)
        language.setValue(Settings.get().getLanguage());

    }

    /**
     * Builds two parallel arrays from the country's enabled languages. Index i holds the display
     * name shown to the user and the name that gets stored. For FRENCH and GERMAN, the stored
     * values are "FRENCH" and "GERMAN". An empty list leaves no choices.
     */
    private void updateLanguageListPreferences(ListPreference language, Country currentCountry) {

        // we need 2 distinct array lists for entries <-> entryvalues
        ArrayList<Language> supportedLanguages = currentCountry.getEnabledLanguages();
        String[] entryNames = new String[supportedLanguages.size()];
        String[] entryValues = new String[supportedLanguages.size()];

        int pos = 0;
        for (Language l : supportedLanguages) {
            entryNames[pos] = l.getDisplayName();
            entryValues[pos] = l.getName();
            pos++;
        }

        language.setEntries(entryNames);  // shown in dropdown
        language.setEntryValues(entryValues);
    }

    /**
     * Registering here and unregistering in onStop means that changes made while the fragment is
     * stopped reach no handler in this class.
     */
    @Override
    public void onStart() {

        LogUtils.entryMethod(TAG);

        super.onStart();
        // register listener for prefs changes
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        LogUtils.exitMethod(TAG);
    }

    @Override
    public void onStop() {

        LogUtils.entryMethod(TAG);

        super.onStop();
        // unregister preference changes listener
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        LogUtils.exitMethod(TAG);
    }

    @Override
    public void onDestroy() {

        LogUtils.entryMethod(TAG);

        super.onDestroy();

        LogUtils.exitMethod(TAG);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

        if (key.equals("pref_country_name")) {
            //
            // Changing the language list based on the selected country
            //
            String id = PreferenceUtils.get().getString("pref_country_name", null);
            int countryId = Integer.parseInt(id);

            Log.i(TAG, "SETTINGS country changed to " + countryId);

            Settings.get().setCountry(countryId);

            // update value
            updateListPreferenceSummary(key);

            // get the supported languages for this country
            Country country = CountryFactory.getCountryInstance(countryId);

            // set the language to the country's first language
            ListPreference language = (ListPreference) findPreference("pref_country_language");
            // The choices are rebuilt first so that the value set next is one of this country's
            // entry values.
            updateLanguageListPreferences(language, country);

            // Requires at least one enabled language, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            String languageName = country.getEnabledLanguages().get(0).getName();
            language.setValue(languageName);

            // store the new language in Settings as well
            Settings.get().setLanguage(languageName);

            language.setValue(country.getEnabledLanguages().get(0).getName());

        } else if (key.equals("pref_country_language")) {
            //
            // Changing the language
            //
            String l = Settings.get().getLanguage();

            Log.i(TAG, "SETTINGS language changed to " + l);

            updateListPreferenceSummary(key);

            // change the locale
            LocaleUtils.changeLang(Languages.valueOf(l).getLanguage().getCode());

        } else if (key.equals("pref_notification_vibrate_enabled")) {
            //
            // Log whenever vibrate is enabled/disabled
            //
            Log.i(TAG, "SETTINGS Vibrate changed to " + Settings.get().isNotificationVibrate());
        }
    }

    /**
     * Just update summary field from listprefence.
     */
    private void updateListPreferenceSummary(String key) {

        // A key that is absent from the screen is ignored. A value that matches no entry gives a
        // null entry, and so a null summary.
        ListPreference pref = (ListPreference) findPreference(key);

        if (pref == null) {
            return;
        }

        CharSequence v = pref.getEntry();
        pref.setSummary(v);

        Log.i(TAG, " Summary for " + pref.getTitle() + ": " + v);
    }
}
