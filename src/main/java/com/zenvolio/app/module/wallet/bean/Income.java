/*
 * Exposes one wallet record read-only. The sign of value separates income from other movements, so
 * 12.5 counts as income and -3.0 does not.
 */
package com.zenvolio.app.module.wallet.bean;

/**
 * One cost record of the wallet: value is signed (income above 0), oid the order it came from.
 */
public class Income {
    private long oid;
    private int type;
    private String op;
    /**
     * Carries its sign, so totals must add values as they are rather than their absolute size.
     */
    private double value;
    private long updatetime;

    public long getOid() {
        return oid;
    }

    public int getType() {
        return type;
    }

    public String getOp() {
        return op;
    }

    public double getValue() {
        return value;
    }

    public long getUpdatetime() {
        return updatetime;
    }
}
