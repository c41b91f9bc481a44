/*
 * Builds a role group lookup by role name, sent in the URL. getRestUrl returns a template with a
 * {roleName} placeholder, getPathParams fills the inherited pathParams map under that key,
 * getParams adds nothing, and the reply type is RoleGroupQueryResponse.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RoleGroupQueryParam extends AbstractParam {
	/**
	 * 目标用户roleName
	 */
	private String apiRoleName;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/role/group/query?&roleName={roleName}";
	}
	
	public RoleGroupQueryParam(String udid) {
		super(udid); 
	}
	/**
	 * 目标用户roleName
	 */
	public void setApiRoleName(String value) {
		this.apiRoleName = value;
	}
	/**
	 * 目标用户roleName
	 * @return
	 */
	public String getApiRoleName() {
		return this.apiRoleName;
	}
	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<String, String> getParams() {
		return this.params;
	}

	@Override
	public Map<String, String> getPathParams() {
		// A null role name is passed as an empty string, so the placeholder key is present in the
		// map on every call.
		if(this.apiRoleName != null){
			this.setPathParams("roleName", this.valueToString(this.apiRoleName));
		} else {
			this.setPathParams("roleName", "");
		}
		return this.pathParams;
	}

	@Override
	public Class<RoleGroupQueryResponse> getResponseClazz() {
		return RoleGroupQueryResponse.class;
	}

	@Override
	public int getMethod() {
		return 0;
	}

}
