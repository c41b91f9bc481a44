/*
 * Holds a discount code's price and an int status, both read-only and 0 when the source omits
 * them.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class DiscountCodeItem implements Serializable {
    private double price;
    private int status;

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }
}
