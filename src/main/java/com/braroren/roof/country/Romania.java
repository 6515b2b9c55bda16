/*
 * Supplies fixed settings for one country: id 7, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 5.5. The name is resolved from string resources
 * through AppContext, so AppContext must already hold a context when getName runs.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Romania extends Country {

    @Override
    public int getId() {
        return 7;
    }

    @Override
    public double getLatitude() {
        return 45.651758;
    }

    @Override
    public double getLongitude() {
        return 25.610241;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.romania);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new three-item list on every call, in the order Romanian, English, Hungarian.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.ROMANIAN.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        languages.add(Languages.HUNGARIAN.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 5.5f;
    }
}
