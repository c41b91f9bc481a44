/*
 * Holds the wallet's cash figures read-only. Only account has a setter, so after a Balance is
 * built only its account string can change. Callers must parse that string themselves to get
 * Account objects.
 */
package com.zenvolio.app.module.wallet.bean;

/**
 * The cash account: reback is the balance, withdrawReback what may be drawn, account the bound
 * payout accounts as a JSON list of Account.
 */
public class Balance {
    private double reback;
    private double withdrawReback;
    private double withdrawTotal;
    private double withdrawPrecent;
    /**
     * Kept as raw text; nothing here parses it or checks that it is a valid list.
     */
    private String account;

    public double getReback() {
        return reback;
    }

    public double getWithdrawReback() {
        return withdrawReback;
    }

    public double getWithdrawTotal() {
        return withdrawTotal;
    }

    public double getWithdrawPrecent() {
        return withdrawPrecent;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
