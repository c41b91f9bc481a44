/*
 * Holds the three map marker icons of the run track in static fields shared app-wide.
 */
package com.zenvolio.app.module.running.utils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.zenvolio.app.R;

/**
 * The marker icons of the run track: start, end and the moving arrow.
 */
public class BitmapUtil {

    /**
     * All three stay null until init() runs, so any use before it gets null.
     */
    public static BitmapDescriptor bmArrowPoint = null;
    public static BitmapDescriptor bmStart = null;
    public static BitmapDescriptor bmEnd = null;

    /**
     * Calling again builds new descriptors and replaces the old ones.
     */
    public static void init() {
        bmArrowPoint = BitmapDescriptorFactory.fromResource(R.drawable.run_track_arrow);
        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.run_track_start);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.run_track_end);
    }
}
