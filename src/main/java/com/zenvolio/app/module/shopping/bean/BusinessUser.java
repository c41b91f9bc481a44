/*
 * A read-only record of a distributor's figures. The only setters are for the payout account, so
 * that a newly bound account can be written into the held object.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A distributor: a team member row, or the user's own account with its sales and income
 * totals and the bound payout account (accountType 1 Alipay, 2 WeChat).
 */
public class BusinessUser {
    private long rid;
    private long iid;
    private String nickname;
    private String img_path;
    private int sex;
    private String label;
    private String account;
    private int accountType;
    /**
     * Amounts are doubles, while each ...Num field beside them is a count. For example, totalSales
     * is a sum of money and totalSalesNum is how many sales made it up.
     */
    private double totalSales;
    private int totalSalesNum;
    /**
     * monthSales and monthSalesNum pair the same way for the month, and monthIncome is an amount.
     */
    private double monthSales;
    private int monthSalesNum;
    private double monthIncome;
    /**
     * totalCommission, hasCommission and totalBonus are amounts; teamNum and team1Num are counts.
     */
    private double totalCommission;
    private double hasCommission;
    private double totalBonus;
    private int teamNum;
    private int team1Num;

    public long getRid() {
        return rid;
    }

    public long getIid() {
        return iid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImg_path() {
        return img_path;
    }

    public int getSex() {
        return sex;
    }

    public String getLabel() {
        return label;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Only account and accountType have setters; every other field keeps what the record was built
     * with.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public int getTotalSalesNum() {
        return totalSalesNum;
    }

    public double getMonthSales() {
        return monthSales;
    }

    public int getMonthSalesNum() {
        return monthSalesNum;
    }

    public double getMonthIncome() {
        return monthIncome;
    }

    public double getTotalCommission() {
        return totalCommission;
    }

    public double getHasCommission() {
        return hasCommission;
    }

    public double getTotalBonus() {
        return totalBonus;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public int getTeam1Num() {
        return team1Num;
    }
}
