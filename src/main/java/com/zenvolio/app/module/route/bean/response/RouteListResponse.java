/*
 * Reply to a route list request: AbstractResponse's common fields plus a data list of Route beans,
 * read through getData.
 */
package com.zenvolio.app.module.route.bean.response;

import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RouteListResponse extends AbstractResponse {
    private List<Route> data;

    public List<Route> getData() {
        return data;
    }
}
