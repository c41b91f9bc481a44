/*
 * Wraps the goods categories offered to search as SearchGoodsTypeBean items; getGoods_type returns
 * the stored list itself, null if unset.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.shopping.bean.SearchGoodsTypeBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SearchGoodsTypeResponse extends AbstractResponse {
    private List<SearchGoodsTypeBean> goods_type;

    public List<SearchGoodsTypeBean> getGoods_type() {
        return goods_type;
    }
}
