/*
 * A reply carrying the user's trips as MyTripBean entries under data, plus the shared response
 * fields.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class MyTripListResponse extends AbstractResponse {
    private List<MyTripBean> data;

    public List<MyTripBean> getData() {
        return data;
    }
}
