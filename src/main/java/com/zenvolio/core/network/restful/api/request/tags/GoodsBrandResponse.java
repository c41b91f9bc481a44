/*
 * Lists GoodsBrandBean entries, each with a long id and a name.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

public class GoodsBrandResponse extends AbstractResponse {
    /**
     * The field uses an underscore name, goods_brand, and its getter is named to match. It has no
     * setter or initializer, so it is null unless assigned elsewhere.
     */
    private List<GoodsBrandBean> goods_brand;

    public List<GoodsBrandBean> getGoods_brand() {
        return goods_brand;
    }

    /**
     * A static nested serializable bean, so it can be created without a GoodsBrandResponse
     * instance. id defaults to 0 and name to null.
     */
    public static class GoodsBrandBean implements Serializable {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
