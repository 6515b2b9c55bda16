/*
 * Senator Shingle roof material with four colors; choosing one finds the config_senator_shingle_
 * drawable of that name.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;
import com.braroren.roof.utils.Crashes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class SenatorShingle extends RoofMaterial {

    /**
     * These four colors appear in no other material shown here.
     */
    private RoofColors[] enabledColors = new RoofColors[]{
            RoofColors.BARK, RoofColors.RAVINE, RoofColors.ECLIPSE, RoofColors.SUNSET
    };

    public SenatorShingle() {
        super();
        // The initial texture is the BARK swatch, and no color is selected yet.
        textureIndex = RoofColors.BARK.getDrawableIndex();
    }

    @Override
    public RoofColors[] getEnabledColors() {
        return enabledColors;
    }

    @Override
    public String getName() {
        return "Senator Shingle";
    }

    @Override
    public void setTexture(RoofColors color) {
        Context context = AppContext.get().context();
        // RAVINE gives config_senator_shingle_ravine; getIdentifier answers 0 when no drawable
        // matches.
        int index = context.getResources().getIdentifier("config_senator_shingle_" + color.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        if (index != 0) {
            selectedColor = color;
            super.setTexture(index);
        }
        else {
            // On a miss the texture and color stay unchanged, and a non-fatal report is recorded.
            FirebaseCrashlytics.getInstance().recordException(
                    new Crashes.WtfException("This should be never 0! Unable to find texture for color " +
                            color.name() + " on material type " + getName()));
        }
    }
}
