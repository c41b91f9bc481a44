/*
 * A stop of a trip: place, coordinates, stay time and content blocks. Every field has a setter, so
 * stops can be built or edited in code, and the stop is Serializable so that it travels with
 * TripGet.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A stop of a trip, with its content blocks.
 */
public class TripSite implements Serializable {
    private long iid;
    /**
     * lat and lng are doubles with no range check here.
     */
    private double lat;
    private double lng;
    private String location;
    /**
     * A double, so the stay may be fractional.
     */
    private double stayTime;
    private List<TripSiteContent> tripSiteContentList;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getStayTime() {
        return stayTime;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }

    public List<TripSiteContent> getTripSiteContentList() {
        return tripSiteContentList;
    }

    public void setTripSiteContentList(List<TripSiteContent> tripSiteContentList) {
        this.tripSiteContentList = tripSiteContentList;
    }
}
