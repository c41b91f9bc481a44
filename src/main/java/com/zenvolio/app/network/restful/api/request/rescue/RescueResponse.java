/*
 * Response wrapping one RescueDetail in data, read through getData; the class adds no logic beyond
 * that field.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data is the user's open rescue; an id of 0 means there is none.
 */
public class RescueResponse extends AbstractResponse {
    private RescueDetail data;

    public RescueDetail getData() {
        return data;
    }
}
