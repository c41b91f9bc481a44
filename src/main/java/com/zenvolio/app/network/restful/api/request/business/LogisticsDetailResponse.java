/*
 * Nests the LogisticsItem list one level down, so readers must check getResult and then getData
 * for null before use.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.LogisticsItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class LogisticsDetailResponse extends AbstractResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Exists only to mirror that extra level of nesting in the answer.
     */
    public static class Result {
        private List<LogisticsItem> data;

        public List<LogisticsItem> getData() {
            return data;
        }
    }
}
