/*
 * Diamant roof material with seven colors; a color is applied by finding the config_diamant_
 * drawable named after it.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;
import com.braroren.roof.utils.Crashes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class Diamant extends RoofMaterial {

    /**
     * Only these colors are offered, and each needs its own config_diamant_ drawable.
     */
    private RoofColors[] enabledColors = new RoofColors[]{
            RoofColors.REDWOOD, RoofColors.ROSSO, RoofColors.CHESTNUT,
            RoofColors.SPANISH_RED, RoofColors.CHARCOAL, RoofColors.BURGUNDY,
            RoofColors.PATINA_GREY};


    public Diamant() {
        super();
        // The initial texture is the REDWOOD swatch, while selectedColor stays null until a lookup
        // succeeds.
        textureIndex = RoofColors.REDWOOD.getDrawableIndex();
    }

    @Override
    public RoofColors[] getEnabledColors() {
        return enabledColors;
    }

    @Override
    public String getName() {
        return "Diamant";
    }

    @Override
    public void setTexture(RoofColors color) {
        Context context = AppContext.get().context();
        // PATINA_GREY gives config_diamant_patina_grey; a 0 result means the name matched no
        // drawable.
        int index = context.getResources().getIdentifier("config_diamant_" + color.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        if (index != 0) {
            // The color is recorded only once its texture is found, so toString never names a
            // color without a texture.
            selectedColor = color;
            super.setTexture(index);
        }
        else {
            FirebaseCrashlytics.getInstance().recordException(
                    new Crashes.WtfException("This should be never 0! Unable to find texture for color " +
                            color.name() + " on material type " + getName()));
        }
    }
}
