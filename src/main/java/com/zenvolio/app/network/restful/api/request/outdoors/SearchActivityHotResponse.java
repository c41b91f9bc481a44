/*
 * Wraps the HotObj items under objs; getObjs returns the stored list, null if unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SearchActivityHotResponse extends AbstractResponse {
    private List<HotObj> objs;

    public List<HotObj> getObjs() {
        return objs;
    }
}
