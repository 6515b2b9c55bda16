// Stand-in for the Google Maps Marker: the real map renders through Play services, which cannot run
// here (Robolectric). isVisible and isRemoved are for the launcher and the map stand-in.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private boolean visible = true;
    private boolean removed = false;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Takes the marker off its map (GoogleMap.getMarkers no longer lists it). */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
