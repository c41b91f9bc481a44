/*
 * POST request that adds a material entry. The user id, iid, url, tags and content are stored by
 * the setters and copied into the request params by getParams. The URL has no placeholders, and
 * the reply is parsed as MaterialCreateResponse. All setters must run before getParams is read for
 * their values to be included.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MaterialCreateParam extends AbstractParam {

    private Long apiUserId;

    private Long apiIid;

    private String apiUrl;

    private String apiTags;

    private String apiContent;

    /**
     * No placeholders appear in this URL, so getPathParams returns its map unchanged and every
     * value goes through getParams.
     */
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/material/add";
    }

    public MaterialCreateParam(String tag) {
        super(tag);
    }

    public void setApiUserId(Long userId) {
        apiUserId = userId;
    }

    public Long getApiUserId() {
        return apiUserId;
    }

    public void setApiIid(Long iid) {
        apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiUrl(String url) {
        apiUrl = url;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiTags(String tags) {
        apiTags = tags;
    }

    public String getApiTags() {
        return apiTags;
    }

    public void setApiContent(String content) {
        apiContent = content;
    }

    public String getApiContent() {
        return apiContent;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // All five keys are always written, with an empty string for a null field. The server
        // therefore gets, for example, an empty tags value rather than no tags key at all.
        if (apiUserId != null) {
            setParam("userId", valueToString(apiUserId));
        } else {
            setParam("userId", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiUrl != null) {
            setParam("url", valueToString(apiUrl));
        } else {
            setParam("url", "");
        }
        if (apiTags != null) {
            setParam("tags", valueToString(apiTags));
        } else {
            setParam("tags", "");
        }
        if (apiContent != null) {
            setParam("content", valueToString(apiContent));
        } else {
            setParam("content", "");
        }
        // The map is refilled from the fields on each call, so a setter used after an earlier call
        // takes effect on the next one.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<MaterialCreateResponse> getResponseClazz() {
        // The response type declares no fields of its own beyond AbstractResponse.
        return MaterialCreateResponse.class;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
