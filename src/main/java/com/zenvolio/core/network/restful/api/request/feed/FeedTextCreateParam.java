/*
 * Builds the request for creating a plain-text feed entry at /v1/feed_text/create under
 * Url.HEAD_SERVER_URL. It carries only the fields shared by the card and image requests, with no
 * media, link or news fields. Callers construct it with a uuid and set fields. getParams then
 * passes ten keys to setParam, sending an empty string for each null field, and the other
 * overrides supply what AbstractParam declares.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedTextCreateParam extends AbstractParam {
    private String apiSource;
    private String apiPhoneType;
    private Float apiLat;
    private Float apiLng;
    private String loc;
    private String apiFeedContent;
    private Long apiBelongId;
    private Boolean apiIsBelongClub;
    private String apiNotifyRoleIds;
    /**
     * recommends is the one field sent without valueToString, as in the card and image requests.
     */
    private String recommends;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feed_text/create";
    }

    /**
     * The uuid goes to AbstractParam; every field stays null until its setter is called.
     */
    public FeedTextCreateParam(String uuid) {
        super(uuid);
    }


    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setApiBelongId(Long apiBelongId) {
        this.apiBelongId = apiBelongId;
    }

    public Long getApiBelongId() {
        return apiBelongId;
    }

    public void setApiFeedContent(String apiFeedContent) {
        this.apiFeedContent = apiFeedContent;
    }

    public String getApiFeedContent() {
        return apiFeedContent;
    }

    public void setApiLng(Float apiLng) {
        this.apiLng = apiLng;
    }

    public Float getApiLng() {
        return apiLng;
    }

    public void setApiLat(Float apiLat) {
        this.apiLat = apiLat;
    }

    public Float getApiLat() {
        return apiLat;
    }

    public void setApiPhoneType(String apiPhoneType) {
        this.apiPhoneType = apiPhoneType;
    }

    public String getApiPhoneType() {
        return apiPhoneType;
    }

    public void setApiSource(String apiSource) {
        this.apiSource = apiSource;
    }

    public String getApiSource() {
        return apiSource;
    }

    public void setApiIsBelongClub(Boolean apiIsBelongClub) {
        this.apiIsBelongClub = apiIsBelongClub;
    }

    public Boolean getApiIsBelongClub() {
        return apiIsBelongClub;
    }

    public void setApiNotifyRoleIds(String apiNotifyRoleIds) {
        this.apiNotifyRoleIds = apiNotifyRoleIds;
    }

    public String getApiNotifyRoleIds() {
        return apiNotifyRoleIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiBelongId != null)
            setParam("belongId", valueToString(apiBelongId));
        else
            setParam("belongId", "");
        if (apiFeedContent != null)
            setParam("feedContent", valueToString(apiFeedContent));
        else
            setParam("feedContent", "");
        if (apiLng != null)
            setParam("lng", valueToString(apiLng));
        else
            setParam("lng", "");
        if (apiLat != null)
            setParam("lat", valueToString(apiLat));
        else
            setParam("lat", "");
        if (loc != null)
            setParam("loc", valueToString(loc));
        else
            setParam("loc", "");
        if (apiPhoneType != null)
            setParam("phoneType", valueToString(apiPhoneType));
        else
            setParam("phoneType", "");
        if (apiSource != null)
            setParam("source", valueToString(apiSource));
        else
            setParam("source", "");
        if (apiIsBelongClub != null)
            setParam("isBelongClub", valueToString(apiIsBelongClub));
        else
            setParam("isBelongClub", "");
        if (apiNotifyRoleIds != null)
            setParam("notifyRoleIds", valueToString(apiNotifyRoleIds));
        else
            setParam("notifyRoleIds", "");
        // A non-null recommends is handed over as-is; a null one becomes an empty string like the
        // keys before it.
        if (recommends != null)
            setParam("recommends", recommends);
        else
            setParam("recommends", "");
        // All ten keys have been passed before the inherited params field is returned.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // No path parameters for this request.
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // The text request shares FeedCreateResponse with the card, image and news requests.
        return FeedCreateResponse.class;
    }

    @Override
    public int getMethod() {
        // Same method code, 1, as the other create requests in this package.
        return 1;
    }
}
