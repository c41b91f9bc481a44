/*
 * Builds a member query for a club in which all five inputs travel in the URL rather than in
 * params. getRestUrl returns a template with {cid}, {clubRole}, {roleNickname}, {number} and
 * {queryTimestamp} placeholders, and getPathParams fills the inherited pathParams map under
 * exactly those names. getParams returns the inherited map without adding anything, and the reply
 * type is ClubsMembersResponse. The fields are read only when getPathParams runs, so set them
 * before that call.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ClubsMembersParam extends AbstractParam {
	/**
	 * 目标圈子
	 */
	private Long apiCid;
	/**
	 * 搜索圈子角色范围
	 */
	private Integer apiClubRole;
	/**
	 * 角色昵称
	 */
	private String apiRoleNickname;
	/**
	 * 返回结果数量
	 */
	private Integer apiNumber;
	/**
	 * 查询结果的角色的更新时间搜索起始范围
	 */
	private Long apiQueryTimestamp;
	
	@Override
	public String getRestUrl() {
		// Each {name} here pairs with a key set in getPathParams, so renaming one means renaming
		// the other.
		return Url.HEAD_SERVER_URL + "/v1/clubs/members?cid={cid}&clubRole={clubRole}&roleNickname={roleNickname}&number={number}&queryTimestamp={queryTimestamp}&";
	}
	
	public ClubsMembersParam(String udid) {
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
	 * 搜索圈子角色范围
	 */
	public void setApiClubRole(Integer value) {
		this.apiClubRole = value;
	}
	/**
	 * 搜索圈子角色范围
	 * @return
	 */
	public Integer getApiClubRole() {
		return this.apiClubRole;
	}
	/**
	 * 角色昵称
	 */
	public void setApiRoleNickname(String value) {
		this.apiRoleNickname = value;
	}
	/**
	 * 角色昵称
	 * @return
	 */
	public String getApiRoleNickname() {
		return this.apiRoleNickname;
	}
	/**
	 * 返回结果数量
	 */
	public void setApiNumber(Integer value) {
		this.apiNumber = value;
	}
	/**
	 * 返回结果数量
	 * @return
	 */
	public Integer getApiNumber() {
		return this.apiNumber;
	}
	/**
	 * 查询结果的角色的更新时间搜索起始范围
	 */
	public void setApiQueryTimestamp(Long value) {
		this.apiQueryTimestamp = value;
	}
	/**
	 * 查询结果的角色的更新时间搜索起始范围
	 * @return
	 */
	public Long getApiQueryTimestamp() {
		return this.apiQueryTimestamp;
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
		// Null fields become empty strings, so every placeholder key gets a value; with only cid
		// set, the other four keys map to an empty string.
		if(this.apiCid != null){
			this.setPathParams("cid", this.valueToString(this.apiCid));
		} else {
			this.setPathParams("cid", "");
		}
		if(this.apiClubRole != null){
			this.setPathParams("clubRole", this.valueToString(this.apiClubRole));
		} else {
			this.setPathParams("clubRole", "");
		}
		if(this.apiRoleNickname != null){
			this.setPathParams("roleNickname", this.valueToString(this.apiRoleNickname));
		} else {
			this.setPathParams("roleNickname", "");
		}
		if(this.apiNumber != null){
			this.setPathParams("number", this.valueToString(this.apiNumber));
		} else {
			this.setPathParams("number", "");
		}
		if(this.apiQueryTimestamp != null){
			this.setPathParams("queryTimestamp", this.valueToString(this.apiQueryTimestamp));
		} else {
			this.setPathParams("queryTimestamp", "");
		}
		return this.pathParams;
	}

	@Override
	public Class<ClubsMembersResponse> getResponseClazz() {
		return ClubsMembersResponse.class;
	}

	@Override
	public int getMethod() {
		// Returns 0, the value shared by the other classes here that carry their inputs as path
		// params.
		return 0;
	}

}
