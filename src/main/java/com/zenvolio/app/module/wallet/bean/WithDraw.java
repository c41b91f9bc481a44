/*
 * Holds one withdrawal read-only. status is a plain int, so a code outside 1 to 5 is kept as it
 * arrives.
 */
package com.zenvolio.app.module.wallet.bean;

/**
 * A withdrawal request; status 1 applied, 2 in review, 3 passed, 4 revoked, 5 refused.
 * Times are milliseconds.
 */
public class WithDraw {
    private int status;
    private double value;
    private double leftValue;
    private long updatetime;
    /**
     * Primitive longs, so passTime and approveTime stay 0 when the answer leaves them out.
     */
    private long passTime;
    private long approveTime;

    public int getStatus() {
        return status;
    }

    public double getValue() {
        return value;
    }

    public double getLeftValue() {
        return leftValue;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public long getPassTime() {
        return passTime;
    }

    public long getApproveTime() {
        return approveTime;
    }
}
