/*
 * Response whose data field lists RescuePeopleBean entries for a rescue report; getData returns
 * the list itself, not a copy.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.RescuePeopleBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RescueReportResponse extends AbstractResponse {
    private List<RescuePeopleBean> data;

    public List<RescuePeopleBean> getData() {
        return data;
    }
}
