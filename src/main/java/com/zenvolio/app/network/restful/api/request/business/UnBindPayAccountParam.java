/*
 * Builds the request for /shop/distributor/unbind/payAccount. The reply is a plain ApiResponse, so
 * only the outcome is read. iid and rid are the only parameters.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 解绑微信支付宝
 *
 */

public class UnBindPayAccountParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/unbind/payAccount";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    /**
     * A null iid or rid is stored as an empty string through params.put, so the key still gets a
     * value.
     */
    public void setIid(String iid) {
        if(iid == null) {
            params.put("iid","");
        }else {
            params.put("iid",iid);
        }
    }

    public void setRid(String rid) {
        if(rid == null) {
            params.put("rid","");
        }else {
            params.put("rid",rid);
        }
    }

}
