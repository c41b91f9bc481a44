/*
 * Requests customer service details from the business server for the user given by the numeric iid
 * and rid, returning a CustomerServiceResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CustomerServiceParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/customer/service";
    }

    @Override
    public Class getResponseClazz() {
        return CustomerServiceResponse.class;
    }

    public void setIid(long iid) {
        // The long id is written as decimal text directly into params.
        params.put("iid",String.valueOf(iid));
    }

    public void setRid(long rid) {
        params.put("rid",String.valueOf(rid));
    }
}
