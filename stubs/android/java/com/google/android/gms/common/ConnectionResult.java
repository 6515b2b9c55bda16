// Stand-in for Google Play services' ConnectionResult: Play services cannot run here (Robolectric).
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
