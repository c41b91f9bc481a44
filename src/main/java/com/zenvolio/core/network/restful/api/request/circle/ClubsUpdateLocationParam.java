/*
 * Builds a POST request to the clubs update location endpoint with form parameters "cid", "lng",
 * "lat" and "loc". These come from a Long, two Float fields and a String. getParams turns each
 * into text at call time, with an empty string for any field still null. Headers and path
 * parameters pass through from AbstractParam, and the response class is ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubsUpdateLocationParam extends AbstractParam {

    private Long apiCid;

    /**
     * Longitude and latitude are held as Float here, while LbsNearbyClubsListParam uses Double.
     * The text sent is whatever valueToString produces for a Float value.
     */
    private Float apiLng;

    private Float apiLat;

    private String apiLoc;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/update_location";
    }

    public ClubsUpdateLocationParam(String tag) {
        super(tag);
    }

    public void setApiCid(Long apiCid) {
        this.apiCid = apiCid;
    }

    public Long getApiCid() {
        return this.apiCid;
    }

    public void setApiLng(Float apiLng) {
        this.apiLng = apiLng;
    }

    public Float getApiLng() {
        return this.apiLng;
    }

    public void setApiLat(Float apiLat) {
        this.apiLat = apiLat;
    }

    public Float getApiLat() {
        return this.apiLat;
    }

    public void setApiLoc(String apiLoc) {
        this.apiLoc = apiLoc;
    }

    public String getApiLoc() {
        return this.apiLoc;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiLng != null) {
            setParam("lng", valueToString(apiLng));
        } else {
            setParam("lng", "");
        }
        if (apiLat != null) {
            setParam("lat", valueToString(apiLat));
        } else {
            setParam("lat", "");
        }
        if (apiLoc != null) {
            setParam("loc", valueToString(apiLoc));
        } else {
            setParam("loc", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        return 1; // POST
    }

}
