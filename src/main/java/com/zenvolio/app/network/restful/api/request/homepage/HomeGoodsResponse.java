/*
 * Wraps the goods list for the home page as GoodsDetails items; getGoods_info returns the stored
 * list itself, null if unset.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class HomeGoodsResponse extends AbstractResponse {
    private List<GoodsDetails> goods_info;

    public List<GoodsDetails> getGoods_info() {
        return goods_info;
    }
}
