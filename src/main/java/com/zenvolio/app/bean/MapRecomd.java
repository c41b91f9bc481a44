/*
 * Gives each recommendation value equality over type, name, img and data, so equal entries can be
 * found in lists or sets. weight takes part in neither equals nor hashCode.
 */
package com.zenvolio.app.bean;

import android.text.TextUtils;

/**
 * An entry of the map's recommendations: a filter (type 1), a sort (2) or an expert (3), with its
 * action in data (JSON). Negative types are list headers.
 */
public class MapRecomd {

    private int type;
    private String name;
    private String img;
    private String data;
    private int weight;

    public int getWeight() {
        return weight;
    }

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

    public String getImg() {
        return img;
    }

    public String getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MapRecomd)) return false;
        MapRecomd other = (MapRecomd) o;
        // TextUtils.equals treats two nulls as equal, so entries with the same missing fields
        // still match.
        return type == other.type && TextUtils.equals(name, other.name)
                && TextUtils.equals(img, other.img) && TextUtils.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields compared in equals, so equal entries always share a hash.
        // For example, type 2 with null name and data gives 31 * 2 = 62.
        return 31 * type + (name != null ? name.hashCode() : 0) + (data != null ? data.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MapRecomd{type=" + type + ", name=" + name + ", img=" + img + ", data=" + data + "}";
    }
}
