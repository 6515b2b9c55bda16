/*
 * Supplies fixed settings for one country: id 9, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 7.2. The name is resolved through AppContext's
 * string resources. Languages are Slovenian, then English.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Slovenia extends Country {

    @Override
    public int getId() {
        return 9;
    }

    @Override
    public double getLatitude() {
        return 46.119149;
    }

    @Override
    public double getLongitude() {
        return 14.907164;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.slovenia);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new list on every call.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.SLOVENIAN.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 7.2f;
    }

    /**
     * Overrides the base default of false, so project voting is on for this country.
     */
    @Override
    public boolean isProjectVotingEnabled() {
        return true;
    }
}
