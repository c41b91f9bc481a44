/*
 * Has only setters: callers fill it and a serialiser reads the fields directly. Info is a nested
 * payload type with its own setters.
 */
package com.zenvolio.app.bean;

/**
 * The payload of the app's QR codes: type (2 role card, 4 VIP code), the scheme of the company
 * app and the data.
 */
public class QcCode<T> {

    private int type;
    private String schemeName;
    private T data;

    public void setType(int type) {
        this.type = type;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static class Info {
        private long iid;
        private long rid;
        /**
         * A boxed Long that stays null until setTimestamp is called; the setter takes a primitive
         * long and autoboxes it.
         */
        private Long timestamp;

        public void setIid(long iid) {
            this.iid = iid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
