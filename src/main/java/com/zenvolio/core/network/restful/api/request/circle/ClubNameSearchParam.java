/*
 * Builds a paged club search by name and interest id, with all inputs sent in the URL. getRestUrl
 * returns a template with {clubName}, {interestId}, {pageNo} and {pageSize} placeholders,
 * getPathParams fills the inherited pathParams map under those names, and getParams returns the
 * inherited map unchanged. The reply type is ClubNameSearchResponse. Paging is left entirely to
 * the caller; this class applies no default page or size.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ClubNameSearchParam extends AbstractParam {
	/**
	 * 圈子名称
	 */
	private String apiClubName;
	/**
	 * 绑定的兴趣ID
	 */
	private Long apiInterestId;
	/**
	 * 页码
	 */
	private Integer apiPageNo;
	/**
	 * 分页大小
	 */
	private Integer apiPageSize;
	
	@Override
	public String getRestUrl() {
		// The four placeholder names must stay in step with the keys passed to setPathParams in
		// getPathParams.
		return Url.HEAD_SERVER_URL + "/v1/club_name/search?clubName={clubName}&interestId={interestId}&pageNo={pageNo}&pageSize={pageSize}&";
	}
	
	public ClubNameSearchParam(String udid) {
		super(udid); 
	}
	/**
	 * 圈子名称
	 */
	public void setApiClubName(String value) {
		this.apiClubName = value;
	}
	/**
	 * 圈子名称
	 * @return
	 */
	public String getApiClubName() {
		return this.apiClubName;
	}
	/**
	 * 绑定的兴趣ID
	 */
	public void setApiInterestId(Long value) {
		this.apiInterestId = value;
	}
	/**
	 * 绑定的兴趣ID
	 * @return
	 */
	public Long getApiInterestId() {
		return this.apiInterestId;
	}
	/**
	 * 页码
	 */
	public void setApiPageNo(Integer value) {
		this.apiPageNo = value;
	}
	/**
	 * 页码
	 * @return
	 */
	public Integer getApiPageNo() {
		return this.apiPageNo;
	}
	/**
	 * 分页大小
	 */
	public void setApiPageSize(Integer value) {
		this.apiPageSize = value;
	}
	/**
	 * 分页大小
	 * @return
	 */
	public Integer getApiPageSize() {
		return this.apiPageSize;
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
		// A null field becomes an empty string; searching by name alone still sends interestId,
		// pageNo and pageSize, as empty values rather than dropping them.
		if(this.apiClubName != null){
			this.setPathParams("clubName", this.valueToString(this.apiClubName));
		} else {
			this.setPathParams("clubName", "");
		}
		if(this.apiInterestId != null){
			this.setPathParams("interestId", this.valueToString(this.apiInterestId));
		} else {
			this.setPathParams("interestId", "");
		}
		if(this.apiPageNo != null){
			this.setPathParams("pageNo", this.valueToString(this.apiPageNo));
		} else {
			this.setPathParams("pageNo", "");
		}
		if(this.apiPageSize != null){
			this.setPathParams("pageSize", this.valueToString(this.apiPageSize));
		} else {
			this.setPathParams("pageSize", "");
		}
		return this.pathParams;
	}

	@Override
	public Class<ClubNameSearchResponse> getResponseClazz() {
		return ClubNameSearchResponse.class;
	}

	@Override
	public int getMethod() {
		return 0;
	}

}
