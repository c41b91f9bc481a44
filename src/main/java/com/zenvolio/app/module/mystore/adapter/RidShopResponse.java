/*
 * Response body whose payload is a single RidShop held in field t and read through getT.
 */
package com.zenvolio.app.module.mystore.adapter;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RidShopResponse extends AbstractResponse {

    private RidShop t;

    public RidShop getT() {
        return t;
    }
}
