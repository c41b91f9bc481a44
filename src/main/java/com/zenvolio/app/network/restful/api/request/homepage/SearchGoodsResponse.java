/*
 * Wraps goods search results as Goods items, unlike the home goods list, which uses GoodsDetails;
 * getGoods_info returns the stored list.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SearchGoodsResponse extends AbstractResponse {
    private List<Goods> goods_info;

    public List<Goods> getGoods_info() {
        return goods_info;
    }
}
