/*
 * Wraps the outdoor flow entries as OutDoorFlowDetails items; getData returns the stored list
 * itself, or null if it was never set.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class OutDoorFlowResponse extends AbstractResponse {
    private List<OutDoorFlowDetails> data;

    public List<OutDoorFlowDetails> getData() {
        return data;
    }
}
