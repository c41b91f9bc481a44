/*
 * Builds SharedPreferences key names, adding a per-shop variant to the keys inherited from the
 * core class of the same simple name.
 */
package com.zenvolio.app.config;

public class SharedPreferencesIds extends com.zenvolio.core.config.SharedPreferencesIds {

    /**
     * Appends the shop id in decimal straight after the prefix with no separator, so shop 42 gives
     * goods_last_recommend_words42 and each shop gets its own key.
     */
    public static String getGoodsLastRecommendWordsKey(long shopId) {
        return "goods_last_recommend_words" + shopId;
    }
}
