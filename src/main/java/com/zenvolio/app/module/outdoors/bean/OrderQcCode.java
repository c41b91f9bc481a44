/*
 * Built through setters alone, with no getters. Its three fields, and the nested Info holding the
 * order id, are read by whatever serializes the object. Unset fields keep 0 or null.
 */
package com.zenvolio.app.module.outdoors.bean;

/**
 * The payload of an order's check-in QR code: type 5, the scheme of the company app and the order.
 */
public class OrderQcCode {

    private int type;
    private String schemeName;
    private Info data;

    public void setType(int type) {
        this.type = type;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setData(Info data) {
        this.data = data;
    }

    public static class Info {
        private long orderId;

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }
    }
}
