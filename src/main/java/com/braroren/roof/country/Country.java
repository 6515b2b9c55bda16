/*
 * Abstract description of a country: subclasses must supply id, coordinates, localized name and
 * enabled languages, and may override start zoom and project voting.
 */
package com.braroren.roof.country;

import com.braroren.roof.lang.Language;

import java.util.ArrayList;

public abstract class Country {

    public abstract int getId();//Must be unique in all countries

    public abstract double getLatitude();

    public abstract double getLongitude();

    public abstract String getName();

    public abstract ArrayList<Language> getEnabledLanguages();

    /**
     * Zoom used by any subclass that does not override it.
     */
    public float getStartZoom_Map() {
        return 2f;
    }

    public boolean isProjectVotingEnabled() {
        return false;
    }
}
