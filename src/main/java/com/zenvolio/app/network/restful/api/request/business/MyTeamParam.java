/*
 * Describes the myTeam query on the business server, with MyTeamResponse as the reply type.
 * Callers fill the identity and paging values through the setters, which write straight into the
 * inherited params.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 获取我的团队
 */

public class MyTeamParam extends BaseApiParam {
    /**
     * Nothing is preset here, so the request carries only the values later set through the
     * setters.
     */
    public MyTeamParam() {

    }

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/myTeam/get";
    }

    @Override
    public Class getResponseClazz() {
        return MyTeamResponse.class;
    }

    /**
     * A null iid or rid is stored as an empty string rather than skipped.
     */
    public void setIid(String iid) {
        if(iid == null) {
            params.put("iid","");
        }else {
            params.put("iid",iid);
        }
    }


    public void setRid(String rid) {
        if(rid == null) {
            params.put("rid","");
        }else {
            params.put("rid",rid);
        }
    }

    /**
     * Both paging values go out as decimal text, so page 1 of 10 becomes "1" and "10".
     */
    public void setPageSize(int size) {
        params.put("pageSize",String.valueOf(size));
    }

    public void setPageNumber(int number) {
        params.put("pageNumber",String.valueOf(number));
    }
}
