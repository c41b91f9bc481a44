/*
 * Collects the fields of a payment order request. Each setter writes its value straight into the
 * inherited param map through setParam, so the class keeps no fields, and the URL and response
 * type come from fixed values.
 */
package com.zenvolio.app.network.restful.api.request.pay;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * It has no tag constructor, unlike the running requests, so the implicit no-argument constructor
 * is used.
 */
public class AliPayOrderParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.CREATE_ORDER_URL;
    }

    @Override
    public Class getResponseClazz() {
        return AliPayOrderResponse.class;
    }

    public void setIid(String iid){
        setParam("iid",iid);
    }

    /**
     * The value is stored under the key rid, not roleId.
     */
    public void setRoleId(String rid){
        setParam("rid",rid);
    }

    public void setChannel(String channel){
        setParam("channel",channel);
    }

    public void setGid(String gid){
        setParam("gid",gid);
    }

    public void setMobile(String mobile){
        setParam("mobile",mobile);
    }

    public void setRemark(String remark){
        setParam("remark",remark);
    }

    public void setDesc(String desc){
        setParam("desc",desc);
    }

    public void setSession(String session){
        setParam("session",session);
    }

}
