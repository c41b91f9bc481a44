package com.zenvolio.app.module.shopping.bean;

/**
 * One step of a parcel's route.
 */
public class LogisticsItem {
    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
