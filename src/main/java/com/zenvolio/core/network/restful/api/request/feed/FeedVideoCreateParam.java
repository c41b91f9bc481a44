/*
 * Describes one request that creates a video feed entry. Callers fill the fields through setters,
 * and the request layer then reads getRestUrl, getMethod, getParams and getResponseClazz from the
 * AbstractParam contract. getParams copies every field into the inherited params map under a
 * shorter key, so values are read only when it runs, and setters called later need another
 * getParams call. A null field still gets its key, with an empty string, so setParam is called for
 * the same thirteen keys on each call. Headers and path parameters pass through untouched, since
 * the URL has no placeholders.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedVideoCreateParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        // The endpoint path is appended to the server root constant and has no query template, so
        // all request data goes through getParams.
        return Url.HEAD_SERVER_URL+"/v1/feed_video/create";
    }

    /**
     * The request id is handed to the AbstractParam constructor and nothing else is set, so every
     * field below starts as null.
     */
    public FeedVideoCreateParam(String requestId) {
        super(requestId);
    }

    /**
     * The api-prefixed fields and the two plain-named ones, recommends and loc, are all nullable
     * and all go through getParams, and none of them is checked here.
     */
    private String apiVideoImage;
    private String apiVideoUrl;
    private Integer apiDuration;
    private Long apiBelongId;
    private String apiFeedContent;
    /**
     * Longitude and latitude are held as boxed Float values, so they carry float precision before
     * valueToString turns them into text.
     */
    private Float apiLng;
    private Float apiLat;
    private String apiPhoneType;
    private String apiSource;
    private Boolean apiIsBelongClub;
    private String apiNotifyRoleIds;
    private String recommends;
    private String loc;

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

    public void setApiVideoImage(String apiVideoImage){
        this.apiVideoImage = apiVideoImage;
    }

    public String getApiVideoImage() {
        return apiVideoImage;
    }

    public void setApiVideoUrl(String apiVideoUrl){
        this.apiVideoUrl = apiVideoUrl;
    }

    public String getApiVideoUrl() {
        return apiVideoUrl;
    }

    public void setApiDuration(Integer apiDuration){
        this.apiDuration = apiDuration;
    }

    public Integer getApiDuration() {
        return apiDuration;
    }

    public void setApiBelongId(Long apiBelongId){
        this.apiBelongId = apiBelongId;
    }

    public Long getApiBelongId() {
        return apiBelongId;
    }

    public void setApiFeedContent(String apiFeedContent){
        this.apiFeedContent = apiFeedContent;
    }

    public String getApiFeedContent() {
        return apiFeedContent;
    }

    public void setApiLng(Float apiLng){
        this.apiLng = apiLng;
    }

    public Float getApiLng() {
        return apiLng;
    }

    public void setApiLat(Float apiLat){
        this.apiLat = apiLat;
    }

    public Float getApiLat() {
        return apiLat;
    }

    public void setApiPhoneType(String apiPhoneType){
        this.apiPhoneType = apiPhoneType;
    }

    public String getApiPhoneType() {
        return apiPhoneType;
    }

    public void setApiSource(String apiSource){
        this.apiSource = apiSource;
    }

    public String getApiSource() {
        return apiSource;
    }

    public void setApiIsBelongClub(Boolean apiIsBelongClub){
        this.apiIsBelongClub = apiIsBelongClub;
    }

    public Boolean getApiIsBelongClub() {
        return apiIsBelongClub;
    }

    public void setApiNotifyRoleIds(String apiNotifyRoleIds){
        this.apiNotifyRoleIds = apiNotifyRoleIds;
    }

    public String getApiNotifyRoleIds() {
        return apiNotifyRoleIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers come straight from the inherited field, and this class adds none.
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // A null field is still written under its key as an empty string rather than being
        // skipped.
        if (apiVideoImage != null ) {
            setParam("videoImage",valueToString(apiVideoImage));
        } else {
            setParam("videoImage","");
        }
        if (apiVideoUrl != null ) {
            setParam("videoUrl",valueToString(apiVideoUrl));
        } else {
            setParam("videoUrl","");
        }
        if (apiDuration != null ) {
            setParam("duration",valueToString(apiDuration));
        } else {
            setParam("duration","");
        }
        if (apiBelongId != null ) {
            setParam("belongId",valueToString(apiBelongId));
        } else {
            setParam("belongId","");
        }
        if (apiFeedContent != null ) {
            setParam("feedContent",valueToString(apiFeedContent));
        } else {
            setParam("feedContent","");
        }
        if (apiLng != null ) {
            setParam("lng",valueToString(apiLng));
        } else {
            setParam("lng","");
        }
        if (apiLat != null ) {
            setParam("lat",valueToString(apiLat));
        } else {
            setParam("lat","");
        }
        if (loc != null ) {
            setParam("loc",valueToString(loc));
        } else {
            setParam("loc","");
        }
        if (apiPhoneType != null ) {
            setParam("phoneType",valueToString(apiPhoneType));
        } else {
            setParam("phoneType","");
        }
        if (apiSource != null ) {
            setParam("source",valueToString(apiSource));
        } else {
            setParam("source","");
        }
        // isBelongClub is the only Boolean here, and it goes through valueToString like the
        // numeric fields.
        if (apiIsBelongClub != null ) {
            setParam("isBelongClub",valueToString(apiIsBelongClub));
        } else {
            setParam("isBelongClub","");
        }
        if (apiNotifyRoleIds != null ) {
            setParam("notifyRoleIds",valueToString(apiNotifyRoleIds));
        } else {
            setParam("notifyRoleIds","");
        }
        // recommends is handed to setParam as it is, without valueToString, unlike every other
        // field in this method.
        if (recommends != null ) {
            setParam("recommends",recommends);
        } else {
            setParam("recommends","");
        }
        // Returns the inherited params field itself, so later changes to that map show through to
        // the caller.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // pathParams is returned without being filled, because this URL has no {name}
        // placeholders.
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // The response class reported here is FeedCreateResponse, which FeedsForwardParam also
        // uses.
        return FeedCreateResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 1, the value shared by the classes here that send their fields through
        // getParams. The list and timeline requests, which use URL placeholders, return 0.
        return 1;
    }
}
