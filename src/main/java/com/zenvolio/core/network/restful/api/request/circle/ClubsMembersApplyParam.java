/*
 * Builds the request that applies to join a club. getParams places the numeric cid under "cid" in
 * the inherited params map, the URL is fixed, and the reply is read as the generic ApiResponse.
 * Call setApiCid before getParams, which reads the field at call time.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubsMembersApplyParam extends AbstractParam {
	/**
	 * 圈子CID
	 */
	private Long apiCid;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/members/apply";
	}
	
	public ClubsMembersApplyParam(String udid) {
		super(udid); 
	}
	/**
	 * 圈子CID
	 */
	public void setApiCid(Long value) {
		this.apiCid = value;
	}
	/**
	 * 圈子CID
	 * @return
	 */
	public Long getApiCid() {
		return this.apiCid;
	}
	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<String, String> getParams() {
		// A null cid is sent as an empty string rather than omitted.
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
