/*
 * Builds a request whose URL is the head server base plus a fixed interest tags path, sends iid
 * and rid as string parameters, and names InterestInterestGetTagsWithRoleProfileResponse as the
 * class the reply is parsed into.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class InterestInterestGetTagsWithRoleProfileParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.HEAD_SERVER_URL +
                "/v1/interest/interest/get/tags/with/role/v2";
    }

    @Override
    public Class getResponseClazz() {
        return InterestInterestGetTagsWithRoleProfileResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }
}
