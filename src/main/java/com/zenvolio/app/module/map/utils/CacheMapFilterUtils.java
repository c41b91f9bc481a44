/*
 * Caches recommended map places received from a server and arranges them into a sectioned list for
 * display. parseServerData is the only method that fills the caches. A types value of "1,2"
 * rebuilds the combined list from both kinds of items, "1" or "2" later replace a single section
 * in place, and "3" rebuilds a separate expert list. The weight getters read the last item of each
 * cached section, and every caller shares the one instance returned by getInstance.
 */
package com.zenvolio.app.module.map.utils;

import android.text.TextUtils;

import com.zenvolio.app.bean.MapRecomd;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存推荐地点的筛选、分类与达人推荐数据
 */
public class CacheMapFilterUtils {

    private static final int NAME_ALL_FILTER = -1;
    private static final int NAME_FILTER = -2;
    private static final int NAME_EXPERT_FILTER = -3;
    private static final int TYPE_FILTER = 1;
    private static final int TYPE_SORT = 2;
    private static final String TYPE_ALL = "1,2";
    private static final String TYPE_ALL_FILTER = "1";
    private static final String TYPE_ALL_SORT = "2";
    private static final String TYPE_EXPERT = "3";
    /**
     * Shared instance created on the first getInstance call; it keeps the rid given at that
     * moment.
     */
    private static CacheMapFilterUtils instance;
    private long rid;

    private List<MapRecomd> filterAllData;
    private List<MapRecomd> filterData;
    private List<MapRecomd> sortData;
    private List<MapRecomd> expertData;

    private CacheMapFilterUtils(long rid) {
        this.rid = rid;
    }

    public List<MapRecomd> getFilterAllData() {
        return filterAllData;
    }

    /**
     * Returns the weight of the last cached filter item, or Integer.MAX_VALUE when the list is
     * null or empty; the sort and expert getters below follow the same rule for their own lists.
     */
    public int getFilterWeight() {
        if (filterData != null && filterData.size() > 0) {
            return filterData.get(filterData.size() - 1).getWeight();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public int getSortWeight() {
        if (sortData != null && sortData.size() > 0) {
            return sortData.get(sortData.size() - 1).getWeight();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public int getExpertWeight() {
        if (expertData != null && expertData.size() > 0) {
            return expertData.get(expertData.size() - 1).getWeight();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public List<MapRecomd> getExpertData() {
        return expertData;
    }

    /**
     * Creates the instance lazily; later calls return the same object whatever rid they pass, so
     * only the first rid is stored.
     */
    public static CacheMapFilterUtils getInstance(long rid) {
        if (instance == null) {
            instance = new CacheMapFilterUtils(rid);
        }
        return instance;
    }

    /**
     * A null or empty types string returns at once, and a value matching none of the four
     * constants leaves every list untouched.
     */
    public void parseServerData(List<MapRecomd> serverData, String types) {
        if (TextUtils.isEmpty(types)) {
            return;
        }

        if (serverData != null && types.equals(TYPE_ALL)) {
            if (filterAllData != null) {
                filterAllData.clear();
            }
            filterAllData = new ArrayList<>();
            filterData = new ArrayList<>();
            sortData = new ArrayList<>();
            // Items whose type is neither TYPE_FILTER nor TYPE_SORT are left out of both sections.
            for (int i = 0; i < serverData.size(); i++) {
                if (serverData.get(i).getType() == TYPE_FILTER) {
                    filterData.add(serverData.get(i));
                } else if (serverData.get(i).getType() == TYPE_SORT) {
                    sortData.add(serverData.get(i));
                }
            }
            // The combined list is laid out as header, filter items, header, sort items. For
            // example, with 3 filter items and 2 sort items, the headers sit at indexes 0 and 4
            // and the list holds 7 entries.
            MapRecomd filter = new MapRecomd();
            filter.setType(NAME_ALL_FILTER);
            filter.setName("热门城市");
            filterAllData.add(filter);
            if (filterData.size() > 0) {
                filterAllData.addAll(filterData);
            }
            filter = new MapRecomd();
            filter.setType(NAME_FILTER);
            filter.setName("热门分类");
            filterAllData.add(filter);
            if (sortData.size() > 0) {
                filterAllData.addAll(sortData);
            }
        } else if (serverData != null && types.equals(TYPE_ALL_FILTER)) {
            // Requires an earlier "1,2" call, since filterAllData and filterData must already
            // exist; the old filter items are removed by equality and the new ones go in right
            // after the first header, at index 1.
            filterAllData.removeAll(filterData);
            filterAllData.addAll(1, serverData);
            filterData = new ArrayList<>(serverData);
        } else if (serverData != null && types.equals(TYPE_ALL_SORT)) {
            filterAllData.removeAll(sortData);
            // Sort items start two places after the filter items, past both headers. With 3 filter
            // items the second header is at index 4, so the new items are inserted at index 5.
            filterAllData.addAll(filterData.size() + 2, serverData);
            sortData = new ArrayList<>(serverData);
        } else if (types.equals(TYPE_EXPERT)) {
            if (expertData == null) {
                expertData = new ArrayList<>();
            } else {
                expertData.clear();
            }
            // The expert list always begins with its own header item typed NAME_EXPERT_FILTER,
            // followed by the server items in their given order.
            MapRecomd filter = new MapRecomd();
            filter.setType(NAME_EXPERT_FILTER);
            filter.setName("达人推荐");
            expertData.add(filter);
            expertData.addAll(serverData);
        }
    }
}
