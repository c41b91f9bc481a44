/*
 * Holds the parameters for a list request built on AbstractParam. The three setters put strings
 * directly into the inherited params map, and getParams returns that map unchanged, so values go
 * out exactly as the caller gave them.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class HOFParam extends AbstractParam {
    /*
        参数：iid, rid, type
     */

    public HOFParam(String tag) {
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
        return HOFResponse.class;
    }

    /**
     * Uses params.put directly rather than setParam, so nothing is converted here; the caller must
     * format the value.
     */
    public void setIid(String iid){
        params.put("iid",iid);
    }

    public void setRid(String rid){
        params.put("rid",rid);
    }

    public void setType(String type){
        params.put("type",type);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    protected String getRestUrl() {
        return "http://api.example/rake/list";
    }
}
