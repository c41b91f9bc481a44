/*
 * Builds the request for creating an image feed entry at /v1/feed_image/create under
 * Url.HEAD_SERVER_URL. It follows the same pattern as the card request: construct it with a uuid,
 * set fields, and let the overridden getters supply what AbstractParam declares. getParams passes
 * eleven fields to setParam under fixed keys, sending an empty string for each null one. Title,
 * link and description fields are absent; the images live in a single String.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedImageCreateParam extends AbstractParam {
    private String apiSource;
    private String apiPhoneType;
    private Float apiLat;
    private Float apiLng;
    private String loc;
    private String apiFeedContent;
    private Long apiBelongId;
    /**
     * All images travel in this one String under the key images; it is passed through
     * valueToString without being split or checked here.
     */
    private String apiImages;
    private Boolean apiIsBelongClub;
    private String apiNotifyRoleIds;
    /**
     * Like the card request, recommends bypasses valueToString when it is sent.
     */
    private String recommends;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feed_image/create";
    }

    /**
     * Passes the uuid to AbstractParam and leaves every field null, which getParams sends as an
     * empty string.
     */
    public FeedImageCreateParam(String uuid) {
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

    public void setApiImages(String apiImages) {
        this.apiImages = apiImages;
    }

    public String getApiImages() {
        return apiImages;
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
        // Returns the inherited headers unchanged.
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiImages != null)
            setParam("images", valueToString(apiImages));
        else
            setParam("images", "");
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
        // A non-null recommends is passed straight to setParam; a null one becomes an empty
        // string, as with every other key.
        if (recommends != null)
            setParam("recommends", recommends);
        else
            setParam("recommends", "");
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // No path parameters are set for this request.
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // Shares FeedCreateResponse with the other create requests, so a caller handles all four
        // responses with the same type.
        return FeedCreateResponse.class;
    }

    @Override
    public int getMethod() {
        // Uses the same method code, 1, as the sibling create requests.
        return 1;
    }
}
