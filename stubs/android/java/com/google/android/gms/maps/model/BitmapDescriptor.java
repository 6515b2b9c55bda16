// Stand-in for the Google Maps BitmapDescriptor: the real map renders through Play services, which
// cannot run here (Robolectric). It only remembers the drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
