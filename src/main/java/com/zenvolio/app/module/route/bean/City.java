/*
 * Serializable, mutable description of one place used by routes, with names as text and position
 * as two floats.
 */
package com.zenvolio.app.module.route.bean;

import java.io.Serializable;

/**
 * A place of a route: city, province, address and position.
 */
public class City implements Serializable {
    private String city;
    private String province;
    private String address;
    /**
     * Float keeps about 7 significant digits, so 116.397128 is held as roughly 116.39713.
     */
    private float lat;
    private float lng;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The province can be written here, but this class offers no way to read it back.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}
