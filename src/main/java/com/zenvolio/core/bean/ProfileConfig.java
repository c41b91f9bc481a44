/*
 * Serializable bean for a profile layout: a lineType number plus a list of Item entries, each with
 * a title, an icon string and an int type. Every field is a plain property with no checks, and
 * setItems keeps the caller's list by reference, so later changes to that list show through
 * getItems.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;
import java.util.List;

public class ProfileConfig implements Serializable {
    private int lineType;
    private List<Item> items;

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item implements Serializable {
        private String title;
        private String icon;
        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
