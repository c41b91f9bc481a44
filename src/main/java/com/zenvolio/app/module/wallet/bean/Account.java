/*
 * Plain get/set pairs for one payout account, with no checks, so any type number or null string is
 * stored and returned unchanged.
 */
package com.zenvolio.app.module.wallet.bean;

/**
 * A payout account: type 1 Alipay, 2 WeChat, 3 bank card; identify is the account number.
 */
public class Account {
    /**
     * Read against the codes in the class comment; any other int passes through as it is.
     */
    private int type;
    private String name;
    private String phone;
    private String identify;
    private String bank;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
