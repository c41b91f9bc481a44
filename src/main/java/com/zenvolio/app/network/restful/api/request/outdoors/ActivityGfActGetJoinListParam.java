/*
 * Builds the join list request for an activity on the head server. Seven typed fields, among them
 * a paging pair and a period, are held until getParams copies them into form params. The reply is
 * parsed into ActivityGfActGetJoinListResponse, headers and path params pass through from
 * AbstractParam, and getMethod returns the fixed code 1.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGfActGetJoinListParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/gfAct/getJoinList";
    }

    /**
     * Boxed types let a field stay unset, and getParams sends an unset field as "".
     */
    private Long apiActivityId;
    private Long apiIid;
    private Long apiUid;
    private Long apiRid;
    private Integer apiPageSize;
    private Integer apiPageNum;
    /**
     * apiPeriod is a Long like the id fields and goes through the same valueToString conversion.
     */
    private Long apiPeriod;

    public ActivityGfActGetJoinListParam(String tag) {
        super(tag);
    }

    public void setApiActivityId(Long apiActivityId){
        this.apiActivityId = apiActivityId;
    }

    public Long getApiActivityId(){
        return this.apiActivityId;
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
    public void setApiPeriod(Long apiPeriod){
        this.apiPeriod = apiPeriod;
    }

    public Long getApiPeriod(){
        return this.apiPeriod;
    }
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Writes all seven keys in a fixed order on every call: activityId, iid, uid, rid, pageSize,
     * pageNum, then period. Non-null fields go through valueToString and null ones become "". For
     * example, an activity id of 5 with a page size of 10 and nothing else set gives two filled
     * keys and five empty ones. Values are read from the fields each time, so later setter calls
     * appear only on the next call.
     */
    @Override
    public Map<String, String> getParams() {
        if (apiActivityId != null) {
            setParam("activityId", valueToString(apiActivityId));
        } else {
            setParam("activityId", "");
        }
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
        if (apiPeriod != null) {
            setParam("period", valueToString(apiPeriod));
        } else {
            setParam("period", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGfActGetJoinListResponse> getResponseClazz() {
        return ActivityGfActGetJoinListResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
