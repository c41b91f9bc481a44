/*
 * Response for the running main page. Both fields are primitives, so they read as 0.0 and 0 unless
 * filled, never as null.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data is the total distance in meters, data1 the user's overall rank (0 when not ranked).
 */
public class RunMainPageResponse extends AbstractResponse {
    private double data;
    private int data1;

    public double getData() {
        return data;
    }

    public int getData1() {
        return data1;
    }
}
