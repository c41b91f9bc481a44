/*
 * Reply model that extends AbstractResponse with a single DiscountCodeItem held in data, exposed
 * through a plain getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.app.module.outdoors.bean.DiscountCodeItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class VerifyDiscountCodeResponse extends AbstractResponse {

    private DiscountCodeItem data;

    public DiscountCodeItem getData() {
        return data;
    }

    public void setData(DiscountCodeItem data) {
        this.data = data;
    }
}
