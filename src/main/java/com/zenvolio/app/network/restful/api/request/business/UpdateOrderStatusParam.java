/*
 * Builds the order update request for /shop/indent/update, with UpdateOrderStatusResponse as the
 * reply. It sends the order id and number as given and the status as decimal text.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class UpdateOrderStatusParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indent/update";
    }

    @Override
    public Class getResponseClazz() {
        return UpdateOrderStatusResponse.class;
    }

    public void setIid(long iid){
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid){
        setParam("rid", String.valueOf(rid));
    }

    /**
     * id and number are Strings passed through unchanged, with no null or empty check.
     */
    public void setId(String id){
        setParam("id", id);
    }

    public void setNumber(String number){
        setParam("number", number);
    }
    /**
     * The int status becomes decimal text, for example 2 becomes "2".
     */
    public void setStatus(int status){
        setParam("status", String.valueOf(status));
    }
}
