/*
 * Holds two independent lists, Bubble under data and MapBanner under data1, each returned as
 * stored; either may be null, so each needs its own check.
 */
package com.zenvolio.app.network.restful.api.request.map;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * data holds the bubbles of the region, data1 the banners shown over the map.
 */
public class MapRegionResponse extends AbstractResponse {
    private List<Bubble> data;
    private List<MapBanner> data1;

    public List<Bubble> getData() {
        return data;
    }

    public List<MapBanner> getData1() {
        return data1;
    }
}
