/*
 * Builds the order-creation request sent to ORDER_SERVER_URL rather than the business server, with
 * WeixinPayOrderCreateResponse as the reply. The constructor presets channel to "goods". Every
 * optional String setter skips null or empty values, so unset keys are left out.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 微信支付
 */

public class WeixinPayOrderCreateParam extends BaseApiParam {
    /**
     * Presetting "goods" means a request that never calls setChannel, or calls it with empty text,
     * still carries a channel.
     */
    public WeixinPayOrderCreateParam() {
        setParam("channel", "goods");
    }

    @Override
    protected String getRestUrl() {
        return Url.ORDER_SERVER_URL + "/api/order.wechat.create";
    }

    @Override
    public Class getResponseClazz() {
        return WeixinPayOrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * gid and session are added only when they hold text.
     */
    public void setGid(String gid) {
        if (!TextUtils.isEmpty(gid))
            setParam("gid", gid);
    }

    public void setSession(String session) {
        if (!TextUtils.isEmpty(session))
            setParam("session", session);
    }

    /**
     * The phone value is sent under the key "mobile", not "phone".
     */
    public void setPhone(String phone) {
        if(!TextUtils.isEmpty(phone))
           setParam("mobile", phone);
    }

    /**
     * The message is sent under the key "remark".
     */
    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg))
            setParam("remark", msg);
    }

    /**
     * A null or empty channel leaves the preset "goods" in place, and any other value is set under
     * the same key.
     */
    public void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel))
            setParam("channel", channel);
    }


}
