/*
 * Price rule whose server fields are read-only, while select alone has a setter, so a picker can
 * mark one rule as chosen and clear the others.
 */
package com.zenvolio.app.module.base.integral.bean;

/**
 * A price rule of a VIP card: target_num months for price, or lifelong when is_lifelong is 1.
 * select is the local choice.
 */
public class RechargeRule {
    private String ruleId;
    private double price;
    private int target_num;
    /**
     * An int flag, not a boolean: compare it with 1; its default of 0 reads as not lifelong.
     */
    private int is_lifelong;
    private boolean select;

    public String getRuleId() {
        return ruleId;
    }

    public double getPrice() {
        return price;
    }

    public int getTarget_num() {
        return target_num;
    }

    public int getIs_lifelong() {
        return is_lifelong;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
