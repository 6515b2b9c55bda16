/*
 * Turns a numeric country id back into a new country object.
 */
package com.braroren.roof.country;

public class CountryFactory {

    /**
     * Equals the number of cases below, which cover ids 0 through 9.
     */
    public static int TOTAL_COUNTRIES = 10;

    /**
     * Returns a new instance on each call, and each case's class reports that same id from getId.
     * Any id outside 0 to 9, including negatives, yields null, so callers must check for null.
     */
    public static Country getCountryInstance(int countryId) {
        switch (countryId) {
            case 0:
                return new Austria();
            case 1:
                return new Belarus();
            case 2:
                return new Croatia();
            case 3:
                return new France();
            case 4:
                return new Hungary();
            case 5:
                return new Norway();
            case 6:
                return new Poland();
            case 7:
                return new Romania();
            case 8:
                return new Russia();
            case 9:
                return new Slovenia();
            default:
                return null;
        }
    }
}
