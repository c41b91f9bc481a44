/*
 * Read-only, serializable result of one run: start and end, distance, top and average speed,
 * duration and best single kilometre. Every value defaults to 0 when never filled, and no unit is
 * fixed here.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {

    private long begTime;
    private long endTime;
    private double distance;
    private double maxSpeed;
    private double averSpeed;
    private long dur;
    private long minTimeOneKm;

    public long getBegTime() {
        return begTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getDistance() {
        return distance;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public double getAverSpeed() {
        return averSpeed;
    }

    public long getDur() {
        return dur;
    }

    public long getMinTimeOneKm() {
        return minTimeOneKm;
    }
}
