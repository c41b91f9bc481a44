/*
 * Lists orders from the business server for the user in iid and rid, and parses the result into
 * IndentListResponse. Every setter takes text and stores an empty string for null. status,
 * queryTime and num are passed through without being parsed or checked here.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentListParam extends BaseApiParam{
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indents/get";
    }

    @Override
    public Class getResponseClazz() {
        return IndentListResponse.class;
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
    public void setStatus(String status) {
        if(status==null)
            params.put("status","");
        else
            params.put("status",status);
    }
    public void setQueryTime(String queryTime) {
        // queryTime is sent in whatever form the caller provides; this class neither formats nor
        // validates it.
        if(queryTime==null)
            params.put("queryTime","");
        else
            params.put("queryTime",queryTime);
    }
    public void setNum(String num) {
        if(num==null)
            params.put("num","");
        else
            params.put("num",num);
    }
}
