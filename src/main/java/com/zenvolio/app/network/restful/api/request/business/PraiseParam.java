/*
 * Builds the request for /shop/praise with PraiseResponse as the reply. It carries iid and rid as
 * decimal text plus a key and a type.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 喜欢商品或转发面对面
 *
 */

public class PraiseParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/praise";
    }

    @Override
    public Class getResponseClazz() {
        return PraiseResponse.class;
    }

    public void setIid(long iid){
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid){
        setParam("rid", String.valueOf(rid));
    }

    public void setKey(String key){
        setParam("key", key);
    }

    /**
     * Unlike most setters here, type is taken as a String and forwarded as given, with no int
     * conversion.
     */
    public void setType(String type){
        setParam("type", type);
    }
}
