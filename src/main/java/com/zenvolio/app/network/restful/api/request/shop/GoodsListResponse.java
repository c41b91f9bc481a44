/*
 * Response for a goods list, with one brand image string in brand_image and the Goods entries in
 * goods_info, both exposed through getters.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class GoodsListResponse extends AbstractResponse {
    private String brand_image;
    private List<Goods> goods_info;

    public String getBrand_image() {
        return brand_image;
    }

    public List<Goods> getGoods_info() {
        return goods_info;
    }
}
