/*
 * A reply carrying one TripGet under data, plus the shared response fields.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class TripGetResponse extends AbstractResponse {
    private TripGet data;

    public TripGet getData() {
        return data;
    }
}
