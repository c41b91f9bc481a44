/*
 * Builds the parameters for listing the members who joined a simple activity: the activity id,
 * three user or owner ids and paging. Callers set the fields, then getParams writes all six keys
 * in a fixed order with empty strings for null fields. Unlike its neighbours, the endpoint is a
 * complete URL constant read from the configuration rather than the head server address plus a
 * path.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class SimpleActGfActGetJoinListParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // Returns the configured constant as-is, with no path appended here, so changing the
        // endpoint means changing that constant.
        return Url.JOINED_SIMPLE_ACT_MEMBERS_URL;
    }

    /**
     * apiSimpleActId selects the activity whose joined members are listed; it is sent as an empty
     * string until set.
     */
    private Long apiSimpleActId;
    private Long apiIid;
    private Long apiUid;
    private Long apiRid;
    private Integer apiPageSize;
    private Integer apiPageNum;


    public SimpleActGfActGetJoinListParam(String url) {
        super(url);
    }

    public Long getApiSimpleActId() {
        return apiSimpleActId;
    }

    public void setApiSimpleActId(Long apiSimpleActId) {
        this.apiSimpleActId = apiSimpleActId;
    }

    public void setApiIid(Long apiIid) {
        this.apiIid = apiIid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiUid(Long apiUid) {
        this.apiUid = apiUid;
    }

    public Long getApiUid() {
        return apiUid;
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiPageSize(Integer apiPageSize) {
        this.apiPageSize = apiPageSize;
    }

    public Integer getApiPageSize() {
        return apiPageSize;
    }

    public void setApiPageNum(Integer apiPageNum) {
        this.apiPageNum = apiPageNum;
    }

    public Integer getApiPageNum() {
        return apiPageNum;
    }


    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // All six keys are sent on each call; with apiSimpleActId = 5, apiPageNum = 1 and nothing
        // else set, simpleActId and pageNum get valueToString(5) and valueToString(1) while iid,
        // uid, rid and pageSize are empty.
        if (apiSimpleActId == null) {
            setParam("simpleActId", "");
        } else {
            setParam("simpleActId", valueToString(apiSimpleActId));
        }
        if (apiIid == null) {
            setParam("iid", "");
        } else {
            setParam("iid", valueToString(apiIid));
        }
        if (apiUid == null) {
            setParam("uid", "");
        } else {
            setParam("uid", valueToString(apiUid));
        }
        if (apiRid == null) {
            setParam("rid", "");
        } else {
            setParam("rid", valueToString(apiRid));
        }
        if (apiPageSize == null) {
            setParam("pageSize", "");
        } else {
            setParam("pageSize", valueToString(apiPageSize));
        }
        if (apiPageNum == null) {
            setParam("pageNum", "");
        } else {
            setParam("pageNum", valueToString(apiPageNum));
        }

        // Returns the inherited params map, not a map created in this method.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * Declares ActivityGfActGetJoinListResponse as the type expected for the joined-member list.
     */
    @Override
    public Class<ActivityGfActGetJoinListResponse> getResponseClazz() {
        return ActivityGfActGetJoinListResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns the constant 1, matching the other requests in this package.
        return 1;
    }
}
