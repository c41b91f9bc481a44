/*
 * Carries one RoomNumBean per date in dates. Nothing here orders the list or checks it for
 * repeated dates.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.core.bean.RoomNumBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Rooms left per date.
 */
public class BnbPackageNumResponse extends AbstractResponse {
    private List<RoomNumBean> dates;

    public List<RoomNumBean> getDates() {
        return dates;
    }
}
