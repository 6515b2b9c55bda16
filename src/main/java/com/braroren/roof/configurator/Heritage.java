/*
 * Heritage roof material with fourteen colors; setTexture finds the config_heritage_ drawable for
 * a color and keeps it with that color.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;
import com.braroren.roof.utils.Crashes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class Heritage extends RoofMaterial {

    /**
     * Each color must have a config_heritage_ drawable named after it, or choosing it leaves the
     * texture unchanged.
     */
    private RoofColors[] enabledColors = new RoofColors[]{
            RoofColors.DEEP_BLACK, RoofColors.PATINA_ROSSO, RoofColors.PATINA_GREY,
            RoofColors.ROSSO, RoofColors.REDWOOD,
            RoofColors.CHESTNUT, RoofColors.SPANISH_RED, RoofColors.SAPPHIRE,
            RoofColors.CHARCOAL, RoofColors.CEDAR, RoofColors.FOREST_GREEN,
            RoofColors.ASHWOOD, RoofColors.SAGE, RoofColors.TUSCANY
    };


    public Heritage() {
        super();
        // Begins on the REDWOOD swatch with no selected color.
        textureIndex = RoofColors.REDWOOD.getDrawableIndex();
    }

    @Override
    public RoofColors[] getEnabledColors() {
        return enabledColors;
    }

    @Override
    public String getName() {
        return "Heritage";
    }

    @Override
    public void setTexture(RoofColors color) {
        Context context = AppContext.get().context();
        // DEEP_BLACK gives config_heritage_deep_black; Locale.ROOT keeps the name the same on
        // every device locale.
        int index = context.getResources().getIdentifier("config_heritage_" + color.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        if (index != 0) {
            selectedColor = color;
            super.setTexture(index);
        }
        else {
            // A failed lookup leaves the state as it was and is only reported as a non-fatal
            // exception.
            FirebaseCrashlytics.getInstance().recordException(
                    new Crashes.WtfException("This should be never 0! Unable to find texture for color " +
                            color.name() + " on material type " + getName()));
        }
    }
}
