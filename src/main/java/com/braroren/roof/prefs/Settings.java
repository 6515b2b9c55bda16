package com.braroren.roof.prefs;

import android.preference.PreferenceManager;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.country.Country;
import com.braroren.roof.country.CountryFactory;
import com.braroren.roof.utils.PreferenceUtils;

/**
 * The user's settings, kept under the keys of the preference screen (R.xml.prefs).
 */
public class Settings {

    private static final String COUNTRY = "pref_country_name";
    private static final String LANGUAGE = "pref_country_language";
    private static final String VIBRATE = "pref_notification_vibrate_enabled";

    private static final Settings INSTANCE = new Settings();

    public static Settings get() {
        return INSTANCE;
    }

    /**
     * Stores the default values of the preference screen that are not set yet. There is no
     * default country.
     */
    public void setDefaults() {
        PreferenceManager.setDefaultValues(AppContext.get().context(), R.xml.prefs, false);
    }

    /**
     * The saved country, or null while none has been chosen.
     */
    public Country getCountry() {
        String id = PreferenceUtils.get().getString(COUNTRY, null);
        return id == null ? null : CountryFactory.getCountryInstance(Integer.parseInt(id));
    }

    public void setCountry(int id) {
        PreferenceUtils.get().putString(COUNTRY, String.valueOf(id));
    }

    /**
     * The name of a Languages constant.
     */
    public String getLanguage() {
        return PreferenceUtils.get().getString(LANGUAGE, null);
    }

    public void setLanguage(String language) {
        PreferenceUtils.get().putString(LANGUAGE, language);
    }

    public boolean isNotificationVibrate() {
        return PreferenceUtils.get().getBoolean(VIBRATE, false);
    }
}
