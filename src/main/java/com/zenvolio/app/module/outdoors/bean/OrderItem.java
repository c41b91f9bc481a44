/*
 * Holds one order row: id, title, two description lines, image, type and status each as a code
 * plus a display name, and the total price. Only status has a setter, so a list can change a row's
 * state after an action. Setting it leaves statusName as it was, so the displayed name has to be
 * changed separately.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A row of the outdoor order list.
 */
public class OrderItem implements Serializable {
    private long id;
    private String title;
    private String desc1;
    private String desc2;
    private String image;
    private int orderType;
    private String orderTypeName;
    private int status;
    private String statusName;
    private double totalPrice;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getImage() {
        return image;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public double getTotalPrice() {
        return totalPrice;
    }
}
