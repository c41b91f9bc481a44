/*
 * Asks the business server to clear the browse-record history for the user given by iid and rid,
 * expecting only a generic ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class ClearFootParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/browse/record/clear";

    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }


    public void setIid(String iid) {
        // A null argument is stored as an empty string rather than omitted.
        if (iid == null)
            params.put("iid", "");
        else
            params.put("iid", iid);
    }

    public void setRid(String rid) {
        if (rid == null)
            params.put("rid", "");
        else
            params.put("rid", rid);
    }
}
