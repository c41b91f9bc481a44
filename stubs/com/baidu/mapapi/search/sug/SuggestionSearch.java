// Stand-in for the Baidu Map search SDK (not served by a registry): completion without the service: "no result".
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Searcher;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null) return false;
        Searcher.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetSuggestionResult(new SuggestionResult());
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
