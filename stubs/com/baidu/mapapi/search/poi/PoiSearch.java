// Stand-in for the Baidu Map search SDK (not served by a registry): place search without the service: "no result".
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Searcher;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword == null) return false;
        Searcher.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
