// Stand-in for the Google Maps OnMapReadyCallback: the real map renders through Play services,
// which cannot run here (Robolectric).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
