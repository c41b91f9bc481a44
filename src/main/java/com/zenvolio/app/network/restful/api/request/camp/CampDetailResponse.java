/*
 * Wraps the campsite detail of a response; getCampsite hands back the stored bean itself, or null
 * if none was set.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class CampDetailResponse extends AbstractResponse {
    private CampDetailBean campsite;

    public CampDetailBean getCampsite() {
        return campsite;
    }
}
