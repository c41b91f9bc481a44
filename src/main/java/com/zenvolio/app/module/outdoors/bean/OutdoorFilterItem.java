/*
 * Groups filter options under a title and turns their selection into a request value. getFilter
 * joins the filterKey of each selected ChildFilterAdapter.Item in list order, and isHasItemSelect
 * reports whether any item is selected. Both read isSelected live, so toggling an item changes the
 * next result with no refresh call. A null items list behaves like an empty one.
 */
package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;

import java.util.List;

/**
 * A group of filter options under one title.
 */
public class OutdoorFilterItem {

    private String title;
    private List<ChildFilterAdapter.Item> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChildFilterAdapter.Item> getItems() {
        return items;
    }

    public void setItems(List<ChildFilterAdapter.Item> items) {
        this.items = items;
    }

    /**
     * The filter keys of the selected options joined with ",", e.g. "a,c"; "" when none is selected.
     */
    public String getFilter() {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (ChildFilterAdapter.Item item : items) {
                if (item.isSelected) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(item.filterKey);
                }
            }
        }
        return sb.toString();
    }

    public boolean isHasItemSelect() {
        if (items != null) {
            // Returns at the first selected item without scanning the rest.
            for (ChildFilterAdapter.Item item : items) {
                if (item.isSelected) {
                    return true;
                }
            }
        }
        return false;
    }
}
