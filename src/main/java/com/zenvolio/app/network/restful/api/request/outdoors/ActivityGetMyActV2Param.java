/*
 * Builds the getMyActV2 request on the head server. The caller sets up to five typed fields, and
 * getParams turns them into form params at send time. Headers and path params come from the base
 * class unchanged, the reply is parsed into ActivityGetMyActV2Response, and getMethod returns the
 * fixed code 1.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGetMyActV2Param extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/getMyActV2";
    }

    /**
     * All five fields start null, and a field left null is sent as an empty value rather than
     * dropped.
     */
    private Long apiIid;
    private Long apiUid;
    private Long apiRid;
    private Integer apiPageSize;
    private Integer apiPageNum;

    public ActivityGetMyActV2Param(String tag) {
        super(tag);
    }

    public void setApiIid(Long apiIid){
        this.apiIid = apiIid;
    }

    public Long getApiIid(){
        return this.apiIid;
    }
    public void setApiUid(Long apiUid){
        this.apiUid = apiUid;
    }

    public Long getApiUid(){
        return this.apiUid;
    }
    public void setApiRid(Long apiRid){
        this.apiRid = apiRid;
    }

    public Long getApiRid(){
        return this.apiRid;
    }
    public void setApiPageSize(Integer apiPageSize){
        this.apiPageSize = apiPageSize;
    }

    public Integer getApiPageSize(){
        return this.apiPageSize;
    }
    public void setApiPageNum(Integer apiPageNum){
        this.apiPageNum = apiPageNum;
    }

    public Integer getApiPageNum(){
        return this.apiPageNum;
    }
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Rebuilds the five keys iid, uid, rid, pageSize and pageNum from the current fields on each
     * call, using valueToString for set values and "" for null ones. As a paging example,
     * setApiPageSize(20) and setApiPageNum(2) fill pageSize and pageNum from valueToString(20) and
     * valueToString(2), while unset ids go out empty. Setters called after this show up only on
     * the next call.
     */
    @Override
    public Map<String, String> getParams() {
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiUid != null) {
            setParam("uid", valueToString(apiUid));
        } else {
            setParam("uid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiPageSize != null) {
            setParam("pageSize", valueToString(apiPageSize));
        } else {
            setParam("pageSize", "");
        }
        if (apiPageNum != null) {
            setParam("pageNum", valueToString(apiPageNum));
        } else {
            setParam("pageNum", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGetMyActV2Response> getResponseClazz() {
        return ActivityGetMyActV2Response.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
