/*
 * Builds the request for creating a news feed entry at /v1/feed_news/create under
 * Url.HEAD_SERVER_URL. Callers construct it with a uuid, set fields, and read the URL, parameters,
 * headers, path parameters, method code and response class from the overridden getters. getParams
 * passes twelve fields to setParam under fixed keys, sending an empty string for any null field.
 * Compared with the card, image and text requests, it adds four news-specific fields and has no
 * loc or recommends fields, so neither of those keys is ever sent from here.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedNewsCreateParam extends AbstractParam {
    private String apiSource;
    private String apiPhoneType;
    private Float apiLat;
    private Float apiLng;
    private String apiFeedContent;
    private Long apiBelongId;
    /**
     * The four news fields go out under keys that keep the news prefix (newsDigest, newsTitle,
     * newsUrl, newsImage), while the api prefix is dropped.
     */
    private String apiNewsDigest;
    private String apiNewsTitle;
    private String apiNewsUrl;
    private String apiNewsImage;
    /**
     * As in the sibling requests, a null apiIsBelongClub is sent as an empty string, not as false.
     */
    private Boolean apiIsBelongClub;
    private String apiNotifyRoleIds;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feed_news/create";
    }

    /**
     * Only the uuid reaches AbstractParam; every news and location field starts null.
     */
    public FeedNewsCreateParam(String uuid) {
        super(uuid);
    }

    public void setApiNewsImage(String apiNewsImage) {
        this.apiNewsImage = apiNewsImage;
    }

    public String getApiNewsImage() {
        return apiNewsImage;
    }

    public void setApiNewsUrl(String apiNewsUrl) {
        this.apiNewsUrl = apiNewsUrl;
    }

    public String getApiNewsUrl() {
        return apiNewsUrl;
    }

    public void setApiNewsTitle(String apiNewsTitle) {
        this.apiNewsTitle = apiNewsTitle;
    }

    public String getApiNewsTitle() {
        return apiNewsTitle;
    }

    public void setApiNewsDigest(String apiNewsDigest) {
        this.apiNewsDigest = apiNewsDigest;
    }

    public String getApiNewsDigest() {
        return apiNewsDigest;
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
        if (apiNewsImage != null)
            setParam("newsImage", valueToString(apiNewsImage));
        else
            setParam("newsImage", "");
        if (apiNewsUrl != null)
            setParam("newsUrl", valueToString(apiNewsUrl));
        else
            setParam("newsUrl", "");
        if (apiNewsTitle != null)
            setParam("newsTitle", valueToString(apiNewsTitle));
        else
            setParam("newsTitle", "");
        if (apiNewsDigest != null)
            setParam("newsDigest", valueToString(apiNewsDigest));
        else
            setParam("newsDigest", "");
        // belongId is a Long, so it goes through valueToString like the strings do. A null
        // belongId becomes an empty string rather than 0.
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
        // This request has no recommends step, so the list ends with notifyRoleIds before the
        // inherited params field is returned.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // No path parameters are added.
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // Uses the same response class as the card, image and text requests.
        return FeedCreateResponse.class;
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other create requests.
        return 1;
    }
}
