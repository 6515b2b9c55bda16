/*
 * Panthera roof material with DEEP_BLACK as its only color, applied through a drawable looked up
 * by name.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;
import com.braroren.roof.utils.Crashes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class Panthera extends RoofMaterial {

    /**
     * The only color offered for this material.
     */
    private RoofColors[] enabledColors = new RoofColors[]{RoofColors.DEEP_BLACK};

    public Panthera() {
        super();
        // Begins on the DEEP_BLACK swatch; selectedColor is null until setTexture succeeds.
        textureIndex = RoofColors.DEEP_BLACK.getDrawableIndex();
    }

    @Override
    public RoofColors[] getEnabledColors() {
        return enabledColors;
    }

    @Override
    public String getName() {
        return "Panthera";
    }

    @Override
    public void setTexture(RoofColors color) {
        Context context = AppContext.get().context();
        // DEEP_BLACK gives config_panthera_deep_black; a 0 id means the drawable does not exist.
        int index = context.getResources().getIdentifier("config_panthera_" + color.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        if (index != 0) {
            selectedColor = color;
            super.setTexture(index);
        }
        else {
            // Nothing changes on a miss besides the recorded non-fatal exception.
            FirebaseCrashlytics.getInstance().recordException(
                    new Crashes.WtfException("This should be never 0! Unable to find texture for color " +
                            color.name() + " on material type " + getName()));
        }
    }
}
