/*
 * Builds the shop goods list request at SHOP_GOOD_URL and parses the reply into HomeGoodsResponse.
 * Every setter takes a String and stores it unchanged, so paging and sorting values must already
 * be text; passing "20" to setPageSize, for example, sends pageSize as 20.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class HomeGoodsParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.SHOP_GOOD_URL;
    }

    @Override
    public Class getResponseClazz() {
        return HomeGoodsResponse.class;
    }

    public void setRid(String rid){
        setParam("rid", rid);
    }
    public void setIid(String iid){
        setParam("iid", iid);
    }
    /**
     * The key written is sortColumn, spelled in full, unlike the method name.
     */
    public void setSortColum(String sortColumn){
        setParam("sortColumn", sortColumn);
    }
    public void setSortType(String sortType){
        setParam("sortType", sortType);
    }
    public void setPageSize(String pageSize){
        setParam("pageSize", pageSize);
    }
    public void setPageNumber(String pageNumber){
        setParam("pageNumber", pageNumber);
    }
}
