/*
 * Lists GoodsTypeBean entries, each holding a name, a type_id and a parent_id.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

public class GoodsTypeResponse extends AbstractResponse {
    /**
     * goods_type has no setter or initializer, so it stays null unless assigned outside this
     * class.
     */
    private List<GoodsTypeBean> goods_type;

    public List<GoodsTypeBean> getGoods_type() {
        return goods_type;
    }

    /**
     * A static nested serializable bean that needs no enclosing GoodsTypeResponse instance. Only
     * name has a setter.
     */
    public static class GoodsTypeBean implements Serializable {
        private String name;
        /**
         * type_id and parent_id are read-only here and default to 0.
         */
        private long type_id;
        private long parent_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getType_id() {
            return type_id;
        }

        public long getParent_id() {
            return parent_id;
        }
    }
}
