// Stand-in for the Baidu Map search SDK (not served by a registry): geocoding without the service: each request
// answers "no result" (a reverse answer keeps the asked point).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Searcher;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        if (destroyed || option == null) return false;
        Searcher.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetGeoCodeResult(new GeoCodeResult());
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        Searcher.answer(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.location = option.location;
                if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
