/*
 * Copies a TripSite's place, coordinates and stay onto each of its content rows, so a flat list
 * can show every row without looking back at the stop. All fields have setters, so rows can be
 * filled one field at a time.
 */
package com.zenvolio.app.module.trip.bean;

/**
 * A row of a trip's detail list: a content block with its stop's place, position and stay.
 * Type 6 rows are stop titles, tripSiteId the stop's index.
 */
public class LocalTripContent extends TripSiteContent {

    private long tripSiteId;
    private String location;
    /**
     * Coordinates as doubles, with no range check here.
     */
    private double lat;
    private double lng;
    /**
     * A double, so the stay may be fractional.
     */
    private double stayTime;

    public long getTripSiteId() {
        return tripSiteId;
    }

    public void setTripSiteId(long tripSiteId) {
        this.tripSiteId = tripSiteId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getStayTime() {
        return stayTime;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }
}
