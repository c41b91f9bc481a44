/*
 * Read-only offer with getters only; price and originalPrice are separate doubles, so a discount
 * is originalPrice minus price, e.g. 30.0 - 25.0 = 5.0. Unset values read 0.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * A recharge offer: target_num points (or months of VIP) for price.
 */
public class PayItemBean {
    private String ruleId;
    private String ruleName;
    private double price;
    private double originalPrice;
    private int target_num;

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getTarget_num() {
        return target_num;
    }
}
