/*
 * Asks the business server to settle a buy-now purchase for the user in iid and rid. It prices one
 * goods item by goodsId, num and an optional property, and the reply is an OrderSettleResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ImmediatelyOrderSettleParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/buyNow/settle";
    }

    @Override
    public Class getResponseClazz() {
        return OrderSettleResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid",String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }
    public void setNum(int num) {
        setParam("num",String.valueOf(num));
    }
    public void setProperty(String property) {
        // An empty property is not sent at all, rather than sent blank.
        if(!TextUtils.isEmpty(property))
            setParam("property",property);
    }
    public void setGoodsId(String goodsId) {
        setParam("goodsId",goodsId);
    }

}
