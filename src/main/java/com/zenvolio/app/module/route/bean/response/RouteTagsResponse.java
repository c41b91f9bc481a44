/*
 * Reply whose data is a plain list of tag strings, beside the fields AbstractResponse already
 * holds.
 */
package com.zenvolio.app.module.route.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RouteTagsResponse extends AbstractResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
