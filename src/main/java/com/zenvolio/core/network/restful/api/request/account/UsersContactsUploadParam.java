/*
 * Builds the request for the contacts upload endpoint. Callers set the imei, mobiles and
 * contactsNames strings through the setters, and getParams copies them into the inherited params
 * map under those keys. Path params and headers pass through untouched. getRestUrl appends a fixed
 * path with no placeholders to Url.HEAD_SERVER_URL, and getResponseClazz names
 * UsersContactsUploadResponse as the type to read the reply into. The setters must run before
 * getParams, since it reads the fields only when it is called.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class UsersContactsUploadParam extends AbstractParam {
	/**
	 * 用户imei号
	 */
	private String apiImei;
	/**
	 * 上传的联系人手机号列表
	 */
	private String apiMobiles;
	/**
	 * 上传的联系人的姓名列表
	 */
	private String apiContactsNames;
	
	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/users/contacts/upload";
	}
	
	public UsersContactsUploadParam(String udid) {
		super(udid); 
	}
	/**
	 * 用户imei号
	 */
	public void setApiImei(String value) {
		this.apiImei = value;
	}
	/**
	 * 用户imei号
	 * @return
	 */
	public String getApiImei() {
		return this.apiImei;
	}
	/**
	 * 上传的联系人手机号列表
	 */
	public void setApiMobiles(String value) {
		this.apiMobiles = value;
	}
	/**
	 * 上传的联系人手机号列表
	 * @return
	 */
	public String getApiMobiles() {
		return this.apiMobiles;
	}
	/**
	 * 上传的联系人的姓名列表
	 */
	public void setApiContactsNames(String value) {
		this.apiContactsNames = value;
	}
	/**
	 * 上传的联系人的姓名列表
	 * @return
	 */
	public String getApiContactsNames() {
		return this.apiContactsNames;
	}
	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<String, String> getParams() {
		// A null field is sent as an empty string, so all three keys are present in the map
		// whatever the caller set.
		if(this.apiImei != null){
			this.setParam("imei", this.valueToString(this.apiImei));
		} else {
			this.setParam("imei", "");
		}
		if(this.apiMobiles != null){
			this.setParam("mobiles", this.valueToString(this.apiMobiles));
		} else {
			this.setParam("mobiles", "");
		}
		if(this.apiContactsNames != null){
			this.setParam("contactsNames", this.valueToString(this.apiContactsNames));
		} else {
			this.setParam("contactsNames", "");
		}
		return this.params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return this.pathParams;
	}

	@Override
	public Class<UsersContactsUploadResponse> getResponseClazz() {
		return UsersContactsUploadResponse.class;
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
