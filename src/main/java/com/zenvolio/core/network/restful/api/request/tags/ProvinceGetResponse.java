/*
 * Holds a list of strings, read and replaced through getData and setData.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ProvinceGetResponse extends AbstractResponse {
    /**
     * Null until setData is called, since the field has no initializer.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
