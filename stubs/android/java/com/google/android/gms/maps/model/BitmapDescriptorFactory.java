// Stand-in for the Google Maps BitmapDescriptorFactory: the real map renders through Play services,
// which cannot run here (Robolectric).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
