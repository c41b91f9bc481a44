/*
 * Builds the club creation request from nine inputs, sent under the keys clubName, imgPath, lng,
 * lat, loc, clubDesc, announcement, interestId and noticeImg. getParams copies each field into the
 * inherited params map under its matching key, the URL has no placeholders, and the reply is read
 * as ClubsCreateResponse. The fields are read only when getParams runs, so every setter must be
 * called first; anything not set by then is sent empty.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ClubsCreateParam extends AbstractParam {
	/**
	 * 圈子名称
	 */
	private String apiClubName;
	/**
	 * 封面图URL
	 */
	private String apiImgPath;
	/**
	 * 经度
	 */
	private Float apiLng;
	/**
	 * 纬度
	 */
	private Float apiLat;
	/**
	 * 地址
	 */
	private String apiLoc;
	/**
	 * 简介
	 */
	private String apiClubDesc;
	/**
	 * 公告
	 */
	private String apiAnnouncement;
	/**
	 * 绑定的兴趣ID
	 */
	private Long apiInterestId;
	/**
	 * 强制公告图URL
	 */
	private String apiNoticeImg;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/create";
	}
	
	public ClubsCreateParam(String udid) {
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
	 * 封面图URL
	 */
	public void setApiImgPath(String value) {
		this.apiImgPath = value;
	}
	/**
	 * 封面图URL
	 * @return
	 */
	public String getApiImgPath() {
		return this.apiImgPath;
	}
	/**
	 * 经度
	 */
	public void setApiLng(Float value) {
		this.apiLng = value;
	}
	/**
	 * 经度
	 * @return
	 */
	public Float getApiLng() {
		return this.apiLng;
	}
	/**
	 * 纬度
	 */
	public void setApiLat(Float value) {
		this.apiLat = value;
	}
	/**
	 * 纬度
	 * @return
	 */
	public Float getApiLat() {
		return this.apiLat;
	}
	/**
	 * 地址
	 */
	public void setApiLoc(String value) {
		this.apiLoc = value;
	}
	/**
	 * 地址
	 * @return
	 */
	public String getApiLoc() {
		return this.apiLoc;
	}
	/**
	 * 简介
	 */
	public void setApiClubDesc(String value) {
		this.apiClubDesc = value;
	}
	/**
	 * 简介
	 * @return
	 */
	public String getApiClubDesc() {
		return this.apiClubDesc;
	}
	/**
	 * 公告
	 */
	public void setApiAnnouncement(String value) {
		this.apiAnnouncement = value;
	}
	/**
	 * 公告
	 * @return
	 */
	public String getApiAnnouncement() {
		return this.apiAnnouncement;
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
	 * 强制公告图URL
	 */
	public void setApiNoticeImg(String value) {
		this.apiNoticeImg = value;
	}
	/**
	 * 强制公告图URL
	 * @return
	 */
	public String getApiNoticeImg() {
		return this.apiNoticeImg;
	}
	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<String, String> getParams() {
		// Each of the nine fields follows the same rule: a set value goes through valueToString
		// and a null one becomes an empty string, so all nine keys are always present in the
		// returned map.
		if(this.apiClubName != null){
			this.setParam("clubName", this.valueToString(this.apiClubName));
		} else {
			this.setParam("clubName", "");
		}
		if(this.apiImgPath != null){
			this.setParam("imgPath", this.valueToString(this.apiImgPath));
		} else {
			this.setParam("imgPath", "");
		}
		// lng and lat are checked separately, so a request can carry one coordinate with the other
		// empty; no pairing or range check is made here.
		if(this.apiLng != null){
			this.setParam("lng", this.valueToString(this.apiLng));
		} else {
			this.setParam("lng", "");
		}
		if(this.apiLat != null){
			this.setParam("lat", this.valueToString(this.apiLat));
		} else {
			this.setParam("lat", "");
		}
		if(this.apiLoc != null){
			this.setParam("loc", this.valueToString(this.apiLoc));
		} else {
			this.setParam("loc", "");
		}
		if(this.apiClubDesc != null){
			this.setParam("clubDesc", this.valueToString(this.apiClubDesc));
		} else {
			this.setParam("clubDesc", "");
		}
		if(this.apiAnnouncement != null){
			this.setParam("announcement", this.valueToString(this.apiAnnouncement));
		} else {
			this.setParam("announcement", "");
		}
		if(this.apiInterestId != null){
			this.setParam("interestId", this.valueToString(this.apiInterestId));
		} else {
			this.setParam("interestId", "");
		}
		if(this.apiNoticeImg != null){
			this.setParam("noticeImg", this.valueToString(this.apiNoticeImg));
		} else {
			this.setParam("noticeImg", "");
		}
		return this.params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return this.pathParams;
	}

	@Override
	public Class<ClubsCreateResponse> getResponseClazz() {
		return ClubsCreateResponse.class;
	}

	@Override
	public int getMethod() {
		// Returns 1, matching the other requests here that send their inputs as params.
		return 1;
	}

}
