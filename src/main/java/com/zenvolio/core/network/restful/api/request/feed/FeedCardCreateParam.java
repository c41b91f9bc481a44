/*
 * Builds the request for creating a feed card at /v1/feed_card/create under Url.HEAD_SERVER_URL.
 * Callers construct it with a uuid and fill in fields through the setters. The overridden getters
 * then supply the URL, parameters, headers, path parameters, method code and response class that
 * AbstractParam declares. getParams is where the fields are turned into request values: it passes
 * all sixteen fields to setParam under fixed keys, using an empty string for any field left null,
 * so the same key set goes out whichever fields were filled in.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedCardCreateParam extends AbstractParam {
    /**
     * Every field is a boxed or reference type so that null can mean "not set". getParams sends an
     * empty string for a null field rather than a default such as zero or false.
     */
    private String apiSource;
    private String apiPhoneType;
    /**
     * Latitude and longitude are kept as Float and go out under the keys lat and lng. A null here
     * is sent as an empty string, not as 0.
     */
    private Float apiLat;
    private Float apiLng;
    /**
     * Unlike its neighbours, loc has no api prefix, but it is still sent through valueToString
     * under the key loc.
     */
    private String loc;
    private String apiFeedContent;
    private Long apiBelongId;
    private String apiUrl;
    private String apiDescr;
    private String apiClick;
    private String apiImage;
    private String apiTitle;
    private Integer apiType;
    private Boolean apiIsBelongClub;
    private String apiNotifyRoleIds;
    /**
     * Unlike the other fields, recommends is handed to setParam as-is rather than through
     * valueToString.
     */
    private String recommends;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feed_card/create";
    }

    /**
     * Only the uuid is handed to the AbstractParam constructor. No field is initialised here, so
     * every request value stays empty until its setter is called.
     */
    public FeedCardCreateParam(String uuid) {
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

    public void setApiType(Integer apiType) {
        this.apiType = apiType;
    }

    public Integer getApiType() {
        return apiType;
    }

    public void setApiTitle(String apiTitle) {
        this.apiTitle = apiTitle;
    }

    public String getApiTitle() {
        return apiTitle;
    }

    public void setApiImage(String apiImage) {
        this.apiImage = apiImage;
    }

    public String getApiImage() {
        return apiImage;
    }

    public void setApiClick(String apiClick) {
        this.apiClick = apiClick;
    }

    public String getApiClick() {
        return apiClick;
    }

    public void setApiDescr(String apiDescr) {
        this.apiDescr = apiDescr;
    }

    public String getApiDescr() {
        return apiDescr;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getApiUrl() {
        return apiUrl;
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
        if (apiType != null)
            setParam("type", valueToString(apiType));
        else
            setParam("type", "");
        if (apiTitle != null)
            setParam("title", valueToString(apiTitle));
        else
            setParam("title", "");
        if (apiImage != null)
            setParam("image", valueToString(apiImage));
        else
            setParam("image", "");
        if (apiClick != null)
            setParam("click", valueToString(apiClick));
        else
            setParam("click", "");
        if (apiDescr != null)
            setParam("descr", valueToString(apiDescr));
        else
            setParam("descr", "");
        if (apiUrl != null)
            setParam("url", valueToString(apiUrl));
        else
            setParam("url", "");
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
        // Same null-to-empty rule as above, but a non-null value skips valueToString.
        if (recommends != null)
            setParam("recommends", recommends);
        else
            setParam("recommends", "");
        // The inherited params field is returned after all sixteen setParam calls have run.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        return FeedCreateResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
