/*
 * Serializable point with public latitude, longitude and address fields and no accessors.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class Location implements Serializable {
    public double latitude;
    public double longitude;
    public String address;
}
