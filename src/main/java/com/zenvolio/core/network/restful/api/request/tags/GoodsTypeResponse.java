package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

public class GoodsTypeResponse extends AbstractResponse {
    private List<GoodsTypeBean> goods_type;

    public List<GoodsTypeBean> getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(List<GoodsTypeBean> goods_type) {
        this.goods_type = goods_type;
    }

    public static class GoodsTypeBean implements Serializable {
        private String name;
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

        public void setType_id(long type_id) {
            this.type_id = type_id;
        }

        public long getParent_id() {
            return parent_id;
        }

        public void setParent_id(long parent_id) {
            this.parent_id = parent_id;
        }
    }
}
