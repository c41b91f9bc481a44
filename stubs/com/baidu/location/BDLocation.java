// Stand-in for the Baidu location SDK (not served by a registry): one fix. Addresses come from the location
// service's reverse geocoding, which the stand-in lacks, so a fix has none.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeCacheLocation = 65;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private boolean hasRadius;
    private float speed;
    private float direction;
    private int locType = TypeCriteriaException;
    private String time;
    private String coorType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        hasRadius = true;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /** The fix time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Always false in this stub, even after setIsNeedAddress(true), so callers that test this
     * before reading the address fields always skip them.
     */
    public boolean hasAddr() {
        return false;
    }

    public String getAddrStr() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
