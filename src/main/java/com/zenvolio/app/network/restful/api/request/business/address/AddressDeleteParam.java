/*
 * Builds the address delete request against a fixed path on the business server. The reply is
 * parsed only as the generic ApiResponse. setId picks the address, and each of the three setters
 * sends its long as decimal text.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class AddressDeleteParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/address/delete";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setId(long id) {
        setParam("id", String.valueOf(id));
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }


}
