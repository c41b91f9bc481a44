/*
 * Takes the same eight keys as the Alipay order request and sets them the same way, through
 * setParam. It differs only in its endpoint constant and in reporting WeChatOrderResponse as its
 * response type.
 */
package com.zenvolio.app.network.restful.api.request.pay;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * It has no fields; the param map is its only state.
 */
public class WeChatPayOrderParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.CREATE_WEIXIN_ORDER_URL;
    }

    @Override
    public Class getResponseClazz() {
        return WeChatOrderResponse.class;
    }

    public void setIid(String iid){
        setParam("iid",iid);
    }

    /**
     * The key is rid, the same as in the Alipay request.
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
