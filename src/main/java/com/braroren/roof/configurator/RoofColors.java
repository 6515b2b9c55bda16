/*
 * Roof colors offered by the configurator, each pairing a swatch drawable id with a string
 * resource id for its display name. Materials list the colors they allow, use a swatch id as their
 * starting texture, and build texture names from the constant's name.
 */
package com.braroren.roof.configurator;

import com.braroren.roof.R;

public enum RoofColors {

    /**
     * Constant names are used by the materials' setTexture to build drawable names, so renaming
     * one, such as FOREST_GREEN, changes which config_ drawable is looked up.
     */
    PATINA_ROSSO(R.drawable.config_color_patina_rosso, R.string.config_color_patina_rosso),
    ASHWOOD(R.drawable.config_color_ashwood, R.string.config_color_ashwood),
    BARK(R.drawable.config_color_bark, R.string.config_color_bark),
    BURGUNDY(R.drawable.config_color_burgundy, R.string.config_color_burgundy),
    CEDAR(R.drawable.config_color_cedar, R.string.config_color_cedar),
    CHARCOAL(R.drawable.config_color_charcoal, R.string.config_color_charcoal),
    CHESTNUT(R.drawable.config_color_chestnut, R.string.config_color_chestnut),
    ECLIPSE(R.drawable.config_color_eclipse, R.string.config_color_eclipse),
    FOREST_GREEN(R.drawable.config_color_forest_green, R.string.config_color_forest_green),
    PEPPER(R.drawable.config_color_pepper, R.string.config_color_pepper),
    RAVINE(R.drawable.config_color_ravine, R.string.config_color_ravine),
    REDWOOD(R.drawable.config_color_redwood, R.string.config_color_redwood),
    ROSSO(R.drawable.config_color_rosso, R.string.config_color_rosso),
    SAGE(R.drawable.config_color_sage, R.string.config_color_sage),
    SAPPHIRE(R.drawable.config_color_saphhire, R.string.config_color_sapphire),
    SPANISH_RED(R.drawable.config_color_spanish_red, R.string.config_color_spanish_red),
    SUNSET(R.drawable.config_color_sunset, R.string.config_color_sunset),
    TUSCANY(R.drawable.config_color_tuscany, R.string.config_color_tuscany),
    PATINA_GREY(R.drawable.config_color_patina_grey, R.string.config_color_patina_grey),
    DEEP_BLACK(R.drawable.config_color_deep_black, R.string.config_color_deep_black);

    /**
     * Swatch drawable id, used by material constructors as their starting texture.
     */
    private int drawableIndex;
    /**
     * String resource id read by RoofMaterial.toString for the color's display name.
     */
    private int stringIndex;

    RoofColors(int drawableIndex, int stringIndex) {
        this.drawableIndex = drawableIndex;
        this.stringIndex = stringIndex;
    }

    public int getDrawableIndex() {
        return drawableIndex;
    }

    public int getStringIndex() {
        return stringIndex;
    }
}
