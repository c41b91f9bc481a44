/*
 * Wraps a list of PayItemBean entries under data; getData returns the stored list itself, null if
 * it was never set.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.PayItemBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class IntegralPayListResponse extends AbstractResponse {
    private List<PayItemBean> data;

    public List<PayItemBean> getData() {
        return data;
    }
}
