package com.braroren.roof.markers;

/**
 * Types a custom marker can have.
 */
public enum MarkerType {

    POS_COMPANY,
    /**
     * Kept although deprecated; removing it would shift the ordinal of every later constant.
     */
    @Deprecated  SALES_PERSON,
    SALES_TEAM,
    ROOFER_COMPANY,
    ROOFER_TEAM,
    PROJECT,

}
