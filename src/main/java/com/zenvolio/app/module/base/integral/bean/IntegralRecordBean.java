/*
 * One bean serves two kinds of row: record rows fill opType, coinNum, summary and updateTime,
 * while title rows use dateType and the two totals. Only dateType and the totals have setters, so
 * they are the only fields that can change after creation.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * One points record (opType 1 and 3 add points), or, with dateType set, the title row of a day
 * that sums the day's income and expense.
 */
public class IntegralRecordBean {
    private int opType;
    private long coinNum;
    private String summary;
    private long updateTime;
    private String dateType;
    /**
     * The totals are long, like coinNum, so adding coinNum values needs no narrowing; both start
     * at 0, so a sum can add onto them directly.
     */
    private long incomeTotal;
    private long expendTotal;

    public int getOpType() {
        return opType;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public String getSummary() {
        return summary;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public long getIncomeTotal() {
        return incomeTotal;
    }

    public void setIncomeTotal(long incomeTotal) {
        this.incomeTotal = incomeTotal;
    }

    public long getExpendTotal() {
        return expendTotal;
    }

    public void setExpendTotal(long expendTotal) {
        this.expendTotal = expendTotal;
    }
}
