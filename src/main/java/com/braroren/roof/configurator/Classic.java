/*
 * Classic roof material, offering twelve colors; a chosen color is turned into a texture drawable
 * looked up by name.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;
import com.braroren.roof.utils.Crashes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class Classic extends RoofMaterial {

    /**
     * Each color here needs a matching config_classic_ drawable for setTexture to succeed.
     */
    private RoofColors[] enabledColors = new RoofColors[]{RoofColors.ASHWOOD,
            RoofColors.CHARCOAL, RoofColors.CEDAR, RoofColors.CHESTNUT,
            RoofColors.FOREST_GREEN, RoofColors.PEPPER, RoofColors.REDWOOD,
            RoofColors.ROSSO, RoofColors.SAGE, RoofColors.SAPPHIRE,
            RoofColors.SPANISH_RED, RoofColors.TUSCANY};

    public Classic() {
        super();
        // Starts from the REDWOOD swatch drawable; selectedColor stays null until
        // setTexture(RoofColors) succeeds.
        textureIndex = RoofColors.REDWOOD.getDrawableIndex();
    }

    @Override
    public RoofColors[] getEnabledColors() {
        return enabledColors;
    }

    @Override
    public String getName() {
        return "Classic";
    }

    @Override
    public void setTexture(RoofColors color) {
        Context context = AppContext.get().context();
        // SPANISH_RED gives config_classic_spanish_red; Locale.ROOT keeps lower-casing independent
        // of the device locale, and 0 means no drawable has that name.
        int index = context.getResources().getIdentifier("config_classic_" + color.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        if (index != 0) {
            selectedColor = color;
            super.setTexture(index);
        } else {
            // On a miss the texture and the selected color keep their old values, and a non-fatal
            // exception is recorded.
            FirebaseCrashlytics.getInstance().recordException(
                    new Crashes.WtfException("This should be never 0! Unable to find texture for color " +
                            color.name() + " on material type " + getName()));
        }
    }
}
