/*
 * Builds the request sent to registerV2/send_code under Url.HEAD_SERVER_URL. It carries only a
 * login name and a source code. A caller builds it with a token, sets both fields, and the request
 * layer reads them from getParams as the loginName and source keys.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RegisterV2SendCodeParam extends AbstractParam {

    private String apiLoginName;// *用户名(手机号)
    private Integer apiSource;// 1安卓，2Ios3小程序,4H5

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL +"/v1/registerV2/send_code";
    }

    /**
     * The token is stored by AbstractParam, whose headers, params and pathParams maps are returned
     * below.
     */
    public RegisterV2SendCodeParam(String token) {
        super(token);
    }

    public void setApiLoginName(String apiLoginName) {
        this.apiLoginName = apiLoginName;
    }

    public String getApiLoginName() {
        return this.apiLoginName;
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
        // Both keys are always set, and a null field is sent as an empty string. For example, with
        // apiSource left unset, the request carries the login name and an empty source.
        if (apiLoginName != null) {
            setParam("loginName", valueToString(apiLoginName));
        } else {
            setParam("loginName", "");
        }
        if (apiSource != null) {
            setParam("source", valueToString(apiSource));
        } else {
            setParam("source", "");
        }
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<RegisterV2SendCodeResponse> getResponseClazz() {
        return RegisterV2SendCodeResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
