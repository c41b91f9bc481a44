/*
 * Serializable city with an id, a display name and its pinyin; the city adapters group and index
 * cities by the first letter of the pinyin.
 */
package com.zenvolio.core.city.model;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    private long cityId;
    private String name;
    private String pinyin;

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
