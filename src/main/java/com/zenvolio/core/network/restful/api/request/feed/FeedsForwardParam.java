/*
 * Describes a request that reposts an existing feed entry, named by forwardFeedId, together with
 * new text, location and audience fields. It carries the same fields and key names as
 * FeedVideoCreateParam, except that forwardFeedId takes the place of the video image, video URL
 * and duration. It also names the same response class, FeedCreateResponse. getParams copies each
 * field into the inherited params map and gives every null field an empty string, so setParam is
 * called for all eleven keys. Path parameters and headers pass through untouched.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsForwardParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        // There is no query template here, so all request data goes through getParams.
        return Url.HEAD_SERVER_URL+"/v1/feeds/forward";
    }

    public FeedsForwardParam(String requestId) {
        super(requestId);
    }

    /**
     * The id of the entry being reposted, which is the first key getParams writes.
     */
    private Long apiForwardFeedId;
    private Long apiBelongId;
    private String apiFeedContent;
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

    public void setApiForwardFeedId(Long apiForwardFeedId){
        this.apiForwardFeedId = apiForwardFeedId;
    }

    public Long getApiForwardFeedId() {
        return apiForwardFeedId;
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
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // A null forwardFeedId is not rejected; it is written as an empty string, so any check on
        // it is left to the caller or the server.
        if (apiForwardFeedId != null ) {
            setParam("forwardFeedId",valueToString(apiForwardFeedId));
        } else {
            setParam("forwardFeedId","");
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
        // loc is written right after lat, in the same call order as FeedVideoCreateParam.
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
        // recommends goes to setParam as it is, without valueToString, unlike the other fields.
        if (recommends != null ) {
            setParam("recommends",recommends);
        } else {
            setParam("recommends","");
        }
        // The returned map is the inherited params field itself, not a copy.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // Left as inherited, since the URL has no {name} placeholders.
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // Uses the create reply class rather than a class of its own.
        return FeedCreateResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 1, matching the other requests here that send their fields through getParams.
        return 1;
    }
}
