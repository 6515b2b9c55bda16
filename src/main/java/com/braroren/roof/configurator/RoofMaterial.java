/*
 * Base type for the roof materials: it holds the current texture id and selected color, which
 * subclasses update in their color-based setTexture.
 */
package com.braroren.roof.configurator;

import android.content.Context;

import com.braroren.roof.AppContext;

public abstract class RoofMaterial {

    protected int textureIndex;
    /**
     * Null until a subclass finds a texture for a color.
     */
    protected RoofColors selectedColor;

    public abstract String getName();

    public int getChoosedTexture() {
        return textureIndex;
    }

    public void setTexture(int index) {
        textureIndex = index;
    }

    public abstract void setTexture(RoofColors color);

    public abstract RoofColors[] getEnabledColors();

    @Override
    public String toString() {
        // Shows the material name and localized color name, e.g. "Milano - " plus the string for
        // ROSSO, or the fixed text while no color is selected.
        if (selectedColor != null) {
            Context c = AppContext.get().context();
            String colorName = c.getResources().getString(selectedColor.getStringIndex());
            return getName() + " - " + colorName;
        }
        return getName() + " - no selected color";
    }
}
