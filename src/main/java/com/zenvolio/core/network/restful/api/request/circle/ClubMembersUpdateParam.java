/*
 * Builds the request that changes one member's club role. getParams copies cid, modifyRid and
 * clubRole into the inherited params map under those keys, the URL has no placeholders, and the
 * reply is read as the generic ApiResponse. The numeric fields are turned into strings by the
 * inherited valueToString only when getParams runs, so the setters must be called before it.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ClubMembersUpdateParam extends AbstractParam {
	/**
	 * 目标圈子
	 */
	private Long apiCid;
	/**
	 * 要修改的用户的RID
	 */
	private Long apiModifyRid;
	/**
	 * 角色值
	 */
	private Integer apiClubRole;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/club/members/update";
	}
	
	public ClubMembersUpdateParam(String udid) {
		super(udid); 
	}
	/**
	 * 目标圈子
	 */
	public void setApiCid(Long value) {
		this.apiCid = value;
	}
	/**
	 * 目标圈子
	 * @return
	 */
	public Long getApiCid() {
		return this.apiCid;
	}
	/**
	 * 要修改的用户的RID
	 */
	public void setApiModifyRid(Long value) {
		this.apiModifyRid = value;
	}
	/**
	 * 要修改的用户的RID
	 * @return
	 */
	public Long getApiModifyRid() {
		return this.apiModifyRid;
	}
	/**
	 * 角色值
	 */
	public void setApiClubRole(Integer value) {
		this.apiClubRole = value;
	}
	/**
	 * 角色值
	 * @return
	 */
	public Integer getApiClubRole() {
		return this.apiClubRole;
	}
	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<String, String> getParams() {
		// Nulls become empty strings, so a caller that sets only cid and modifyRid still sends a
		// clubRole key, with an empty value.
		if(this.apiCid != null){
			this.setParam("cid", this.valueToString(this.apiCid));
		} else {
			this.setParam("cid", "");
		}
		if(this.apiModifyRid != null){
			this.setParam("modifyRid", this.valueToString(this.apiModifyRid));
		} else {
			this.setParam("modifyRid", "");
		}
		if(this.apiClubRole != null){
			this.setParam("clubRole", this.valueToString(this.apiClubRole));
		} else {
			this.setParam("clubRole", "");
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
