/*
 * A reply carrying a list of BusinessItem entries under data, plus the fields every
 * AbstractResponse shares.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.BusinessItem;
import java.util.List;

public class BusinessListResponse extends AbstractResponse {
    private List<BusinessItem> data;

    public List<BusinessItem> getData() {
        return data;
    }
}
