/*
 * Builds the request that deletes a cart entry at /shop/cart/delete. The reply is a plain
 * ApiResponse, since no data beyond the outcome is parsed.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * @Description: 安卓餐饮&门票删除购物车商品
 */

public class ShoppingCartRemoveParam  extends BaseApiParam {
    /**
     * Nothing is preset, so only the values given through the setters are sent.
     */
    public ShoppingCartRemoveParam() {

    }

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/cart/delete";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }


    /**
     * String.valueOf on a String argument picks the Object overload, so a null id is sent as the
     * text "null".
     */
    public void setId(String id) {
        setParam("id", String.valueOf(id));
    }

}
