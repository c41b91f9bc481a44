/*
 * Builds a profile lookup whose URL is a template with rid, nickname and interestId placeholders.
 * Setters only keep values in fields, and getPathParams fills the placeholders from them when it
 * is called. A value set after that call is not seen until getPathParams runs again.
 */
package com.zenvolio.app.network.restful.api.request.profile;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

import java.util.Map;

public class RolesProfileParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        // Each {name} placeholder here must match a key that getPathParams sets.
        return Url.HEAD_SERVER_URL + "/v1/roles/profile?rid={rid}&nickname={nickname}&interestId={interestId}&";
    }

    @Override
    public Class getResponseClazz() {
        return RolesProfileResponse.class;
    }

    private Long apiRid;
    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }
    public Long getApiRid() {
        return apiRid;
    }
    private String apiNickname;
    public void setApiNickname(String apiNickname) {
        this.apiNickname = apiNickname;
    }
    public String getApiNickname() {
        return apiNickname;
    }
    private Long apiInterestId;
    public void setApiInterestId(Long apiInterestId) {
        this.apiInterestId = apiInterestId;
    }
    public Long getApiInterestId() {
        return apiInterestId;
    }
    @Override
    public Map<String, String> getPathParams() {
        if(apiRid!=null){
            this.setPathParams("rid",valueToString(apiRid));
        }else{
            this.setPathParams("rid","");
        }
        if(apiNickname!=null){
            this.setPathParams("nickname",valueToString(apiNickname));
        }else{
            this.setPathParams("nickname","");
        }
        if(apiInterestId!=null){
            this.setPathParams("interestId",valueToString(apiInterestId));
        }else{
            this.setPathParams("interestId","");
        }
        return this.pathParams;
    }
    @Override
    public int getMethod() {
        return 0;
    }
}
