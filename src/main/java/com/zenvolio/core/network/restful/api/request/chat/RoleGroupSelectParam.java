/*
 * Builds a role group selection by role name and cid, both carried in the URL. The template from
 * getRestUrl has {roleName} and {cid} placeholders, getPathParams fills the inherited pathParams
 * map under those keys, and getParams returns the inherited map unchanged. Unlike the create and
 * destroy requests, cid here travels as a path param, and the reply type is
 * RoleGroupSelectResponse.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RoleGroupSelectParam extends AbstractParam {
	/**
	 * 目标用户roleName
	 */
	private String apiRoleName;
	/**
	 * 目标圈子
	 */
	private String apiCid;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/role/group/select?&roleName={roleName}&cid={cid}";
	}
	
	public RoleGroupSelectParam(String udid) {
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
	/**
	 * 目标圈子
	 */
	public void setApiCid(String value) {
		this.apiCid = value;
	}
	/**
	 * 目标圈子
	 * @return
	 */
	public String getApiCid() {
		return this.apiCid;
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
		// Each null field maps to an empty string, so both keys are always set.
		if(this.apiRoleName != null){
			this.setPathParams("roleName", this.valueToString(this.apiRoleName));
		} else {
			this.setPathParams("roleName", "");
		}
		if(this.apiCid != null){
			this.setPathParams("cid", this.valueToString(this.apiCid));
		} else {
			this.setPathParams("cid", "");
		}
		return this.pathParams;
	}

	@Override
	public Class<RoleGroupSelectResponse> getResponseClazz() {
		return RoleGroupSelectResponse.class;
	}

	@Override
	public int getMethod() {
		return 0;
	}

}
