/*
 * Carries the result as the string ret, so callers parse it themselves before using it as a
 * number.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * ret is the number of the cart entry after the update.
 */
public class ShoppingCartUpdateResponse extends AbstractResponse {
    private String ret;

    public String getRet() {
        return ret;
    }
}
