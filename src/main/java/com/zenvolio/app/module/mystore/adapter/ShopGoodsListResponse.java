/*
 * Server reply carrying a list of Goods under data; getData returns that list itself, or null when
 * absent.
 */
package com.zenvolio.app.module.mystore.adapter;

import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ShopGoodsListResponse extends AbstractResponse {
    private List<Goods> data;

    public List<Goods> getData() {
        return data;
    }
}
