/*
 * Request parameter that ties the apply-info endpoint to its response type. getRestUrl supplies
 * the URL constant, and getResponseClazz names the class the result is parsed into.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * Fetches the questions of an invite-code application.
 */
public class ApplyInfoGetParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.APPLY_INFO_GET;
    }

    @Override
    public Class getResponseClazz() {
        return ApplyInfoGetResponse.class;
    }
}
