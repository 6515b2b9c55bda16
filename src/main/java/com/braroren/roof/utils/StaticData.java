package com.braroren.roof.utils;

import com.braroren.roof.configurator.RoofMaterial;

import java.util.HashMap;

/**
 * A class to store shared static data of the configurator.
 * The map colorAvailabilityMap stores, per material and colour key, whether the colour is available
 */
public class StaticData {
    public static double baseLength = -1;
    public static int shapeRepresentationId = -1;
    public static RoofMaterial roofMaterial = null;
    /**
     * Keys are material and colour joined by an underscore. A key that is absent gives null from
     * get, not false.
     */
    public static HashMap<String, Boolean> colorAvailabilityMap = new HashMap<>();
    static {
        colorAvailabilityMap.put("Panthera_DEEP_BLACK", true);
        colorAvailabilityMap.put("Heritage_DEEP_BLACK", true);
        colorAvailabilityMap.put("Heritage_PATINA_ROSSO", true);
        colorAvailabilityMap.put("Heritage_PATINA_GREY", true);
        colorAvailabilityMap.put("Heritage_ROSSO", true);
    }
}
