/*
 * Supplies fixed settings for one country: id 0, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 5.8. The name is resolved from string resources
 * through AppContext, so AppContext must already hold a context when getName runs.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Austria extends Country {

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public double getLatitude() {
        return 47.275378;
    }

    @Override
    public double getLongitude() {
        return 13.029916;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.austria);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new list on every call, with German first and English second.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.GERMAN.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 5.8f;
    }
}
