// Stand-in for the Google Maps CameraUpdate: the real map renders through Play services, which
// cannot run here (Robolectric). Holds a target and an optional zoom (null keeps the current zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
