/*
 * Builds a GET request for nearby clubs. Unlike the POST requests in this package, its values
 * travel in the URL: getRestUrl returns a query template with named placeholders, and
 * getPathParams supplies a value for each one. Five nullable fields feed it: two Double
 * coordinates, a Long interest id and two Integer paging values. getParams adds nothing of its
 * own, and the response class is LbsNearbyClubsListResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class LbsNearbyClubsListParam extends AbstractParam {

    private Double apiLng;

    private Double apiLat;

    private Long apiInterestId;

    private Integer apiPageNo;

    private Integer apiPageSize;

    @Override
    public String getRestUrl() {
        // Each {name} in this template matches a key written by getPathParams. Renaming one side
        // without the other leaves a placeholder with no entry. The template ends with a trailing
        // "&".
        return Url.HEAD_SERVER_URL + "/v1/lbs/nearby_clubs/list?lng={lng}&lat={lat}&interestId={interestId}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    public LbsNearbyClubsListParam(String tag) {
        super(tag);
    }

    public void setApiLng(Double apiLng) {
        this.apiLng = apiLng;
    }

    public Double getApiLng() {
        return this.apiLng;
    }

    public void setApiLat(Double apiLat) {
        this.apiLat = apiLat;
    }

    public Double getApiLat() {
        return this.apiLat;
    }

    public void setApiInterestId(Long apiInterestId) {
        this.apiInterestId = apiInterestId;
    }

    public Long getApiInterestId() {
        return this.apiInterestId;
    }

    public void setApiPageNo(Integer apiPageNo) {
        this.apiPageNo = apiPageNo;
    }

    public Integer getApiPageNo() {
        return this.apiPageNo;
    }

    public void setApiPageSize(Integer apiPageSize) {
        this.apiPageSize = apiPageSize;
    }

    public Integer getApiPageSize() {
        return this.apiPageSize;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        if (apiLng != null) {
            setPathParams("lng", valueToString(apiLng));//该apiMethod的URL带的查询参数"lng"
        } else {
            setPathParams("lng", "");
        }
        if (apiLat != null) {
            setPathParams("lat", valueToString(apiLat));//该apiMethod的URL带的查询参数"lat"
        } else {
            setPathParams("lat", "");
        }
        if (apiInterestId != null) {
            setPathParams("interestId", valueToString(apiInterestId));//该apiMethod的URL带的查询参数"interestId"
        } else {
            setPathParams("interestId", "");
        }
        if (apiPageNo != null) {
            setPathParams("pageNo", valueToString(apiPageNo));//该apiMethod的URL带的查询参数"pageNo"
        } else {
            setPathParams("pageNo", "");
        }
        if (apiPageSize != null) {
            setPathParams("pageSize", valueToString(apiPageSize));//该apiMethod的URL带的查询参数"pageSize"
        } else {
            setPathParams("pageSize", "");
        }
        return pathParams;
    }

    @Override
    public Class<LbsNearbyClubsListResponse> getResponseClazz() {
        return LbsNearbyClubsListResponse.class;
    }

    @Override
    public int getMethod() {
        return 0; // GET
    }

}
