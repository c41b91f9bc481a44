/*
 * Builds the request that sends a text invite to one or more phone numbers, along with a flag for
 * group-chat invite permission. The two nullable fields are set through their setters, and
 * getParams writes both into the inherited body params map. The URL has no placeholders, and the
 * reply is parsed as the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 通过手机号给其他用户发送短信息
 */
public class RolesMobileInviteParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/roles/mobile_invite";
    }

    /**
     * 通过手机号给其他用户发送短信息
     * @param tag 请求时传入的tag
     */
    public RolesMobileInviteParam(String tag) {
        super(tag);
    }

    /**
     * Passed on as one string; the class neither splits nor validates the comma-separated numbers,
     * so formatting is up to the caller.
     */
    private String apiMobiles;
    /**
     * 手机号码，多个之间逗号分开
     * @param apiMobiles 手机号码，多个之间逗号分开
     */
    public void setApiMobiles(String apiMobiles) {this.apiMobiles = apiMobiles;}

    /**
     * 获取手机号码，多个之间逗号分开
     * @return 手机号码，多个之间逗号分开
     */
    public String getApiMobiles() {return apiMobiles;}



    private Integer apiInvitePower;
    /**
     * 是否具有群聊邀请好友权限，0-无权限，1-有群聊邀请权限
     * @param apiInvitePower 是否具有群聊邀请好友权限，0-无权限，1-有群聊邀请权限
     */
    public void setApiInvitePower(Integer apiInvitePower) {this.apiInvitePower = apiInvitePower;}

    /**
     * 获取是否具有群聊邀请好友权限，0-无权限，1-有群聊邀请权限
     * @return 是否具有群聊邀请好友权限，0-无权限，1-有群聊邀请权限
     */
    public Integer getApiInvitePower() {return apiInvitePower;}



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
    	// Both keys are always written, with null becoming an empty string. So if only apiMobiles
    	// is set, invitePower is still sent, empty.
    	if(apiMobiles != null){
            setParam("mobiles", valueToString(apiMobiles));
        }else{setParam("mobiles", "");}
		if(apiInvitePower != null){
            setParam("invitePower", valueToString(apiInvitePower));
        }else{setParam("invitePower", "");}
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
        // Returns 1, like the other placeholder-free requests here.
        return 1;
    }
}
