/*
 * Updates an existing order on the business server, identified by id for the user in iid and rid.
 * It sends new number and status values and reads a plain ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class IndentUpdateParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/indent/update";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(long iid) {
        params.put("iid",String.valueOf(iid));
    }

    public void setRid(long rid) {
        params.put("rid",String.valueOf(rid));
    }

    public void setId(long id) {
        params.put("id",String.valueOf(id));
    }
    public void setNumber(int number) {
        // Numeric fields are written as decimal strings with no range check, so 0 or negative
        // values pass through.
        params.put("number",String.valueOf(number));
    }
    public void setStatus(int status) {
        params.put("status",String.valueOf(status));
    }
}
