/*
 * Holds a delivery address parsed from JSON and renders it as one display string.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A delivery address as the JSON an order or address entry keeps: {"province", "city", "county",
 * "detail"}. toString gives the whole address in one line.
 */
public class Address {
    private String province;
    private String city;
    private String county;
    private String detail;

    @Override
    public String toString() {
        // Non-null parts are joined in order with no separator. For example, province "P", city
        // null, county "C" and detail "D" give "PCD".
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, county, detail}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
