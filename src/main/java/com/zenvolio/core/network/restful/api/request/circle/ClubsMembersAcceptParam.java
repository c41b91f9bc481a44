/*
 * Builds the request that accepts a club membership. getParams copies rid, cid and verifyCode into
 * the inherited params map, the URL has no placeholders, and the reply is read as
 * ClubsMembersAcceptResponse. It sends the same keys as ClubMemberAgreeInviteParam apart from
 * toRid, and to a different path.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ClubsMembersAcceptParam extends AbstractParam {
	/**
	 * 报名ID
	 */
	private Long apiRid;
	/**
	 * 圈子ID
	 */
	private Long apiCid;
	/**
	 * 邀请码
	 */
	private String apiVerifyCode;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/members/accept";
	}
	
	public ClubsMembersAcceptParam(String udid) {
		super(udid); 
	}
	/**
	 * 报名ID
	 */
	public void setApiRid(Long value) {
		this.apiRid = value;
	}
	/**
	 * 报名ID
	 * @return
	 */
	public Long getApiRid() {
		return this.apiRid;
	}
	/**
	 * 圈子ID
	 */
	public void setApiCid(Long value) {
		this.apiCid = value;
	}
	/**
	 * 圈子ID
	 * @return
	 */
	public Long getApiCid() {
		return this.apiCid;
	}
	/**
	 * 邀请码
	 */
	public void setApiVerifyCode(String value) {
		this.apiVerifyCode = value;
	}
	/**
	 * 邀请码
	 * @return
	 */
	public String getApiVerifyCode() {
		return this.apiVerifyCode;
	}
	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<String, String> getParams() {
		// Null fields are sent as empty strings; leaving verifyCode unset still puts a verifyCode
		// key with an empty value in the map.
		if(this.apiRid != null){
			this.setParam("rid", this.valueToString(this.apiRid));
		} else {
			this.setParam("rid", "");
		}
		if(this.apiCid != null){
			this.setParam("cid", this.valueToString(this.apiCid));
		} else {
			this.setParam("cid", "");
		}
		if(this.apiVerifyCode != null){
			this.setParam("verifyCode", this.valueToString(this.apiVerifyCode));
		} else {
			this.setParam("verifyCode", "");
		}
		return this.params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return this.pathParams;
	}

	@Override
	public Class<ClubsMembersAcceptResponse> getResponseClazz() {
		return ClubsMembersAcceptResponse.class;
	}

	@Override
	public int getMethod() {
		// Returns 1, like the other requests here that send their inputs as params.
		return 1;
	}

}
