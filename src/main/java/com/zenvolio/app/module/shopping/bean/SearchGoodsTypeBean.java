/*
 * A goods category with a sample of its goods, read-only, as search results group them.
 */
package com.zenvolio.app.module.shopping.bean;

import java.util.List;

/**
 * A goods category with a few of its goods.
 */
public class SearchGoodsTypeBean {
    private long type_id;
    private String name;
    /**
     * Items of the plain list type Goods.
     */
    private List<Goods> goods;

    public long getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public List<Goods> getGoods() {
        return goods;
    }
}
