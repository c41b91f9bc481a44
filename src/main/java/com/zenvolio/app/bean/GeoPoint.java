/*
 * Serializable bean holding one map position as a latitude and a longitude, both doubles that stay
 * zero until their setters are called.
 */
package com.zenvolio.app.bean;

import java.io.Serializable;

/**
 * A map position in common (GPS) coordinates.
 */
public class GeoPoint implements Serializable {

    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
