/*
 * Response carrying run track records as a list of TrackRecordBean in data, returned by reference
 * from getData.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RunTrackListResponse extends AbstractResponse {
    private List<TrackRecordBean> data;

    public List<TrackRecordBean> getData() {
        return data;
    }
}
