/*
 * Builds a request whose whole URL is the GET_SHOP_ORDERNUM constant, with no path appended, and
 * parses the reply into GetOrderNumResponse. The two setters send their long values as decimal
 * text.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GetOrderNumParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.GET_SHOP_ORDERNUM;
    }

    @Override
    public Class getResponseClazz() {
        return GetOrderNumResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }
}
