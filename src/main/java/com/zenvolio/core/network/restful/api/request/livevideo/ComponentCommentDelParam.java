/*
 * GET request that deletes a comment. It identifies the comment by five query values, id, iid,
 * keyPoint, roleId and ctime, which getPathParams copies into the URL placeholders. The reply is
 * read as the generic ApiResponse. The setters must run before getPathParams for their values to
 * be included, and any value left null goes out as an empty string.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 *
 * 接口描述：删除评论
 *
 */
public class ComponentCommentDelParam extends AbstractParam {

    private Long apiId;

    private Long apiIid;

    private String apiKeyPoint;

    private Long apiRoleId;

    /**
     * This is a Long, so it can be left unset; it is then sent with an empty value.
     */
    private Long apiCtime;

    public String getRestUrl() {
        // The five placeholders here must match the keys written in getPathParams; nothing goes
        // through getParams.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/del?id={id}&iid={iid}&keyPoint={keyPoint}&roleId={roleId}&ctime={ctime}&";
    }

    public ComponentCommentDelParam(String tag) {
        super(tag);
    }

    public void setApiId(Long id) {
        apiId = id;
    }

    public Long getApiId() {
        return apiId;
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

    public void setApiRoleId(Long roleId) {
        apiRoleId = roleId;
    }

    public Long getApiRoleId() {
        return apiRoleId;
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
        // Returned untouched, because every value for this request goes in the URL.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // All five keys are written on each call, with an empty string for any null field, so
        // every placeholder has a key. The fields are re-read each time, so later setter calls
        // affect the next call.
        if (apiId != null) {
            setPathParams("id", valueToString(apiId));
        } else {
            setPathParams("id", "");
        }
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
        if (apiRoleId != null) {
            setPathParams("roleId", valueToString(apiRoleId));
        } else {
            setPathParams("roleId", "");
        }
        if (apiCtime != null) {
            setPathParams("ctime", valueToString(apiCtime));
        } else {
            setPathParams("ctime", "");
        }
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        // This request has no dedicated response type and shares the generic ApiResponse with the
        // feed delete request.
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
