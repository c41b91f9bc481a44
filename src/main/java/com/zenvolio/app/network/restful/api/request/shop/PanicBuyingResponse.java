/*
 * Response for flash-sale goods, holding only the secKillGoods list of SecKillGoodsBean entries.
 * Each entry carries its times twice: as longs in startTime and endTime, and as strings in
 * strStartTime and strEndTime. A screen can show the strings directly and compute with the longs.
 * No field has a setter, so entries are read-only once built.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * Flash sales. status 1 is on sale, 3 about to start, 4 ended.
 */
public class PanicBuyingResponse extends AbstractResponse {
    private List<SecKillGoodsBean> secKillGoods;

    public List<SecKillGoodsBean> getSecKillGoods() {
        return secKillGoods;
    }

    /**
     * One flash-sale item. The offer id differs from goodsId, and goodsPrice and sellPrice are
     * separate doubles. goodsNum and saleCount are separate int counts, so neither one is derived
     * from the other here.
     */
    public static class SecKillGoodsBean {
        private long id;
        private long goodsId;
        private String goodsName;
        private String goodsImage;
        private double goodsPrice;
        private double sellPrice;
        private int goodsNum;
        private int saleCount;
        /**
         * status is a plain int code; this class does no checking, so any value outside the
         * documented ones passes through to callers unchanged.
         */
        private int status;
        private long startTime;
        private long endTime;
        private String strStartTime;
        private String strEndTime;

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

        public int getGoodsNum() {
            return goodsNum;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public int getStatus() {
            return status;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getStrStartTime() {
            return strStartTime;
        }

        public String getStrEndTime() {
            return strEndTime;
        }
    }
}
