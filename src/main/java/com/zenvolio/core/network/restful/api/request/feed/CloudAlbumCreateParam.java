/*
 * Builds the request that adds an entry to the photo store, sending iid, albumId, type and a json
 * string as request parameters, and names CloudAlbumCreateResponse as the reply type. The four
 * setters only store nullable fields. getParams copies all of them into the inherited map each
 * time it is called, passing each non-null value through valueToString and sending an empty string
 * for a null one.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class CloudAlbumCreateParam extends AbstractParam {

    private Long apiIid;
    private Long apiAlbumId;
    private Integer apiType;
    private String apiJson;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/photoStore/add";
    }

    public CloudAlbumCreateParam(String requestTag) {
        super(requestTag);
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiAlbumId(Long albumId) {
        this.apiAlbumId = albumId;
    }

    public Long getApiAlbumId() {
        return apiAlbumId;
    }

    public void setApiType(Integer type) {
        this.apiType = type;
    }

    public Integer getApiType() {
        return apiType;
    }

    public void setApiJson(String json) {
        this.apiJson = json;
    }

    public String getApiJson() {
        return apiJson;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // All four keys are always written, so the server receives every one even when only some
        // are set. For example, with only apiType 2 set, iid, albumId and json go as "" and type
        // goes as valueToString(2).
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiAlbumId != null) {
            setParam("albumId", valueToString(apiAlbumId));
        } else {
            setParam("albumId", "");
        }
        if (apiType != null) {
            setParam("type", valueToString(apiType));
        } else {
            setParam("type", "");
        }
        if (apiJson != null) {
            setParam("json", valueToString(apiJson));
        } else {
            setParam("json", "");
        }

        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<CloudAlbumCreateResponse> getResponseClazz() {
        return CloudAlbumCreateResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
