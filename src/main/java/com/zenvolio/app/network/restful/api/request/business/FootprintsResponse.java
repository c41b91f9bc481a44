/*
 * Carries a list of GoodsFootprints entries in goods_info, a name kept as it is, read through
 * getGoods_info.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.GoodsFootprints;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FootprintsResponse extends AbstractResponse {
    private List<GoodsFootprints> goods_info;

    public List<GoodsFootprints> getGoods_info() {
        return goods_info;
    }
}
