// Stand-in for the Baidu Map search SDK (not served by a registry): receives completions.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
