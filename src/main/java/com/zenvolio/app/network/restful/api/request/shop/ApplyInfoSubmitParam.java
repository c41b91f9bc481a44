/*
 * Builds the request for the Url.APPLY_INVITE_CODE_URL endpoint. Callers set iid, name, mobile and
 * applyInfo, and each is stored as a string parameter through the inherited setParam. The reply is
 * read as a plain ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ApplyInfoSubmitParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.APPLY_INVITE_CODE_URL;
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    public void setName(String name) {
        setParam("name", name);
    }

    public void setMobile(String mobile) {
        setParam("mobile", mobile);
    }

    public void setApplyInfo(String applyInfo) {
        setParam("applyInfo", applyInfo);
    }
}
