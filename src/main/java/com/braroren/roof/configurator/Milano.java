/*
 * Milano roof material with five colors; a color becomes a texture through the config_milano_
 * drawable of the same name.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;
import com.braroren.roof.utils.Crashes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class Milano extends RoofMaterial {

    /**
     * Each of these five needs a matching config_milano_ drawable.
     */
    private RoofColors[] enabledColors = new RoofColors[]{
            RoofColors.REDWOOD, RoofColors.CHESTNUT, RoofColors.CHARCOAL, RoofColors.ROSSO, RoofColors.PATINA_ROSSO
    };

    public Milano() {
        super();
        // The initial texture is the REDWOOD swatch, with no selected color until setTexture
        // succeeds.
        textureIndex = RoofColors.REDWOOD.getDrawableIndex();
    }

    @Override
    public RoofColors[] getEnabledColors() {
        return enabledColors;
    }

    @Override
    public String getName() {
        return "Milano";
    }

    @Override
    public void setTexture(RoofColors color) {
        Context context = AppContext.get().context();
        // PATINA_ROSSO gives config_milano_patina_rosso; 0 means no drawable has that name.
        int index = context.getResources().getIdentifier("config_milano_" + color.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        if (index != 0) {
            selectedColor = color;
            super.setTexture(index);
        }
        else {
            // The old texture and color are kept, and the miss is reported without crashing.
            FirebaseCrashlytics.getInstance().recordException(
                    new Crashes.WtfException("This should be never 0! Unable to find texture for color " +
                            color.name() + " on material type " + getName()));
        }
    }
}
