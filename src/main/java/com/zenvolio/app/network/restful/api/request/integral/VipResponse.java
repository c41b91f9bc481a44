/*
 * Splits membership info into two nested parts that are read separately: Data with the member's
 * number, title and time fields, and Data1 with the level's texts, images and rebate. Callers must
 * null-check getData1 before reading any level field. Both classes expose getters only.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data is the user's membership, data1 its level; data1 is null for a user who is no member.
 */
public class VipResponse extends AbstractResponse {
    private Data data;
    private Data1 data1;

    public Data getData() {
        return data;
    }

    public Data1 getData1() {
        return data1;
    }

    /**
     * Its primitive fields read 0 when unset; title and vip_no may be null.
     */
    public static class Data {
        private String title;
        private String vip_no;
        /**
         * An int flag rather than a boolean, so callers compare it with a number; invalid_time is
         * a long that stays 0 if unset.
         */
        private int is_lifelong;
        private long invalid_time;
        private long update_time;

        public String getTitle() {
            return title;
        }

        public String getVip_no() {
            return vip_no;
        }

        public int getIs_lifelong() {
            return is_lifelong;
        }

        public long getInvalid_time() {
            return invalid_time;
        }

        public long getUpdate_time() {
            return update_time;
        }
    }

    public static class Data1 {
        private String level_title;
        private String weal_desc;
        private String vip_welfare;
        private String card_url;
        private String card_logo;
        /**
         * A float, so a rebate such as 0.95 comes back as a close binary approximation; round
         * before showing it or multiplying a price by it.
         */
        private float rebate;

        public String getLevel_title() {
            return level_title;
        }

        public String getWeal_desc() {
            return weal_desc;
        }

        public String getVip_welfare() {
            return vip_welfare;
        }

        public String getCard_url() {
            return card_url;
        }

        public String getCard_logo() {
            return card_logo;
        }

        public float getRebate() {
            return rebate;
        }
    }
}
