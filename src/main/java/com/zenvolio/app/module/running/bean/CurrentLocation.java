/*
 * One global copy shared through static fields with no locking; everything reads 0 until first
 * assigned.
 */
package com.zenvolio.app.module.running.bean;

/**
 * The last accepted location of the running track (bd09ll), shared by the location manager and
 * the run screen.
 */
public class CurrentLocation {

    public static int locationType;
    public static long locTime;
    public static double latitude;
    public static double longitude;
}
