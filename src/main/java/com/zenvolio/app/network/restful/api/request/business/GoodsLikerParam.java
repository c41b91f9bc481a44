/*
 * Fetches the praise list from the business server for the item given by key, paged by pageNum.
 * The user is identified by iid and rid, and results arrive as a GoodsLikerResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GoodsLikerParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/praise/getList";
    }

    @Override
    public Class getResponseClazz() {
        return GoodsLikerResponse.class;
    }
    public GoodsLikerParam(){
        // type is fixed at "1" for each request built from this class; no setter here changes it.
        setParam("type","1");
    }
    public void setIid(long iid) {
        setParam("iid",String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }
    public void setKey(String key) {
        setParam("key",key);
    }

    public void setPageNum(int pageNum) {
        setParam("pageNum",String.valueOf(pageNum));
    }
}
