/*
 * Response wrapper whose data field holds a list of ChargeVideoItemResponseV2.T2Bean items,
 * reusing that nested type instead of its own item class.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ChargeVideoItemResponse extends AbstractResponse {

    private List<ChargeVideoItemResponseV2.T2Bean> data;

    public List<ChargeVideoItemResponseV2.T2Bean> getData() {
        return data;
    }

    public void setData(List<ChargeVideoItemResponseV2.T2Bean> data) {
        this.data = data;
    }
}
