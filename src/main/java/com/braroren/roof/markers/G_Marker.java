/*
 * Holds one map point: its coordinates, id, name, optional email and MarkerType. It also holds the
 * Google Maps Marker drawn for it, which is attached after construction with setGoogleMarker.
 */
package com.braroren.roof.markers;

import com.google.android.gms.maps.model.Marker;

public class G_Marker {

    /**
     * Null until setGoogleMarker is called.
     */
    protected Marker m;
    protected double latitude;
    protected double longitude;
    protected int id;
    protected MarkerType  type;

    protected String name;
    protected String email = null;

    public G_Marker(double latitude, double longitude, int id, String name, String email, MarkerType type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
        this.type = type;
        this.name = name;
        this.email = email;
    }
    public MarkerType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Produces one line such as ID:=7 type=PROJECT name=Home latitude=1.5 longitude=2.0
        // email=null. A null type throws NullPointerException here.
        String s = "";
        s += "ID:=" + id;
        s += " type=" + type.name();
        s += " name=" + name;
        s += " latitude=" + latitude;
        s += " longitude=" + longitude;
        s += " email=" + email;

        return s;
    }

    public Marker getGoogleMarker() {
        return m;
    }

    public void setGoogleMarker(Marker m) {
        this.m = m;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Removes the drawn marker from the map but keeps the reference in m.
     */
    public void clear() {
        if (m != null) {
            m.remove();
        }
    }
}
