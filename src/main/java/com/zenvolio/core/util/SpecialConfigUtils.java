/*
 * Answers per-interest feature switches by comparing iid with fixed ids: 3004 turns on every
 * switch, and 1000 turns on only global search.
 */
package com.zenvolio.core.util;

public class SpecialConfigUtils {

    /**
     * 搜索框是否显示在首页顶部
     */
    public static boolean isShowSearchEditTextInHomePage(long iid){
        return iid == 3004L;
    }

    /**
     * 是否显示feed类型
     */
    public static boolean isShowFeedType(long iid){
        return iid == 3004L;
    }

    public static boolean isShowExtraProfile(long iid){
        return iid == 3004L;
    }

    /**
     * 是否使用综合搜索功能
     */
    public static boolean isUseGlobalSearch(long iid){
        return iid == 3004L || iid == 1000L;
    }

}
