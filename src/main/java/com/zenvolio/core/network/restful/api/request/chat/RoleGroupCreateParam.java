/*
 * Builds the role group creation request. The single cid string set by setApiCid goes into the
 * inherited params map under "cid" when getParams runs, the URL has no placeholders, and the reply
 * is read as the generic ApiResponse. Set cid before calling getParams.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class RoleGroupCreateParam extends AbstractParam {
	/**
	 * 目标圈子
	 */
	private String apiCid;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/role/group/create";
	}
	
	public RoleGroupCreateParam(String udid) {
		super(udid); 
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
		// A null cid is sent as an empty string rather than left out.
		if(this.apiCid != null){
			this.setParam("cid", this.valueToString(this.apiCid));
		} else {
			this.setParam("cid", "");
		}
		return this.params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return this.pathParams;
	}

	@Override
	public Class<ApiResponse> getResponseClazz() {
		return ApiResponse.class;
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
