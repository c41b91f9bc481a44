/*
 * GET request for a page of comments. The values iid, keyPoint, subKeyPoint and ctime are optional
 * and are sent empty when null. isLt and pageSize are primitives, so they always carry a value.
 * getPathParams writes all six into the URL placeholders, and the reply is parsed as
 * ComponentCommentGetResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 *
 * 接口描述：获取评论列表
 *
 */
public class ComponentCommentGetParam extends AbstractParam {

    private Long apiIid;

    private String apiKeyPoint;

    private String apiSubKeyPoint;

    private Long apiCtime;

    /**
     * This is a primitive, so it is false unless setLt is called. Its accessors are isLt and setLt
     * rather than the api-prefixed names the other fields use.
     */
    private boolean isLt;

    /**
     * This is a primitive, so it cannot be null; it is 0 unless setPageSize is called, and 0 is
     * then what goes out.
     */
    private int pageSize;

    public String getRestUrl() {
        // The six placeholder names must match the keys written in getPathParams.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/get?iid={iid}&keyPoint={keyPoint}&subKeyPoint={subKeyPoint}&ctime={ctime}&isLt={isLt}&pageSize={pageSize}";
    }

    public ComponentCommentGetParam(String tag) {
        super(tag);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isLt() {
        return isLt;
    }

    public void setLt(boolean lt) {
        isLt = lt;
    }

    public void setApiIid(Long iid) {
        apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiKeyPoint(String keyPoint) {
        apiKeyPoint = keyPoint;
    }

    public String getApiKeyPoint() {
        return apiKeyPoint;
    }

    public void setApiSubKeyPoint(String subKeyPoint) {
        apiSubKeyPoint = subKeyPoint;
    }

    public String getApiSubKeyPoint() {
        return apiSubKeyPoint;
    }

    public void setApiCtime(Long ctime) {
        apiCtime = ctime;
    }

    public Long getApiCtime() {
        return apiCtime;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The nullable fields are written first, each defaulting to an empty string. Both primitives
     * follow; they need no null check.
     */
    @Override
    public Map<String, String> getPathParams() {
        if (apiIid != null) {
            setPathParams("iid", valueToString(apiIid));
        } else {
            setPathParams("iid", "");
        }
        if (apiKeyPoint != null) {
            setPathParams("keyPoint", valueToString(apiKeyPoint));
        } else {
            setPathParams("keyPoint", "");
        }
        if (apiSubKeyPoint != null) {
            setPathParams("subKeyPoint", valueToString(apiSubKeyPoint));
        } else {
            setPathParams("subKeyPoint", "");
        }
        if (apiCtime != null) {
            setPathParams("ctime", valueToString(apiCtime));
        } else {
            setPathParams("ctime", "");
        }
        // These two are written unconditionally. For example, a fresh instance sends pageSize
        // built from 0 and isLt built from false.
        setPathParams("pageSize", valueToString(pageSize));
        setPathParams("isLt", valueToString(isLt));

        return pathParams;
    }

    @Override
    public Class<ComponentCommentGetResponse> getResponseClazz() {
        return ComponentCommentGetResponse.class;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
