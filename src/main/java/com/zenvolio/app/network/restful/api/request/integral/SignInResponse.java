/*
 * Pairs a points summary with the list of sign-in details. Both parts are returned as stored, so
 * either can be null if never set. T1 holds only primitives, so its missing values read as 0.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * t1 sums up the user's points and sign-ins, t2 lists the sign-ins.
 */
public class SignInResponse extends AbstractResponse {
    private T1 t1;
    private List<SignInDetailsBean> t2;

    public T1 getT1() {
        return t1;
    }

    public List<SignInDetailsBean> getT2() {
        return t2;
    }

    /**
     * Has only getters. The two coin totals are kept apart, so a combined balance must be summed
     * by the caller; todaySignCount is an int while totalSignCount is a long.
     */
    public static class T1 {
        private long give_coin;
        private long recharge_coin;
        private long totalSignCount;
        private int todaySignCount;

        public long getGive_coin() {
            return give_coin;
        }

        public long getRecharge_coin() {
            return recharge_coin;
        }

        public long getTotalSignCount() {
            return totalSignCount;
        }

        public int getTodaySignCount() {
            return todaySignCount;
        }
    }
}
