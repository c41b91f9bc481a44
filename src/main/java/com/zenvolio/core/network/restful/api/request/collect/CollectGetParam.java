/*
 * Builds the collect/get request on top of BaseApiParam. Unlike the AbstractParam requests, each
 * setter writes its value straight into the parameter map through setParam, so no fields are kept
 * and this class adds no key the caller did not set.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CollectGetParam extends BaseApiParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/collect/get";
    }

    @Override
    public Class getResponseClazz() {
        return CollectGetResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setApiBeforeThisTime(long beforeThisTime) {
        setParam("beforeThisTime", String.valueOf(beforeThisTime));
    }

    public void setContentType(int contentType) {
        setParam("contentType", String.valueOf(contentType));
    }
}
