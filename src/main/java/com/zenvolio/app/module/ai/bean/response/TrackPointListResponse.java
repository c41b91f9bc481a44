/*
 * Adds a list of TrackPoint to the shared response type; data stays null unless it is filled.
 */
package com.zenvolio.app.module.ai.bean.response;

import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class TrackPointListResponse extends AbstractResponse {

    private List<TrackPoint> data;

    public List<TrackPoint> getData() {
        return data;
    }
}
