// Replacement for a map view library's coordinate class: a longitude and latitude in degrees.
package com.ws.maplibrary.model;

public class LngLat {
    private final double longitude;
    private final double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
