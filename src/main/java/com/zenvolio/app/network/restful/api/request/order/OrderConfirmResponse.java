/*
 * Wraps one OrderConfirm under the field t; getT returns it as stored, or null if never set.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class OrderConfirmResponse extends AbstractResponse {
    private OrderConfirm t;

    public OrderConfirm getT() {
        return t;
    }
}
