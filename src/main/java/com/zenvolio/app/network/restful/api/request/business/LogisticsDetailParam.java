/*
 * Queries shipment tracking from the business server by carrier company and transport number,
 * along with iid, and parses the result into LogisticsDetailResponse. Unlike most requests in this
 * package, it sets no rid.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class LogisticsDetailParam extends BaseApiParam{
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/logistics/query";
    }

    @Override
    public Class getResponseClazz() {
        return LogisticsDetailResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null)
            params.put("iid","");
        else
            params.put("iid",iid);
    }

    public void setCompany(String company){
        // Each setter here stores an empty string for null, so its key exists once the setter
        // runs.
        if(company==null)
            params.put("company","");
        else
            params.put("company",company);
    }
    public void setTransportNumber(String transportNumber){
        if(transportNumber==null)
            params.put("transportNumber","");
        else
            params.put("transportNumber",transportNumber);
    }
}
