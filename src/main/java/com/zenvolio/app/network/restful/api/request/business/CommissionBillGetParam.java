/*
 * Requests one page of commission bill entries from the business server, parsed into
 * CommissionBillGetResponse. The caller supplies the user through iid and rid and the page through
 * pageSize and pageNumber.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CommissionBillGetParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/commission/list";
    }

    @Override
    public Class getResponseClazz() {
        return CommissionBillGetResponse.class;
    }

    public void setIid(String iid) {
        // Null maps to an empty string, keeping the key in the parameter map.
        if(iid==null)
            params.put("iid","");
        else
            params.put("iid",iid);
    }

    public void setRid(String rid){
        if(rid==null)
            params.put("rid","");
        else
            params.put("rid",rid);
    }
    public void setPageSize(int pageSize) {
        params.put("pageSize",String.valueOf(pageSize));
    }

    /**
     * pageNumber is converted with String.valueOf, so 3 is sent as "3", and no range is enforced.
     */
    public void setPageNumber(int pageNumber) {
        params.put("pageNumber",String.valueOf(pageNumber));
    }
}
