/*
 * Describes the myTeam1 query on the business server. getRestUrl supplies the endpoint,
 * getResponseClazz names MyTeamResponse as the reply type, and the setters fill the inherited
 * params. It matches MyTeamParam except for the path and the extra queryRid value.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * 获取我的团队
 */

public class MyTeam1Param extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/myTeam1/get";
    }

    @Override
    public Class getResponseClazz() {
        return MyTeamResponse.class;
    }

    /**
     * A null iid is stored as an empty string, so the iid key still gets a value.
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
     * Page size and number are sent as decimal text, for example 20 becomes "20".
     */
    public void setPageSize(int size) {
        params.put("pageSize",String.valueOf(size));
    }

    public void setPageNumber(int number) {
        params.put("pageNumber",String.valueOf(number));
    }

    /**
     * queryRid is a long sent as decimal text, for example 1001 becomes "1001".
     */
    public void setQueryRid(long queryRid){
        params.put("queryRid",String.valueOf(queryRid));
    }
}
