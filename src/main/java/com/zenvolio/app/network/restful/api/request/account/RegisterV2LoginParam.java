/*
 * Builds the login request sent to registerV2/login under Url.HEAD_SERVER_URL. A caller passes a
 * token to the constructor, sets the password, login name, device info and source, and the request
 * layer collects four params from getParams, with each null field sent as an empty string. The
 * reply type is RegisterV2LoginResponse.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RegisterV2LoginParam extends AbstractParam {

    /**
     * getParams sends this field under the key passWord with a capital W, unlike the password key
     * used by the registration requests. Renaming either one changes what goes on the wire.
     */
    private String apiPassWord;// *密码
    private String apiLoginName;// *用户名
    private String apiDeviceInfo;// 设备信息
    private Integer apiSource;// 1安卓，2Ios3小程序,4H5

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL +"/v1/registerV2/login";
    }

    public RegisterV2LoginParam(String token) {
        super(token);
    }

    public void setApiPassWord(String apiPassWord) {
        this.apiPassWord = apiPassWord;
    }

    public String getApiPassWord() {
        return this.apiPassWord;
    }

    public void setApiLoginName(String apiLoginName) {
        this.apiLoginName = apiLoginName;
    }

    public String getApiLoginName() {
        return this.apiLoginName;
    }

    public void setApiDeviceInfo(String apiDeviceInfo) {
        this.apiDeviceInfo = apiDeviceInfo;
    }

    public String getApiDeviceInfo() {
        return this.apiDeviceInfo;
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
        // All four keys are written on every call. A null field becomes an empty string rather
        // than a missing key, so an unset device info still sends deviceInfo empty.
        if (apiPassWord != null) {
            setParam("passWord", valueToString(apiPassWord));
        } else {
            setParam("passWord", "");
        }
        if (apiLoginName != null) {
            setParam("loginName", valueToString(apiLoginName));
        } else {
            setParam("loginName", "");
        }
        if (apiDeviceInfo != null) {
            setParam("deviceInfo", valueToString(apiDeviceInfo));
        } else {
            setParam("deviceInfo", "");
        }
        if (apiSource != null) {
            setParam("source", valueToString(apiSource));
        } else {
            setParam("source", "");
        }
        // Returns the params map inherited from AbstractParam, now holding these four keys.
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<RegisterV2LoginResponse> getResponseClazz() {
        return RegisterV2LoginResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
