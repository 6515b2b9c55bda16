/*
 * Corona Shake roof material with six colors; setTexture maps a color to a config_corona_shake_
 * drawable by name.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;
import com.braroren.roof.utils.Crashes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class CoronaShake extends RoofMaterial {

    /**
     * Each entry needs a drawable named after it for setTexture to change anything.
     */
    private RoofColors[] enabledColors = new RoofColors[]{
            RoofColors.CHESTNUT, RoofColors.PEPPER, RoofColors.CHARCOAL,
            RoofColors.CEDAR, RoofColors.FOREST_GREEN, RoofColors.ASHWOOD};

    public CoronaShake() {
        super();
        // The initial texture is the CHESTNUT swatch, and no color counts as selected yet.
        textureIndex = RoofColors.CHESTNUT.getDrawableIndex();
    }

    @Override
    public RoofColors[] getEnabledColors() {
        return enabledColors;
    }

    @Override
    public String getName() {
        return "Corona Shake";
    }

    @Override
    public void setTexture(RoofColors color) {
        Context context = AppContext.get().context();
        // CHARCOAL gives config_corona_shake_charcoal; getIdentifier returns 0 when no drawable
        // has that name.
        int index = context.getResources().getIdentifier("config_corona_shake_" + color.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        if (index != 0) {
            selectedColor = color;
            super.setTexture(index);
        } else {
            // The previous texture and selected color stay in place; only a non-fatal report is
            // recorded.
            FirebaseCrashlytics.getInstance().recordException(
                    new Crashes.WtfException("This should be never 0! Unable to find texture for color " +
                            color.name() + " on material type " + getName()));
        }
    }
}
