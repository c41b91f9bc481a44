/*
 * Requests the distributor's bound pay account from the business server, answered with
 * BindAccountGetResponse. Callers set iid and rid before sending.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class BindAccountGetParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/payAccount/get";
    }

    @Override
    public Class getResponseClazz() {
        return BindAccountGetResponse.class;
    }

    public void setIid(String iid) {
        // A null argument is stored as an empty string, so the iid key is present once this setter
        // runs.
        if(iid==null)
            params.put("iid","");
        else
            params.put("iid",iid);
    }

    public void setRid(String rid){
        if(rid==null)
            params.put("rid","");
        else
            params.put("rid",rid);
    }
}
