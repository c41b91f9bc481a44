/*
 * Carries the new order's id as a string, not a number.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret is the id of the created order.
 */
public class OrderCreateResponse extends AbstractResponse {
    private String ret;

    public String getRet() {
        return ret;
    }
}
