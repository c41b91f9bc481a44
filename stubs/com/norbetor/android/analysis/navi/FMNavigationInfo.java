// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): where a walk along a route stands.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMGeoCoord;

/**
 * Walk state filled through package-private setters. getPosition returns the position held to the
 * route, getOriginPosition returns the raw position, and getSurplusDistance returns the remaining
 * distance.
 */
public class FMNavigationInfo {

    private FMGeoCoord originPosition;
    private FMGeoCoord constraintPosition;
    private float locationAngle;
    private float constraintAngle;
    private FMNaviDescriptionData naviDescriptionData;
    private String naviText;
    private double remainingDistance;

    void setOriginPosition(FMGeoCoord p) {
        originPosition = p;
    }

    void setConstraintPosition(FMGeoCoord p) {
        constraintPosition = p;
    }

    void setLocationAngle(float a) {
        locationAngle = a;
    }

    void setConstraintAngle(float a) {
        constraintAngle = a;
    }

    void setNaviDescriptionData(FMNaviDescriptionData d) {
        naviDescriptionData = d;
    }

    void setNaviText(String text) {
        naviText = text;
    }

    void setRemainingDistance(double d) {
        remainingDistance = d;
    }

    public FMGeoCoord getOriginPosition() {
        return originPosition;
    }

    public FMGeoCoord getPosition() {
        return constraintPosition;
    }

    public float getLocationAngle() {
        return locationAngle;
    }

    public float getConstraintAngle() {
        return constraintAngle;
    }

    public FMNaviDescriptionData getNaviDescriptionData() {
        return naviDescriptionData;
    }

    public String getNaviText() {
        return naviText;
    }

    public double getSurplusDistance() {
        return remainingDistance;
    }
}
