/*
 * Holds the parameters for a record query. Each setter puts its value straight into the inherited
 * params map, and getParams returns that map unchanged.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RecordParam extends AbstractParam {
    /*
     * 参数：iid, rid, pageSize, queryTimestamp, isLt
     */
    public RecordParam(String tag) {
        super(tag);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class getResponseClazz() {
        return RecordResponse.class;
    }

    public void setIid(String iid){params.put("iid",iid);}

    public void setRid(String rid){params.put("rid",rid);}

    public void setPageSize(String pageSize){params.put("pageSize",pageSize);}

    public void setQueryTimestamp(String queryTimestamp){params.put("queryTimestamp",queryTimestamp);}

    /**
     * Unlike the other setters, it takes a boolean and stores it as text: true is sent as "true"
     * and false as "false". Its name has no set prefix.
     */
    public void isLt(boolean isLt){params.put("isLt",String.valueOf(isLt));}

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    protected String getRestUrl() {
        return "http://api.example/ride/data/get";
    }
}
