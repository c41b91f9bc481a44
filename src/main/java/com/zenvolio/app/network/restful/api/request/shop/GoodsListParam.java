/*
 * Request parameters for the paged, sortable list at Url.SHOP_GOODS_LIST, answered as
 * GoodsListResponse. Every setter takes a ready-made string and hands it to setParam unchanged, so
 * callers format numbers such as the page size themselves.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class GoodsListParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.SHOP_GOODS_LIST;
    }

    @Override
    public Class getResponseClazz() {
        return GoodsListResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    public void setRid(String rid) {
        setParam("rid", rid);
    }

    /**
     * The parameter key is spelled "sortColumn", not as the method name is.
     */
    public void setSortColum(String sortColum) {
        setParam("sortColumn", sortColum);
    }

    public void setSortType(String sortType) {
        setParam("sortType", sortType);
    }

    /**
     * Paging values are strings too, e.g. "20" for the size and "1" for the number.
     */
    public void setPageSize(String pageSize) {
        setParam("pageSize", pageSize);
    }

    public void setPageNumber(String pageNumber) {
        setParam("pageNumber", pageNumber);
    }

    //商品类型ID
    public void setTypeId(String typeId) {
        setParam("typeId", typeId);
    }

    public void setBrandId(String brandId) {
        setParam("brandId", brandId);
    }
}
