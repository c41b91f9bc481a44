/*
 * Response for group-buy offers: discount lists Good entries, and currentTime is a single long for
 * the whole response. Using the response's own currentTime rather than the device clock keeps
 * every offer judged against one common instant. The class only carries values and does no
 * comparison itself.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Group buys; currentTime is the server's clock that their start and end times are compared with.
 */
public class GroupBuyingResponse extends AbstractResponse {
    private long currentTime;
    private List<Good> discount;

    public long getCurrentTime() {
        return currentTime;
    }

    public List<Good> getDiscount() {
        return discount;
    }

    /**
     * One group-buy offer, read-only. id identifies the offer and goodsId the product. The offer
     * also has two separate double prices, startTime and endTime as longs, an int count in
     * buyRoleNum and a boolean flag in joinGroup.
     */
    public static class Good {
        private long id;
        private long goodsId;
        private String goodsName;
        private String goodsImage;
        private double goodsPrice;
        private double sellPrice;
        /**
         * startTime and endTime are longs meant to be compared with the enclosing response's
         * currentTime, not with a local clock.
         */
        private long startTime;
        private long endTime;
        private int buyRoleNum;
        private boolean joinGroup;

        public long getId() {
            return id;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getBuyRoleNum() {
            return buyRoleNum;
        }

        public boolean isJoinGroup() {
            return joinGroup;
        }
    }
}
