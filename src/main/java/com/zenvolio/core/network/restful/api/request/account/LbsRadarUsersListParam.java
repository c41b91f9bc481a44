/*
 * Builds the request for the user's own radar list at a given longitude and latitude. The two
 * nullable coordinates are set through their setters, and getPathParams copies them into the
 * inherited pathParams map under the names used in the URL template. No body params are sent, and
 * the reply is parsed as LbsRadarUsersListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 查询我的雷达
 */
public class LbsRadarUsersListParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // Only lng and lat are placeholders, and they must match the keys written in
        // getPathParams.
        return Url.HEAD_SERVER_URL + "/v1/lbs/radar_users/list?lng={lng}&lat={lat}&";
    }

    /**
     * 查询我的雷达
     * @param tag 请求时传入的tag
     */
    public LbsRadarUsersListParam(String tag) {
        super(tag);
    }

    private Double apiLng;
    /**
     * 经度
     * @param apiLng 经度
     */
    public void setApiLng(Double apiLng) {this.apiLng = apiLng;}

    /**
     * 获取经度
     * @return 经度
     */
    public Double getApiLng() {return apiLng;}



    private Double apiLat;
    /**
     * 纬度
     * @param apiLat 纬度
     */
    public void setApiLat(Double apiLat) {this.apiLat = apiLat;}

    /**
     * 获取纬度
     * @return 纬度
     */
    public Double getApiLat() {return apiLat;}



    /**
     *获取请求头参数
     * @return 请求头参数
     */
    @Override
    public Map<String, String> getHeaders() {return headers;}

    /**
     * 获取请求体参数
     * @return 请求体参数
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }


    /**
     * 获取地址参数
     * @return 地址参数
     */
    @Override
    public Map<String, String> getPathParams() {
        // Both keys are written on every call. A null coordinate becomes an empty string, so with
        // only apiLng set, lat is still present but empty.
        if(apiLng != null){
            setPathParams("lng",valueToString(apiLng));
        }else{
            setPathParams("lng","");
        }
        if(apiLat != null){
            setPathParams("lat",valueToString(apiLat));
        }else{
            setPathParams("lat","");
        }
        return pathParams;
    }

    /**
     * 获取Api响应的对象
     * @return Api响应的对象
     */
    @Override
    public Class<LbsRadarUsersListResponse> getResponseClazz() {
        return LbsRadarUsersListResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other classes here whose values all go into URL placeholders.
        return 0;
    }
}
