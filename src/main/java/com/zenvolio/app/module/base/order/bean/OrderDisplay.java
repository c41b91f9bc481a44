/*
 * One order line where only num has a setter, so the quantity can change while the other fields
 * stay as given. A line total is price * num, e.g. 12.5 * 3 = 37.5.
 */
package com.zenvolio.app.module.base.order.bean;

/**
 * One line of an order to confirm: num of title at price; property is a JSON of the chosen
 * specification.
 */
public class OrderDisplay {
    private String title;
    private String image;
    private double price;
    private int num;
    private String property;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getProperty() {
        return property;
    }
}
