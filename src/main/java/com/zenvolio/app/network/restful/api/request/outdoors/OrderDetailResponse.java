/*
 * Wraps one OutdoorOrder under the field t; getT returns it as stored, or null if never set.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class OrderDetailResponse extends AbstractResponse {
    private OutdoorOrder t;

    public OutdoorOrder getT() {
        return t;
    }
}
