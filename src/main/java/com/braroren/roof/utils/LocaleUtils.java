/*
 * Sets the given language code as both the JVM default locale and the locale of the application's
 * resources, so later string lookups through that context use it.
 */
package com.braroren.roof.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.braroren.roof.AppContext;

import java.util.Locale;

/**
 * Changes the language of the app.
 */
public class LocaleUtils {

    public static void changeLang(String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources res = AppContext.get().context().getResources();
        // The current configuration is copied, so only the locale differs from the live one.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
