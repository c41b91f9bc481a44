/*
 * Wraps a list of IntegralRecordBean entries under data; getData returns the stored list itself,
 * or null if it was never set.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.IntegralRecordBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class IntegralRecordListResponse extends AbstractResponse {
    private List<IntegralRecordBean> data;

    public List<IntegralRecordBean> getData() {
        return data;
    }
}
