/*
 * Builds the goods search request at SEARCH_GOODS_URL and parses the reply into
 * SearchGoodsResponse. It carries the same sorting and paging keys as the home goods request, plus
 * a content value. Every value is a String stored unchanged through setParam.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class SearchGoodsParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.SEARCH_GOODS_URL;
    }

    @Override
    public Class getResponseClazz() {
        return SearchGoodsResponse.class;
    }

    public void setIid(String iid){
        setParam("iid", iid);
    }

    /**
     * The key is sortColumn, even though the method is named setSortColum.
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
    public void setContent(String content){
        setParam("content", content);
    }
    public void setRid(String rid){
        setParam("rid", rid);
    }
}
