/*
 * Response whose payload is a list of RescueDetail records, null rather than empty until assigned.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RescueTaskListResponse extends AbstractResponse {
    private List<RescueDetail> data;

    public List<RescueDetail> getData() {
        return data;
    }
}
