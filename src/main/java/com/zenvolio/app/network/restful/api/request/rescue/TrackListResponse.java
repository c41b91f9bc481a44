/*
 * Response listing TrackBean records in data, returned as stored by getData; it adds nothing else
 * to AbstractResponse.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class TrackListResponse extends AbstractResponse {
    private List<TrackBean> data;

    public List<TrackBean> getData() {
        return data;
    }
}
