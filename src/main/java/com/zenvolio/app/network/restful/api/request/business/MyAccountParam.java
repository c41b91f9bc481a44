/*
 * Fetches the distributor's own account from the business server for the user in iid and rid,
 * parsed into MyAccountResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class MyAccountParam extends BaseApiParam{
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/get";
    }

    @Override
    public Class getResponseClazz() {
        return MyAccountResponse.class;
    }

    public void setIid(String iid) {
        // A null id is stored as an empty string rather than left out of params.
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
