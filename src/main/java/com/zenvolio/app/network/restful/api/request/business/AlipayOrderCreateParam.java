/*
 * Builds the request that creates an order on the order server's alipay create endpoint, and
 * parses the reply as AlipayOrderCreateResponse. The constructor seeds channel as "goods".
 * setChannel overwrites it only when given a non-empty value, so null or "" keeps the default.
 * Callers fill the other fields through the setters before sending.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class AlipayOrderCreateParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.ORDER_SERVER_URL + "/api/order.alipay.create";
    }

    @Override
    public Class getResponseClazz() {
        return AlipayOrderCreateResponse.class;
    }
    public AlipayOrderCreateParam(){
        setParam("channel","goods");
    }

    public void setIid(long iid) {
        setParam("iid",String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }
    public void setGid(String gid) {
        // An empty or null gid leaves the key unset rather than sending a blank value.
        if(!TextUtils.isEmpty(gid)) {
            setParam("gid", gid);
        }
    }
    public void setSession(String session){
        if(!TextUtils.isEmpty(session))
            setParam("session",session);
    }
    public void setPhone(String phone){
        // Unlike the neighbouring setters, mobile is stored even when null or empty.
        setParam("mobile",phone);
    }
    public void setMessage(String message){
        if(!TextUtils.isEmpty(message))
            setParam("remark",message);
    }
    public void setChannel(String channel){
        if(!TextUtils.isEmpty(channel))
            setParam("channel",channel);
    }
}
