/*
 * A team bonus record, read-only once built.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A team bonus; sendTime is null or 0 until it is paid out.
 */
public class BonusBill {
    private double bonus;
    private int status;
    /**
     * Boxed so that a missing value stays null.
     */
    private Long sendTime;

    public double getBonus() {
        return bonus;
    }

    public int getStatus() {
        return status;
    }

    public Long getSendTime() {
        return sendTime;
    }
}
