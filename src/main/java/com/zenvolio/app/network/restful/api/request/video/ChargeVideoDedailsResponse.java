/*
 * Response wrapping a single ChargeVideoDetails in data for one paid video, returned by reference
 * from getData.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ChargeVideoDedailsResponse extends AbstractResponse {
    private ChargeVideoDetails data;

    public ChargeVideoDetails getData() {
        return data;
    }
}
