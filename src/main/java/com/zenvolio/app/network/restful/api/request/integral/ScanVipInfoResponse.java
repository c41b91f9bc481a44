/*
 * Wraps a single VipBean under data; getData returns that bean itself, or null if it was never
 * set.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.VipBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ScanVipInfoResponse extends AbstractResponse {
    private VipBean data;

    public VipBean getData() {
        return data;
    }
}
