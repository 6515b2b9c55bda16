/*
 * Supplies fixed settings for one country: id 6, which matches its case in CountryFactory, a
 * latitude and longitude pair, and start zoom 5.5. The name is resolved through AppContext's
 * string resources. Languages are Polish, then English.
 */
package com.braroren.roof.country;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.lang.Language;
import com.braroren.roof.lang.Languages;

import java.util.ArrayList;

public class Poland extends Country {

    @Override
    public int getId() {
        return 6;
    }

    @Override
    public double getLatitude() {
        return 52.005358;
    }

    @Override
    public double getLongitude() {
        return 18.966612;
    }

    @Override
    public String getName() {
        return AppContext.get().context().getString(R.string.poland);
    }

    @Override
    public ArrayList<Language> getEnabledLanguages() {
        // Builds a new list on every call.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(Languages.POLISH.getLanguage());
        languages.add(Languages.ENGLISH.getLanguage());
        return languages;
    }

    @Override
    public float getStartZoom_Map() {
        return 5.5f;
    }

    /**
     * Overrides the base default of false, so project voting is on for this country.
     */
    @Override
    public boolean isProjectVotingEnabled() {
        return true;
    }
}
