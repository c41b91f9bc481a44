/*
 * Builds the request that changes one cart entry at /shop/cart/update, with
 * ShoppingCartUpdateResponse as the reply. The entry id, goods id and quantity are sent as decimal
 * text, and property is passed as given.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * @Description: 更新商品数量
 */

public class ShoppingCartUpdateParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/cart/update";
    }

    @Override
    public Class getResponseClazz() {
        return ShoppingCartUpdateResponse.class;
    }

    public void setIid(long iid){
        setParam("iid", String.valueOf(iid));
    }
    public void setRid(long rid){
        setParam("rid", String.valueOf(rid));
    }
    /**
     * id names the cart entry to change, while goodsId names the goods in it.
     */
    public void setId(long id){
        setParam("id",String.valueOf(id));
    }//购物车id
    public void setGoodsId(long goodsId){
        setParam("goodsId", String.valueOf(goodsId));
    }
    /**
     * The new quantity is sent as decimal text, for example 5 becomes "5".
     */
    public void setNum(int num){
        setParam("num", String.valueOf(num));
    }
    public void setProperty(String property){
        setParam("property", property);
    }
}
