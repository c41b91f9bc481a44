/*
 * Wraps the per-date RoomNumBean list; getDates returns that list itself, or null if it was never
 * set.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.core.bean.RoomNumBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Places left per date.
 */
public class CampPackageNumResponse extends AbstractResponse {
    private List<RoomNumBean> dates;

    public List<RoomNumBean> getDates() {
        return dates;
    }
}
