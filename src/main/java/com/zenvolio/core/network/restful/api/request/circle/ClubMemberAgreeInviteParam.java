/*
 * Builds the request that accepts a club invitation. getParams copies the cid, rid and toRid
 * numbers and the verifyCode string into the inherited params map, the URL has no placeholders,
 * and the reply is read as ClubMemberAgreeInviteResponse. rid and toRid are separate Long fields
 * sent under distinct keys. getParams reads the fields only when it is called, so all setters
 * should run first.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ClubMemberAgreeInviteParam extends AbstractParam {
	/**
	 * 圈子ID
	 */
	private Long apiCid;
	/**
	 * 受邀用户报名的临时rid
	 */
	private Long apiRid;
	/**
	 * 邀请用户生成的真实的rid
	 */
	private Long apiToRid;
	/**
	 * 短信邀请码
	 */
	private String apiVerifyCode;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubMemberAgreeInvite";
	}
	
	public ClubMemberAgreeInviteParam(String udid) {
		super(udid); 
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
	 * 受邀用户报名的临时rid
	 */
	public void setApiRid(Long value) {
		this.apiRid = value;
	}
	/**
	 * 受邀用户报名的临时rid
	 * @return
	 */
	public Long getApiRid() {
		return this.apiRid;
	}
	/**
	 * 邀请用户生成的真实的rid
	 */
	public void setApiToRid(Long value) {
		this.apiToRid = value;
	}
	/**
	 * 邀请用户生成的真实的rid
	 * @return
	 */
	public Long getApiToRid() {
		return this.apiToRid;
	}
	/**
	 * 短信邀请码
	 */
	public void setApiVerifyCode(String value) {
		this.apiVerifyCode = value;
	}
	/**
	 * 短信邀请码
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
		// Every null input is sent as an empty string; with only cid and verifyCode set, rid and
		// toRid still appear as keys with empty values.
		if(this.apiCid != null){
			this.setParam("cid", this.valueToString(this.apiCid));
		} else {
			this.setParam("cid", "");
		}
		if(this.apiRid != null){
			this.setParam("rid", this.valueToString(this.apiRid));
		} else {
			this.setParam("rid", "");
		}
		if(this.apiToRid != null){
			this.setParam("toRid", this.valueToString(this.apiToRid));
		} else {
			this.setParam("toRid", "");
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
	public Class<ClubMemberAgreeInviteResponse> getResponseClazz() {
		return ClubMemberAgreeInviteResponse.class;
	}

	@Override
	public int getMethod() {
		// Returns 1, the same value as the other requests here that carry their inputs in params
		// rather than path params.
		return 1;
	}

}
