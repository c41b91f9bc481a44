/*
 * A reply with two lists: trips under data and UserRole entries under data1. Each getter returns
 * its list as parsed.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import java.util.List;

public class TripListResponse extends AbstractResponse {
    private List<TripListItem> data;
    private List<UserRole> data1;

    public List<TripListItem> getData() {
        return data;
    }

    public List<UserRole> getData1() {
        return data1;
    }
}
