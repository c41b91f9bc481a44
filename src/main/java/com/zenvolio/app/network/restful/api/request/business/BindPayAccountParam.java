/*
 * Carries the fields that bind a pay account to a distributor on the business server; the reply is
 * read only as a plain ApiResponse. The identity keys iid and rid fall back to empty strings.
 * account, name and contactMobile are left out entirely when null.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class BindPayAccountParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/bind/payAccount";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(String iid) {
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
    public void setPayAccount(String payAccount){
        if(payAccount!=null)
            params.put("account",payAccount);
    }
    public void setPayType(int payType){
        // The account type is sent as decimal text, e.g. 2 becomes "2".
        params.put("accountType",String.valueOf(payType));
    }
    public void setName(String name){
        if(name!=null)
            params.put("name",name);
    }
    public void setContactMobile(String contactMobile){
        if(contactMobile!=null)
            params.put("contactMobile",contactMobile);
    }
}
