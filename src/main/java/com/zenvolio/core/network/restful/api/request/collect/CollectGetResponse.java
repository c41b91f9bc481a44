/*
 * Holds a list of Collect records.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CollectGetResponse extends AbstractResponse {
    /**
     * No initializer and no setter, so the list is null unless assigned elsewhere.
     */
    private List<Collect> collects;

    public List<Collect> getCollects() {
        return collects;
    }
}
