/*
 * Supplies fixed settings for one country: id 4, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 6.0. The name is resolved through AppContext's
 * string resources. Languages are Hungarian, then English.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Hungary extends Country {

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public double getLatitude() {
        return 47.167513;
    }

    @Override
    public double getLongitude() {
        return 19.098448;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.hungary);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new list on every call.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.HUNGARIAN.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 6.0f;
    }

    /**
     * Overrides the base default of false, so project voting is on for this country.
     */
    @Override
    public boolean isProjectVotingEnabled() {
        return true;
    }
}
