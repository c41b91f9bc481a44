/*
 * Wraps SearchObj results under objs; getObjs returns the stored list itself, or null if unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SearchActivitySearchResponse extends AbstractResponse {
    private List<SearchObj> objs;

    public List<SearchObj> getObjs() {
        return objs;
    }
}
