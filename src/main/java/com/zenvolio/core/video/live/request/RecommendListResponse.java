/*
 * Response type that carries a list of BusinessItem entries in the field t; getT returns that list
 * as held.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.BusinessItem;
import java.util.List;

public class RecommendListResponse extends AbstractResponse {
    private List<BusinessItem> t;

    public List<BusinessItem> getT() {
        return t;
    }
}
