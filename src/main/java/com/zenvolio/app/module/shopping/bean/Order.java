/*
 * A mall order as the server sends it, Serializable so that it can be passed whole between screens
 * together with its goods lines. Only status has a setter, so a screen can move an order to a new
 * status locally after an action on it. Every other field keeps its parsed value.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A mall order (indent). Status: 1 unpaid, 2/10 to ship, 3 shipped, 4 to review, 5 deleted,
 * 6/11 invalid, 7 done, 8 refunding, 9 refunded, 12 final payment due. address is a JSON of
 * province, city, county and detail.
 */
public class Order implements Serializable {
    private long id;
    private long iid;
    private long rid;
    private String indent_uid;
    private int status;
    private long create_time;
    private String name;
    private String phone;
    /**
     * The address stays a JSON string; it must be parsed into Address before it is shown.
     */
    private String address;
    private String remark;
    /**
     * goodsTotalPrice, carriage and total_price are kept separately as received, and nothing in
     * this class adds them up.
     */
    private double goodsTotalPrice;
    private double carriage;
    private double total_price;
    private int total_num;
    private String transport_company;
    private String transport_number;
    private boolean isEnd;
    /**
     * This list holds the order's goods lines, whereas GoodsSerial uses the same name for a
     * specification.
     */
    private List<GoodsSerial> property;
    /**
     * Each discount entry is a free-form key-value map, and this class fixes no keys for it.
     */
    private List<HashMap<String, Object>> discountDesc;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public long getRid() {
        return rid;
    }

    public String getIndent_uid() {
        return indent_uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public double getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public double getCarriage() {
        return carriage;
    }

    public double getTotal_price() {
        return total_price;
    }

    public int getTotal_num() {
        return total_num;
    }

    public String getTransport_company() {
        return transport_company;
    }

    public String getTransport_number() {
        return transport_number;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public List<GoodsSerial> getProperty() {
        return property;
    }

    public List<HashMap<String, Object>> getDiscountDesc() {
        return discountDesc;
    }
}
