/*
 * Holds a list of strings, read and replaced through getData and setData.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FeedSubjectListResponse extends AbstractResponse {
    /**
     * Null until setData runs, because the field has no initializer.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
