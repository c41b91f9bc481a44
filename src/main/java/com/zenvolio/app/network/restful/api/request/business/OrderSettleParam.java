/*
 * Builds the settle request for /shop/shopCart/settle, which covers the cart items named by
 * cartIds. The reply type OrderSettleResponse is shared with ShopSettleParam.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 普通订单结算
 */

public class OrderSettleParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/shopCart/settle";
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


    /**
     * cartIds is passed through unchanged, so its format is up to the caller.
     */
    public void setCartIds(String cartIds){
        setParam("cartIds",cartIds);
    }

}
