/*
 * Serializable, mutable running profile in which each headline figure may come with an int rake
 * and a channel string. The groups are not uniform, so check each one before treating the fields
 * as a complete set.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class RunProfile implements Serializable {

    /**
     * Overall rake with its channel, having no value field of its own.
     */
    private int rake;
    private String rakeChannel;
    /**
     * Average speed carries the full set of value, channel and rake.
     */
    private double averSpeed;
    private String averSpeedChannel;
    private int averSpeedRake;
    /**
     * Longest distance likewise has value, channel and rake.
     */
    private double maxDist;
    private String maxDistChannel;
    private int maxDistRake;
    /**
     * Top speed has a value and rake but no channel string.
     */
    private double maxSpeed;
    private int maxSpeedRake;
    /**
     * Best kilometre time has a value and channel but no rake.
     */
    private long minTimeOneKm;
    private String minTimeOneKmChannel;
    /**
     * Total distance has only rake and channel, and its distance value is not held here.
     */
    private int totalDistRake;
    private String totalDistChannel;

    public int getRake() {
        return rake;
    }

    public void setRake(int rake) {
        this.rake = rake;
    }

    public String getRakeChannel() {
        return rakeChannel;
    }

    public void setRakeChannel(String rakeChannel) {
        this.rakeChannel = rakeChannel;
    }

    public double getAverSpeed() {
        return averSpeed;
    }

    public void setAverSpeed(double averSpeed) {
        this.averSpeed = averSpeed;
    }

    public String getAverSpeedChannel() {
        return averSpeedChannel;
    }

    public void setAverSpeedChannel(String averSpeedChannel) {
        this.averSpeedChannel = averSpeedChannel;
    }

    public int getAverSpeedRake() {
        return averSpeedRake;
    }

    public void setAverSpeedRake(int averSpeedRake) {
        this.averSpeedRake = averSpeedRake;
    }

    public double getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(double maxDist) {
        this.maxDist = maxDist;
    }

    public String getMaxDistChannel() {
        return maxDistChannel;
    }

    public void setMaxDistChannel(String maxDistChannel) {
        this.maxDistChannel = maxDistChannel;
    }

    public int getMaxDistRake() {
        return maxDistRake;
    }

    public void setMaxDistRake(int maxDistRake) {
        this.maxDistRake = maxDistRake;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getMaxSpeedRake() {
        return maxSpeedRake;
    }

    public void setMaxSpeedRake(int maxSpeedRake) {
        this.maxSpeedRake = maxSpeedRake;
    }

    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }

    public void setMinTimeOneKm(long minTimeOneKm) {
        this.minTimeOneKm = minTimeOneKm;
    }

    public String getMinTimeOneKmChannel() {
        return minTimeOneKmChannel;
    }

    public void setMinTimeOneKmChannel(String minTimeOneKmChannel) {
        this.minTimeOneKmChannel = minTimeOneKmChannel;
    }

    public int getTotalDistRake() {
        return totalDistRake;
    }

    public void setTotalDistRake(int totalDistRake) {
        this.totalDistRake = totalDistRake;
    }

    public String getTotalDistChannel() {
        return totalDistChannel;
    }

    public void setTotalDistChannel(String totalDistChannel) {
        this.totalDistChannel = totalDistChannel;
    }
}
