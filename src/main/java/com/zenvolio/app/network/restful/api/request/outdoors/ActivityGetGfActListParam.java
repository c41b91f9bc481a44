/*
 * Builds the activity list request on the head server by extending AbstractParam instead of
 * BaseApiParam. Values live in typed fields that the caller sets and become form params only when
 * getParams runs. Headers and path params pass through from the base class unchanged, the reply is
 * parsed into ActivityGetGfActListResponse, and getMethod returns the fixed code 1. The
 * constructor hands its tag straight to AbstractParam.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGetGfActListParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/getGfActList";
    }

    /**
     * Each field stays null until its setter is called, and getParams treats null as the cue to
     * send an empty value.
     */
    private Long apiIid;
    private String apiQueryKey;
    private Integer apiPageSize;
    private Integer apiPageNum;
    private String apiMultiTag;
    private Long apiModuleId;

    public ActivityGetGfActListParam(String tag) {
        super(tag);
    }

    public void setApiIid(Long apiIid){
        this.apiIid = apiIid;
    }

    public Long getApiIid(){
        return this.apiIid;
    }
    public void setApiQueryKey(String apiQueryKey){
        this.apiQueryKey = apiQueryKey;
    }

    public String getApiQueryKey(){
        return this.apiQueryKey;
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
    public void setApiMultiTag(String apiMultiTag){
        this.apiMultiTag = apiMultiTag;
    }

    public String getApiMultiTag(){
        return this.apiMultiTag;
    }
    public void setApiModuleId(Long apiModuleId){
        this.apiModuleId = apiModuleId;
    }

    public Long getApiModuleId(){
        return this.apiModuleId;
    }
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Copies all six fields through setParam on every call. Each non-null value is converted with
     * valueToString, and "" is written for a null one, so iid, queryKey, pageSize, pageNum,
     * multiTag and moduleId are all written. With only apiPageSize set to 10, pageSize gets
     * valueToString(10) and the other five keys get "". Fields are read at call time, so a setter
     * called afterwards shows up only on the next call.
     */
    @Override
    public Map<String, String> getParams() {
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiQueryKey != null) {
            setParam("queryKey", valueToString(apiQueryKey));
        } else {
            setParam("queryKey", "");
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
        if (apiMultiTag != null) {
            setParam("multiTag", valueToString(apiMultiTag));
        } else {
            setParam("multiTag", "");
        }
        if (apiModuleId != null) {
            setParam("moduleId", valueToString(apiModuleId));
        } else {
            setParam("moduleId", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGetGfActListResponse> getResponseClazz() {
        return ActivityGetGfActListResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
