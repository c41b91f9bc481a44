/*
 * Response for a running ranking. data is the list of RunRankBean rows, and data1 is a small
 * nested object for the user's own entry.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.app.module.running.bean.RunRankBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * data is the ranking, data1 the user's own place in it (idx 0 when not ranked).
 */
public class RankResponse extends AbstractResponse {
    private List<RunRankBean> data;
    private Data1 data1;

    public List<RunRankBean> getData() {
        return data;
    }

    public Data1 getData1() {
        return data1;
    }

    /**
     * Nested holder with a single int, idx, read through getIdx; it keeps no other fields of the
     * user's entry.
     */
    public static class Data1 {
        private int idx;

        public int getIdx() {
            return idx;
        }
    }
}
