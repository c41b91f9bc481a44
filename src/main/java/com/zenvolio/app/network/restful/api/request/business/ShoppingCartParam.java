/*
 * Builds the cart query for /shop/carts/get, whose reply ShoppingCartResponse lists the cart
 * entries with their goods details. Every setter turns its value into text before calling
 * setParam.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * @Description: 购物车
 */

public class ShoppingCartParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/carts/get";
    }

    @Override
    public Class getResponseClazz() {
        return ShoppingCartResponse.class;
    }

    public void setIid(long iid){
        setParam("iid", String.valueOf(iid));
    }

    /**
     * 会员账号
     * @param rid
     */
    public void setRid(long rid){
        setParam("rid", String.valueOf(rid));
    }

    /**
     *  0整个购物车，1查询单个
     */
    public void setNum(int num){
        setParam("num", String.valueOf(num));
    }

    /**
     *  是否是进入购物车，true是 false不是
     */
    public void setIsLt(boolean isLt){
        // String.valueOf turns the flag into the literal text "true" or "false".
        setParam("isLt", String.valueOf(isLt));
    }



    /**
     * queryTime is a long sent as decimal text.
     */
    public void setQueryTime(long queryTime){
        setParam("queryTime", String.valueOf(queryTime));
    }
}
