/*
 * Pairs a card's configuration, Conf, with its list of RechargeRule prices, both read-only through
 * getters. Conf keeps vip_welfare, card_url and infos as raw strings, so readers parse them and
 * must handle null.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.util.List;

/**
 * A VIP card on sale: its configuration and its price rules. vip_welfare is a JSON list of
 * VipPrivilegeBean, card_url a JSON card style, infos the member form.
 */
public class VipCard {
    private Conf conf;
    /**
     * Returned as stored, so calling setSelect on a rule changes this card's own rule objects.
     */
    private List<RechargeRule> rules;

    public Conf getConf() {
        return conf;
    }

    public List<RechargeRule> getRules() {
        return rules;
    }

    /**
     * Static nested, so it can be created without a VipCard.
     */
    public static class Conf {
        private long id;
        private String level_title;
        private String weal_desc;
        private String vip_welfare;
        private String card_url;
        private String card_logo;
        private String infos;
        /**
         * A float keeps about seven significant digits, so compare it with a tolerance rather than
         * ==.
         */
        private float rebate;

        public long getId() {
            return id;
        }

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

        public String getInfos() {
            return infos;
        }

        public float getRebate() {
            return rebate;
        }
    }
}
