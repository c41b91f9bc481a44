/*
 * Wraps a list of OrderItem under t; getT returns the stored list itself, or null if it was never
 * set.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.OrderItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class OutdoorListOrderResponse extends AbstractResponse {
    private List<OrderItem> t;

    public List<OrderItem> getT() {
        return t;
    }
}
