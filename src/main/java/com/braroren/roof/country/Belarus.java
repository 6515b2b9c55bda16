/*
 * Supplies fixed settings for one country: id 1, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 5.6. The name is resolved from string resources
 * through AppContext, so AppContext must already hold a context when getName runs.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Belarus extends Country {

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public double getLatitude() {
        return 53.598065;
    }

    @Override
    public double getLongitude() {
        return 28.377046;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.belarus);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new list on every call, with Russian first and English second.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.RUSSIAN.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 5.6f;
    }
}
