/*
 * Builds a request to SEARCH_GOODS_TYPE_URL that carries iid, rid and typeId as caller-supplied
 * strings, and parses the reply into SearchGoodsTypeResponse.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class SearchGoodsTypeParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.SEARCH_GOODS_TYPE_URL;
    }

    @Override
    public Class getResponseClazz() {
        return SearchGoodsTypeResponse.class;
    }

    public void setIid(String iid){
        setParam("iid", iid);
    }
    public void setRid(String rid){
        setParam("rid", rid);
    }
    /**
     * typeId is stored as given; nothing here checks its format.
     */
    public void setTypeId(String typeId){
        setParam("typeId", typeId);
    }
}
