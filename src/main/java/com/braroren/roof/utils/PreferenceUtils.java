/*
 * Holds the app's default SharedPreferences in a singleton. init must run before any read or
 * write, because prefs stays null until then.
 */
package com.braroren.roof.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Access to the app's default shared preferences.
 */
public class PreferenceUtils {

    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    private SharedPreferences prefs;

    public static PreferenceUtils get() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Taking the application context means no activity is held by the singleton.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
