/*
 * GET request for the newest comments. It uses the same iid, keyPoint, subKeyPoint and ctime query
 * values as the comment list request, but has no page size or isLt. getPathParams copies the four
 * values into the URL placeholders, and the reply is parsed as ComponentCommentNewestResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 *
 * 接口描述：获取最新评论
 *
 */
public class ComponentCommentNewestParam extends AbstractParam {

    private Long apiIid;

    private String apiKeyPoint;

    private String apiSubKeyPoint;

    /**
     * This is a Long and may stay null; the ctime key is then sent with an empty value.
     */
    private Long apiCtime;

    public String getRestUrl() {
        // The four placeholders here must match the keys written in getPathParams.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/newest?iid={iid}&keyPoint={keyPoint}&subKeyPoint={subKeyPoint}&ctime={ctime}&";
    }

    public ComponentCommentNewestParam(String tag) {
        super(tag);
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
        // Returned untouched, since all four values travel in the URL.
        return params;
    }

    /**
     * The map is rebuilt from the fields on every call, with an empty string for each null field,
     * so each of the four keys is written even when its setter never ran.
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
        return pathParams;
    }

    @Override
    public Class<ComponentCommentNewestResponse> getResponseClazz() {
        return ComponentCommentNewestResponse.class;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
