/*
 * Request parameters sent to Url.SHOP_ADD_GOODS_STORE and answered as GoodsAddStoreResponse. The
 * three long ids are turned into decimal strings before setParam, e.g. 42 becomes "42".
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 添加商品收藏
 */
public class GoodsAddStoreParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.SHOP_ADD_GOODS_STORE;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsAddStoreResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }

    /**
     * Sent under the key "id".
     */
    public void setId(long id) {
        setParam("id", String.valueOf(id));
    }
}
