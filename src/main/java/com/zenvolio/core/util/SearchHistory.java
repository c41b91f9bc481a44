/*
 * Keeps search keywords as a JSON string list under one preference key. saveSearchHistory reads
 * the list through getSearchHistory, moves the keyword to the front and trims the list to 10
 * before writing it back. The context parameters are not used.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录：最新的在前，不重复，最多 10 条
 */
public class SearchHistory {
    private static final String KEY = "search_history";
    private static final int MAX = 10;

    public static List<String> getSearchHistory(Context context) {
        String json = SharedPreferencesUtils.getString(KEY, null);
        // Missing JSON, or JSON that parses to null, gives a fresh mutable list that
        // saveSearchHistory can modify.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        List<String> list = MyGsonUtils.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public static void saveSearchHistory(String keyword, Context context) {
        if (TextUtils.isEmpty(keyword)) return;
        List<String> list = getSearchHistory(context);
        // Removing first makes a repeated keyword move to the front instead of appearing twice;
        // the match is exact and case-sensitive.
        list.remove(keyword);
        list.add(0, keyword);
        // Drops the oldest entries from the end until at most 10 remain.
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        SharedPreferencesUtils.put(KEY, MyGsonUtils.toJson(list));
    }

    public static void removeSearchHistory(Context context) {
        SharedPreferencesUtils.remove(KEY);
    }
}
