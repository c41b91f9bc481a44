/*
 * Builds the settle request for buying a single goods item at /shop/order/settle. Its reply type
 * OrderSettleResponse is shared with the cart settle in OrderSettleParam. The key, property, num
 * and type parameter names are the same ones OrderCreateParam sends when the order is created.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 商城单个商品下单结算
 */

public class ShopSettleParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/order/settle";
    }

    @Override
    public Class getResponseClazz() {
        return OrderSettleResponse.class;
    }

    public void setIid(long iid){
        setParam("iid", String.valueOf(iid));
    }
    public void setRid(long rid){
        setParam("rid", String.valueOf(rid));
    }
    public void setKey(String key){
        setParam("key", key);
    }
    public void setProperty(String property){
        setParam("property",property);
    }
    /**
     * Quantity and type are ints sent as decimal text, for example num 2 becomes "2".
     */
    public void setNum(int num){
        setParam("num",String.valueOf(num));
    }

    public void setType(int type){
        setParam("type", String.valueOf(type));
    }
}
