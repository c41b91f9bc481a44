/*
 * Builds the home page request at FINGER_HOME_URL and parses the reply into HomePageResponse. Each
 * setter stores its String as given under one key.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class HomePageParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.FINGER_HOME_URL;
    }

    @Override
    public Class getResponseClazz() {
        return HomePageResponse.class;
    }

    public void setIid(String iid){
        setParam("iid", iid);
    }
    /**
     * setRoleId writes under the key rid, the same key the other requests here set through setRid.
     */
    public void setRoleId(String roleId){
        setParam("rid", roleId);
    }

    public void setDistrictName(String districtName){
        setParam("districtName", districtName);
    }

    public void setType(String type){
        setParam("type", type);
    }
}
