/*
 * Builds the paged list request for recommendation texts of one goods item at
 * /shop/recommend/list. Each numeric setter turns its value into decimal text before handing it to
 * setParam.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 获取推荐词列表
 *
 */

public class RecommendWordsParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/recommend/list";
    }

    @Override
    public Class getResponseClazz() {
        return RecommendWordsResponse.class;
    }

    public void setIid(long iid){
        setParam("iid", String.valueOf(iid));
    }
    public void setRid(long rid){
        setParam("rid", String.valueOf(rid));
    }
    public void setGoodsId(long goodsId){
        setParam("goodsId", String.valueOf(goodsId));
    }
    /**
     * Paging is passed as given; for example size 20 and number 2 are sent as "20" and "2".
     */
    public void setPageSize(int size){
        setParam("pageSize", String.valueOf(size));
    }
    public void setPageNumber(int number){
        setParam("pageNumber", String.valueOf(number));
    }
}
