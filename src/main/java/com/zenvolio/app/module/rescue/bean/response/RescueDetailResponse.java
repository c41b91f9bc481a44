/*
 * Response whose data payload is a single RescueDetail, null until assigned.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RescueDetailResponse extends AbstractResponse {
    private RescueDetail data;

    public RescueDetail getData() {
        return data;
    }
}
