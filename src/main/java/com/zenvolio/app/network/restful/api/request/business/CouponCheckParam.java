/*
 * Sends an invite code together with iid to the head server's invite-code check endpoint, and
 * reads the answer as a CouponListResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CouponCheckParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/prompt/inviteCode/check";
    }

    @Override
    public Class getResponseClazz() {
        return CouponListResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid",String.valueOf(iid));
    }

    public void setCode(String code) {
        // The code is handed to setParam as given, with no emptiness check.
        setParam("code",code);
    }

}
