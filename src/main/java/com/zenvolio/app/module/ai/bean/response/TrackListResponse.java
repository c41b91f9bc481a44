/*
 * Holds one page of the track list. data holds that page's items, and the activity checks
 * isSuccess before reading it.
 */
package com.zenvolio.app.module.ai.bean.response;

import com.zenvolio.app.module.ai.bean.TrackListItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class TrackListResponse extends AbstractResponse {
    private List<TrackListItem> data;

    public List<TrackListItem> getData() {
        return data;
    }

    public void setData(List<TrackListItem> data) {
        this.data = data;
    }
}
