/*
 * Serializable, mutable stretch of a route with its own day count, a JSON location string and the
 * ordered points it contains.
 */
package com.zenvolio.app.module.route.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One item (a stretch of days) of a route; locations is the JSON list of its cities.
 */
public class RouteItem implements Serializable {
    private long id;
    /**
     * Write-only here, like id, and nothing in this class sorts by it.
     */
    private int sort;
    private int days;
    private String locations;
    /**
     * Null until set; setPointList stores the given list by reference, not as a copy.
     */
    private List<RoutePoint> pointList;

    public void setId(long id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public List<RoutePoint> getPointList() {
        return pointList;
    }

    public void setPointList(List<RoutePoint> pointList) {
        this.pointList = pointList;
    }
}
