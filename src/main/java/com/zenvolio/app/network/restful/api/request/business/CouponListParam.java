/*
 * Lists coupons from the business server for the user given by iid and rid. Results are filtered
 * by status, paged by pageSize and pageNumber, and parsed into CouponListResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CouponListParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/coupon/list";
    }

    @Override
    public Class getResponseClazz() {
        return CouponListResponse.class;
    }
    /**
     * Every instance starts with channel "goods", and no setter here changes it.
     */
    public CouponListParam(){
        setParam("channel","goods");
    }
    public void setIid(long iid) {
        setParam("iid",String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid",String.valueOf(rid));
    }
    public void setStatus(int status) {
        setParam("status",String.valueOf(status));
    }
    /**
     * The paging values go straight into the inherited params map, while the other keys go through
     * setParam.
     */
    public void setPageSize(int pageSize) {
        params.put("pageSize",String.valueOf(pageSize));
    }

    public void setPageNumber(int pageNumber) {
        params.put("pageNumber",String.valueOf(pageNumber));
    }

}
