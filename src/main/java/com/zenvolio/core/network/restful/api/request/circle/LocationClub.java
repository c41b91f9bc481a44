/*
 * Pairs a Club with a city name and a double distance. It is serializable and appears in the list
 * carried by LbsNearbyClubsListResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import java.io.Serializable;

public class LocationClub implements Serializable {
    private String city;
    /**
     * The distance defaults to 0.0 and this class attaches no unit to it.
     */
    private double distance;
    /**
     * club has only a getter in this class, so it is null unless assigned elsewhere.
     */
    private Club club;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Club getClub() {
        return club;
    }
}
