/*
 * Builds the registration request sent to registerV2/create_user under Url.HEAD_SERVER_URL. A
 * caller constructs it with a token and fills the nine fields through the setters. When the
 * request layer later calls getParams, each field is written into the params map inherited from
 * AbstractParam under a fixed key. Headers and path params are passed through from the base class
 * unchanged. The reply type is RegisterV2CreateUserResponse.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * Holds plain values only. Checking which fields are required is left to the caller and the
 * server, since no setter or getParams step rejects missing input.
 */
public class RegisterV2CreateUserParam extends AbstractParam {

    private String apiVerifyCode;// *验证码
    private String apiLoginName;// *用户登录名(电话或邮箱等)
    private String apiPassword;// *密码
    private String apiRegistImei;// *设备唯一标示
    private String apiInviteCode;// 邀请码
    private String apiDeviceInfo;// *设备信息，JSON格式
    private Integer apiType;// *注册账号类型，0=用户，1=店铺
    private String apiSellerCode;// 商家邀请码(普通用户可能不需要)
    private Integer apiSource;// 1安卓，2Ios3小程序,4H5

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL +"/v1/registerV2/create_user";
    }

    /**
     * The token is handed to AbstractParam, which holds the maps that the overrides below return.
     */
    public RegisterV2CreateUserParam(String token) {
        super(token);
    }

    public void setApiVerifyCode(String apiVerifyCode) {
        this.apiVerifyCode = apiVerifyCode;
    }

    public String getApiVerifyCode() {
        return this.apiVerifyCode;
    }

    public void setApiLoginName(String apiLoginName) {
        this.apiLoginName = apiLoginName;
    }

    public String getApiLoginName() {
        return this.apiLoginName;
    }

    public void setApiPassword(String apiPassword) {
        this.apiPassword = apiPassword;
    }

    public String getApiPassword() {
        return this.apiPassword;
    }

    public void setApiRegistImei(String apiRegistImei) {
        this.apiRegistImei = apiRegistImei;
    }

    public String getApiRegistImei() {
        return this.apiRegistImei;
    }

    public void setApiInviteCode(String apiInviteCode) {
        this.apiInviteCode = apiInviteCode;
    }

    public String getApiInviteCode() {
        return this.apiInviteCode;
    }

    public void setApiDeviceInfo(String apiDeviceInfo) {
        this.apiDeviceInfo = apiDeviceInfo;
    }

    public String getApiDeviceInfo() {
        return this.apiDeviceInfo;
    }

    public void setApiType(Integer apiType) {
        this.apiType = apiType;
    }

    public Integer getApiType() {
        return this.apiType;
    }

    public void setApiSellerCode(String apiSellerCode) {
        this.apiSellerCode = apiSellerCode;
    }

    public String getApiSellerCode() {
        return this.apiSellerCode;
    }

    public void setApiSource(Integer apiSource) {
        this.apiSource = apiSource;
    }

    public Integer getApiSource() {
        return this.apiSource;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each field follows the same rule: a set value is converted by valueToString, and a null
        // value is sent as an empty string. For example, if only the invite code and seller code
        // are left unset, all nine keys still go out, with inviteCode and sellerCode empty.
        if (apiVerifyCode != null) {
            setParam("verifyCode", valueToString(apiVerifyCode));
        } else {
            setParam("verifyCode", "");
        }
        if (apiLoginName != null) {
            setParam("loginName", valueToString(apiLoginName));
        } else {
            setParam("loginName", "");
        }
        if (apiPassword != null) {
            setParam("password", valueToString(apiPassword));
        } else {
            setParam("password", "");
        }
        if (apiRegistImei != null) {
            setParam("registImei", valueToString(apiRegistImei));
        } else {
            setParam("registImei", "");
        }
        if (apiInviteCode != null) {
            setParam("inviteCode", valueToString(apiInviteCode));
        } else {
            setParam("inviteCode", "");
        }
        if (apiDeviceInfo != null) {
            setParam("deviceInfo", valueToString(apiDeviceInfo));
        } else {
            setParam("deviceInfo", "");
        }
        // The Integer fields go through the same valueToString call as the String fields, so the
        // server receives both kinds as text.
        if (apiType != null) {
            setParam("type", valueToString(apiType));
        } else {
            setParam("type", "");
        }
        if (apiSellerCode != null) {
            setParam("sellerCode", valueToString(apiSellerCode));
        } else {
            setParam("sellerCode", "");
        }
        if (apiSource != null) {
            setParam("source", valueToString(apiSource));
        } else {
            setParam("source", "");
        }
        // The map is the shared instance from AbstractParam. Calling getParams again after
        // changing a setter sets the same nine keys again from the current field values.
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<RegisterV2CreateUserResponse> getResponseClazz() {
        return RegisterV2CreateUserResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
