/*
 * Builds the request that lists nearby users around a given longitude and latitude, with an
 * optional sex filter and paging. The five nullable api* fields are set through their setters, and
 * getPathParams copies each one into the inherited pathParams map under the matching placeholder
 * name from the URL template. Nothing goes into the body. The reply is parsed as
 * LbsNearbyUsersListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 查询用户身边警察雷达
 */
public class LbsNearbyUsersListParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // The template has five placeholders: lng, lat, sex, pageNo and pageSize. Adding a query
        // value means adding both a placeholder here and a matching key in getPathParams.
        return Url.HEAD_SERVER_URL + "/v1/lbs/nearby_users/list?lng={lng}&lat={lat}&sex={sex}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    /**
     * 查询用户身边警察雷达
     * @param tag 请求时传入的tag
     */
    public LbsNearbyUsersListParam(String tag) {
        super(tag);
    }

    /**
     * Held as a boxed Double so that "not set" (null) can be told apart from 0.0, which is a real
     * coordinate.
     */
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



    private Integer apiSex;
    /**
     * 可选参数，0-没选；1-男生；2-女生
     * @param apiSex 可选参数，0-没选；1-男生；2-女生
     */
    public void setApiSex(Integer apiSex) {this.apiSex = apiSex;}

    /**
     * 获取可选参数，0-没选；1-男生；2-女生
     * @return 可选参数，0-没选；1-男生；2-女生
     */
    public Integer getApiSex() {return apiSex;}



    private Integer apiPageNo;
    /**
     * 分页参数，页码
     * @param apiPageNo 分页参数，页码
     */
    public void setApiPageNo(Integer apiPageNo) {this.apiPageNo = apiPageNo;}

    /**
     * 获取分页参数，页码
     * @return 分页参数，页码
     */
    public Integer getApiPageNo() {return apiPageNo;}



    private Integer apiPageSize;
    /**
     * 分页参数，每页条数
     * @param apiPageSize 分页参数，每页条数
     */
    public void setApiPageSize(Integer apiPageSize) {this.apiPageSize = apiPageSize;}

    /**
     * 获取分页参数，每页条数
     * @return 分页参数，每页条数
     */
    public Integer getApiPageSize() {return apiPageSize;}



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
        // Every key is rewritten on each call, with a null field becoming an empty string, so a
        // reused instance never sends a stale value. Example: lng 116.4, lat 39.9 and pageNo 1
        // set, with sex and pageSize null, gives five keys, of which sex and pageSize are empty.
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
        if(apiSex != null){
            setPathParams("sex",valueToString(apiSex));
        }else{
            setPathParams("sex","");
        }
        if(apiPageNo != null){
            setPathParams("pageNo",valueToString(apiPageNo));
        }else{
            setPathParams("pageNo","");
        }
        if(apiPageSize != null){
            setPathParams("pageSize",valueToString(apiPageSize));
        }else{
            setPathParams("pageSize","");
        }
        return pathParams;
    }

    /**
     * 获取Api响应的对象
     * @return Api响应的对象
     */
    @Override
    public Class<LbsNearbyUsersListResponse> getResponseClazz() {
        return LbsNearbyUsersListResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 0, the same code used by the other placeholder-only list requests here.
        return 0;
    }
}
