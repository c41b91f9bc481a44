/*
 * Request parameters for Url.SHOP_GOODS_HOT_KEYS, read back as GoodsHotKeyResponse. Only iid and
 * rid are set, each long converted to its decimal string, e.g. 7 becomes "7".
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GoodsHotsKeyParam extends BaseApiParam{


    @Override
    protected String getRestUrl() {
        return Url.SHOP_GOODS_HOT_KEYS;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsHotKeyResponse.class;
    }


    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }

}
