/*
 * Holds the parsed store JSON. getBusiness is null when there is no business object, and the begin
 * and end times stay strings as sent.
 */
package com.zenvolio.app.bean;

/**
 * The "ext" JSON of a store: its business hours.
 */
public class StoreListTimeBean {

    private Business business;

    public Business getBusiness() {
        return business;
    }

    public static class Business {
        private String beginTime;
        private String endTime;

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
