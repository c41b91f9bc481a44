/*
 * Wraps a list of MapRecomd entries under data; getData returns the stored list itself, or null if
 * unset.
 */
package com.zenvolio.app.network.restful.api.request.map;

import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class MapRecomdResponse extends AbstractResponse {
    private List<MapRecomd> data;

    public List<MapRecomd> getData() {
        return data;
    }
}
