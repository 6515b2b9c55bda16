/*
 * Supplies fixed settings for one country: id 2, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 6.1. The name is resolved from string resources
 * through AppContext, so AppContext must already hold a context when getName runs.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Croatia extends Country {

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public double getLatitude() {
        return 44.629786;
    }

    @Override
    public double getLongitude() {
        return 17.008512;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.croatia);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new list on every call, with Croatian first and English second.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.CROATIAN.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 6.1f;
    }
}
