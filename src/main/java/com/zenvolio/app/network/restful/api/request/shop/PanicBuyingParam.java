/*
 * Request parameters for Url.PANIC_BUYING_URL, answered as PanicBuyingResponse. It has no fixed
 * fields; callers add every key through putParam.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 抢购
 */
public class PanicBuyingParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.PANIC_BUYING_URL;
    }

    @Override
    public Class getResponseClazz() {
        return PanicBuyingResponse.class;
    }

    /**
     * Writes straight into the inherited params map.
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }
}
