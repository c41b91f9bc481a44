/*
 * Builds the request for the nearby-users destroy endpoint. The class has no fields of its own, so
 * the headers, body params and path params sent are whatever the inherited maps already hold. The
 * reply is parsed as the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 销毁警察雷达
 */
public class LbsNearbyUsersDestroyParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // The URL has no placeholders, so nothing has to be put into pathParams before sending.
        return Url.HEAD_SERVER_URL + "/v1/lbs/nearby_users/destroy";
    }

    /**
     * 销毁警察雷达
     * @param tag 请求时传入的tag
     */
    public LbsNearbyUsersDestroyParam(String tag) {
        super(tag);
    }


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
        return pathParams;
    }

    /**
     * 获取Api响应的对象
     * @return Api响应的对象
     */
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 1, as do the other classes here whose URLs carry no placeholders.
        return 1;
    }
}
