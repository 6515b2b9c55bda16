/*
 * Supplies fixed settings for one country: id 5, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 4.0. The name is resolved from string resources
 * through AppContext, so AppContext must already hold a context when getName runs.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Norway extends Country {

    @Override
    public int getId() {
        return 5;
    }

    @Override
    public double getLatitude() {
        return 65.522914;
    }

    @Override
    public double getLongitude() {
        return 16.630155;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.norway);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new list on every call, with Norwegian first and English second.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.NORWEGIAN.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 4.0f;
    }
}
