/*
 * Holds the parameters for a ranking request. Six setters put caller-supplied strings straight
 * into the inherited params map, which getParams hands back unchanged. Headers and path params are
 * never written here.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RankParam extends AbstractParam {
    /*
        参数：iid, rid, type, channel, pageSize, fromIdx
     */
    public RankParam(String tag) {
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
        return RankResponse.class;
    }

    public void setIid(String iid){
        params.put("iid",iid);
    }

    public void setRid(String rid){
        params.put("rid",rid);
    }

    public void setType(String type){
        params.put("type",type);
    }

    public void setChannel(String channel){
        params.put("channel",channel);
    }

    /**
     * Paging values are taken as strings, so a caller holding an int must convert it first, for
     * example with String.valueOf(20).
     */
    public void setPageSize(String pageSize){
        params.put("pageSize",pageSize);
    }

    public void setFromIdx(String fromIdx){
        params.put("fromIdx",fromIdx);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    protected String getRestUrl() {
        return "http://api.example/rake/get";
    }
}
