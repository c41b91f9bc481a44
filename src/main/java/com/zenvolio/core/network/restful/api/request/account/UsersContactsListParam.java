/*
 * Builds the request for the official contact list tied to a device id. The single nullable
 * apiImei field is written into the inherited body params map by getParams. The URL has no
 * placeholders, and the reply is parsed as UsersContactsListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class UsersContactsListParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/users/contacts/list";
    }

    /**
     * 获取官方通讯录
     * @param tag 请求时传入的tag
     */
    public UsersContactsListParam(String tag) {
        super(tag);
    }

    private String apiImei;
    /**
     * 该手机的用户的手机设备号
     * @param apiImei 该手机的用户的手机设备号
     */
    public void setApiImei(String apiImei) {this.apiImei = apiImei;}

    /**
     * 获取该手机的用户的手机设备号
     * @return 该手机的用户的手机设备号
     */
    public String getApiImei() {return apiImei;}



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
    	// The imei key is always written, as an empty string when apiImei is null, so the body
    	// never lacks it.
    	if(apiImei != null){
            setParam("imei", valueToString(apiImei));
        }else{setParam("imei", "");}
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
    public Class<UsersContactsListResponse> getResponseClazz() {
        return UsersContactsListResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 1, matching the other classes here whose URLs have no placeholders.
        return 1;
    }
}
