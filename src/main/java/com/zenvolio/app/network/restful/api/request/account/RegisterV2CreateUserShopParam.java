/*
 * Builds the registration request sent to registerV2/create_user/shop under Url.HEAD_SERVER_URL.
 * Its fields, setters and getParams match the plain create_user request key for key. It differs
 * only in the URL suffix and in decoding replies as RegisterV2CreateUserShopResponse. A caller
 * builds it with a token, sets the fields, and the request layer reads the URL, params and
 * response class from the overrides.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RegisterV2CreateUserShopParam extends AbstractParam {

    private String apiVerifyCode;// *验证码
    private String apiLoginName;// *用户登录名(电话或邮箱等)
    private String apiPassword;// *密码
    private String apiRegistImei;// *设备唯一标示
    private String apiInviteCode;// 邀请码
    private String apiDeviceInfo;// *设备信息，JSON格式
    /**
     * Nothing in this class fixes this field to any value, even though the URL already ends in
     * shop. The caller must set it, or the type key is sent empty.
     */
    private Integer apiType;// *注册账号类型，0=用户，1=店铺
    private String apiSellerCode;// 商家邀请码(普通用户可能不需要)
    private Integer apiSource;// 1安卓，2Ios3小程序,4H5

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL +"/v1/registerV2/create_user/shop";
    }

    /**
     * The token is passed to AbstractParam, which owns the headers, params and pathParams maps.
     */
    public RegisterV2CreateUserShopParam(String token) {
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
        // Each of the nine keys is written on every call. An unset field becomes an empty string,
        // so the server always receives the full key set. For example, leaving only apiSource
        // unset sends source with an empty value.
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
        // valueToString turns the Integer into the text value for the type key, as it does for
        // source below.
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
        // The inherited params map is returned. Its keys were just set from the current field
        // values.
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<RegisterV2CreateUserShopResponse> getResponseClazz() {
        return RegisterV2CreateUserShopResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
