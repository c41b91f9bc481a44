/*
 * Fetches one order's details from the business server by id, for the user given by iid and rid.
 * The reply is parsed into IndentDetailResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentDetailParam extends BaseApiParam{
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indent/get";
    }

    @Override
    public Class getResponseClazz() {
        return IndentDetailResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null)
            params.put("iid","");
        else
            params.put("iid",iid);
    }

    public void setId(String id) {
        // A null id is sent as an empty string, so the key is present even without an order id.
        if(id==null)
            params.put("id","");
        else
            params.put("id",id);
    }

    public void setRid(String rid){
        if(rid==null)
            params.put("rid","");
        else
            params.put("rid",rid);
    }
}
