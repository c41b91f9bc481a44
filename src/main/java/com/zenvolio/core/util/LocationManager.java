/*
 * Wraps a Baidu LocationClient. startLocate configures and starts a new client with the given
 * listener, and stopLocate unregisters that listener and stops the client. Each start replaces the
 * stored client and listener, so stopLocate acts only on the most recently started client.
 */
package com.zenvolio.core.util;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvolio.core.BaseApplication;

public class LocationManager {

    private LocationClient locationClient;
    private BDLocationListener listener;

    /**
     * 开始定位
     */
    public LocationClient startLocate(BDLocationListener listener) {
        // Uses scan span 0 and no POI list.
        return startLocate(listener, 0, false);
    }

    /**
     * 开始定位
     *
     * @param soucerSpan 定位间隔
     * @param isPoiList  是否需要 POI 列表
     */
    public LocationClient startLocate(BDLocationListener listener,
                                      int soucerSpan, boolean isPoiList) {
        this.listener = listener;
        locationClient = new LocationClient(BaseApplication.getContext());
        locationClient.registerLocationListener(this.listener);
        LocationClientOption option = new LocationClientOption();
        option.setIgnoreKillProcess(false);
        // Requests gcj02 coordinates with address details, in high-accuracy mode, with the
        // location cache disabled.
        option.setCoorType("gcj02");
        option.setIsNeedLocationPoiList(isPoiList);
        option.setIsNeedAddress(true);
        option.setScanSpan(soucerSpan);

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.SetIgnoreCacheException(true);
        option.disableCache(true);
        locationClient.setLocOption(option);
        locationClient.start();
        return locationClient;
    }

    /**
     * 停止定位
     */
    public void stopLocate() {
        // Does nothing if startLocate was never called.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
            locationClient.stop();
        }
    }

}
