/*
 * Builds the shop address list request on the business server and parses the reply into
 * AddressListResponse. The two numeric ids are sent as decimal text. setGoodsIds passes one
 * caller-built string through String.valueOf under the goodsIds key.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class AddressListParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/list";
    }

    @Override
    public Class getResponseClazz() {
        return AddressListResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setGoodsIds(String goodsIds) {
        setParam("goodsIds", String.valueOf(goodsIds));
    }
}
