/*
 * Carries the data of an order confirmation as plain fields: three lists of displayed goods, price
 * figures such as total, carriage, amount to pay and minusPrice, coin and VIP percentages,
 * coupons, and address and remark text. Each field has only a plain getter and setter with no
 * checks or derived values. Setting totalPrice or carriage therefore leaves needPay unchanged, and
 * any total has to be worked out by the code that fills the object.
 */
package com.zenvolio.app.module.base.order.bean;

import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;

import java.util.List;

public class OrderConfirm {

    /**
     * The three goods lists are separate, hold the same OrderDisplay type, and stay null until
     * their setters are called.
     */
    private List<OrderDisplay> disp1;
    private List<OrderDisplay> disp2;
    private List<OrderDisplay> disp3;
    /**
     * Money amounts are doubles and start at 0.0 when unset.
     */
    private double totalPrice;
    private double carriage;
    private double needPay;
    private String remark;
    private double coinPercent;
    /**
     * coin and totalCoin are whole numbers, while coinPercent is a double and vipPercent a float.
     */
    private int coin;
    private float vipPercent;
    /**
     * isNeedAddr is an int flag rather than a boolean, so callers compare it with a number.
     */
    private int isNeedAddr;
    /**
     * addresses is held as one String, not a list.
     */
    private String addresses;
    private int totalCoin;
    /**
     * remarks is a separate field from remark; setting one does not change the other.
     */
    private String remarks;
    /**
     * Coupons reuse the nested type of OrderSettleResponse, so this bean depends on that response
     * class.
     */
    private List<OrderSettleResponse.Coupons> coupons;
    private int distribution;
    private double inusrFee;
    private double minusPrice;


    public double getMinusPrice() {
        return minusPrice;
    }

    public void setMinusPrice(double minusPrice) {
        this.minusPrice = minusPrice;
    }

    public int getDistribution() {
        return distribution;
    }

    public void setDistribution(int distribution) {
        this.distribution = distribution;
    }

    public double getInusrFee() {
        return inusrFee;
    }

    public void setInusrFee(double inusrFee) {
        this.inusrFee = inusrFee;
    }

    public List<OrderSettleResponse.Coupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<OrderSettleResponse.Coupons> coupons) {
        this.coupons = coupons;
    }

    public List<OrderDisplay> getDisp1() {
        return disp1;
    }

    public void setDisp1(List<OrderDisplay> disp1) {
        this.disp1 = disp1;
    }

    public List<OrderDisplay> getDisp2() {
        return disp2;
    }

    public void setDisp2(List<OrderDisplay> disp2) {
        this.disp2 = disp2;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getCarriage() {
        return carriage;
    }

    public void setCarriage(double carriage) {
        this.carriage = carriage;
    }

    public double getNeedPay() {
        return needPay;
    }

    public void setNeedPay(double needPay) {
        this.needPay = needPay;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getCoinPercent() {
        return coinPercent;
    }

    public void setCoinPercent(double coinPercent) {
        this.coinPercent = coinPercent;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<OrderDisplay> getDisp3() {
        return disp3;
    }

    public void setDisp3(List<OrderDisplay> disp3) {
        this.disp3 = disp3;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public float getVipPercent() {
        return vipPercent;
    }

    public void setVipPercent(float vipPercent) {
        this.vipPercent = vipPercent;
    }

    public int getIsNeedAddr() {
        return isNeedAddr;
    }

    public void setIsNeedAddr(int isNeedAddr) {
        this.isNeedAddr = isNeedAddr;
    }

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }
}
