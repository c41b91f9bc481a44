/*
 * Response whose single field ret holds the hot search keys for goods, returned by getRet as
 * stored.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * ret lists the hot search keys.
 */
public class GoodsHotKeyResponse extends AbstractResponse {
    private List<String> ret;

    public List<String> getRet() {
        return ret;
    }
}
