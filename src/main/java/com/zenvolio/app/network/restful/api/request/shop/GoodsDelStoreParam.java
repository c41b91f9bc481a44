/*
 * Request parameters sent to Url.SHOP_DEL_GOODS_STORE and answered as GoodsDelStoreResponse. The
 * long ids are turned into decimal strings with String.valueOf before setParam.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 删除商品收藏
 */
public class GoodsDelStoreParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.SHOP_DEL_GOODS_STORE;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsDelStoreResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }

    /**
     * Unlike the add request, this id goes under the key "goodsId".
     */
    public void setId(long id) {
        setParam("goodsId", String.valueOf(id));
    }
}
