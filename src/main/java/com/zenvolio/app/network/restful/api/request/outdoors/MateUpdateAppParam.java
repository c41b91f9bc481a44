/*
 * Gathers every editable property of a mate entry (its id, the owner ids, leader name and phone,
 * title, address, coordinates, start time, poster, cost type, member count, mate type, tags and
 * introduction) and exposes them as request parameters. A caller sets the fields it has and then
 * calls getParams, which writes all sixteen keys in a fixed order, putting an empty string
 * wherever a field is null. The endpoint is the head server's mate update path, and the response
 * type reported to the base class is MateCreateResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateUpdateAppParam extends AbstractParam{
	@Override
    public String getRestUrl(){
    	// The endpoint comes from the configured head server address plus a fixed path; the
    	// constructor's url plays no part in it.
    	return Url.HEAD_SERVER_URL + "/v1/mate/update/app"; 
    }

	/**
	 * apiMateId picks the entry the update applies to; like the other fifteen fields it starts
	 * null and is sent as empty until set.
	 */
	private Long		apiMateId;
	private Long		apiIid;
	private Long		apiRid;
	private String		apiLeaderName;
	private String		apiLeaderPhone;
	private String		apiTitle;
	private String		apiAddress;
	/**
	 * Longitude and latitude are held as strings, so this class does no numeric parsing or range
	 * check on them.
	 */
	private String		apiLng;
	private String		apiLat;
	/**
	 * startTime is a Long and is passed on unchanged through valueToString; this class applies no
	 * unit or range conversion.
	 */
	private Long		apiStartTime;
	private String		apiPoster;
	/**
	 * costType, mateNum and mateType are Integer codes whose allowed values are not checked here.
	 */
	private Integer		apiCostType;
	private Integer		apiMateNum;
	private Integer		apiMateType;
	private String		apiTags;
	private String		apiIntroduce;
	
	public MateUpdateAppParam(String url) {
		super(url);
	}

	public void setApiMateId(Long apiMateId) {
		this.apiMateId = apiMateId;
	}

	public Long getApiMateId() {
		return apiMateId;
	}

	public void setApiIid(Long apiIid) {
		this.apiIid = apiIid;
	}

	public Long getApiIid() {
		return apiIid;
	}

	public void setApiRid(Long apiRid) {
		this.apiRid = apiRid;
	}

	public Long getApiRid() {
		return apiRid;
	}

	public void setApiLeaderName(String apiLeaderName) {
		this.apiLeaderName = apiLeaderName;
	}

	public String getApiLeaderName() {
		return apiLeaderName;
	}

	public void setApiLeaderPhone(String apiLeaderPhone) {
		this.apiLeaderPhone = apiLeaderPhone;
	}

	public String getApiLeaderPhone() {
		return apiLeaderPhone;
	}

	public void setApiTitle(String apiTitle) {
		this.apiTitle = apiTitle;
	}

	public String getApiTitle() {
		return apiTitle;
	}

	public void setApiAddress(String apiAddress) {
		this.apiAddress = apiAddress;
	}

	public String getApiAddress() {
		return apiAddress;
	}

	public void setApiLng(String apiLng) {
		this.apiLng = apiLng;
	}

	public String getApiLng() {
		return apiLng;
	}

	public void setApiLat(String apiLat) {
		this.apiLat = apiLat;
	}

	public String getApiLat() {
		return apiLat;
	}

	public void setApiStartTime(Long apiStartTime) {
		this.apiStartTime = apiStartTime;
	}

	public Long getApiStartTime() {
		return apiStartTime;
	}

	public void setApiPoster(String apiPoster) {
		this.apiPoster = apiPoster;
	}

	public String getApiPoster() {
		return apiPoster;
	}

	public void setApiCostType(Integer apiCostType) {
		this.apiCostType = apiCostType;
	}

	public Integer getApiCostType() {
		return apiCostType;
	}

	public void setApiMateNum(Integer apiMateNum) {
		this.apiMateNum = apiMateNum;
	}

	public Integer getApiMateNum() {
		return apiMateNum;
	}

	public void setApiMateType(Integer apiMateType) {
		this.apiMateType = apiMateType;
	}

	public Integer getApiMateType() {
		return apiMateType;
	}

	public void setApiTags(String apiTags) {
		this.apiTags = apiTags;
	}

	public String getApiTags() {
		return apiTags;
	}

	public void setApiIntroduce(String apiIntroduce) {
		this.apiIntroduce = apiIntroduce;
	}

	public String getApiIntroduce() {
		return apiIntroduce;
	}

	
	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public Map<String, String> getParams() {
        // Every one of the sixteen keys is written on each call; an update that sets only
        // apiMateId and apiTitle still sends the other fourteen keys with empty-string values.
        if (apiMateId == null) {
            setParam("mateId", "");
        } else {
            setParam("mateId", valueToString(apiMateId));
        }
        if (apiIid == null) {
            setParam("iid", "");
        } else {
            setParam("iid", valueToString(apiIid));
        }
        if (apiRid == null) {
            setParam("rid", "");
        } else {
            setParam("rid", valueToString(apiRid));
        }
        if (apiLeaderName == null) {
            setParam("leaderName", "");
        } else {
            setParam("leaderName", valueToString(apiLeaderName));
        }
        if (apiLeaderPhone == null) {
            setParam("leaderPhone", "");
        } else {
            setParam("leaderPhone", valueToString(apiLeaderPhone));
        }
        if (apiTitle == null) {
            setParam("title", "");
        } else {
            setParam("title", valueToString(apiTitle));
        }
        if (apiAddress == null) {
            setParam("address", "");
        } else {
            setParam("address", valueToString(apiAddress));
        }
        // lng and lat go through valueToString as text, so whatever string the caller stored,
        // including an empty one, is sent as-is.
        if (apiLng == null) {
            setParam("lng", "");
        } else {
            setParam("lng", valueToString(apiLng));
        }
        if (apiLat == null) {
            setParam("lat", "");
        } else {
            setParam("lat", valueToString(apiLat));
        }
        // Only null yields an empty startTime; a value of 0 is treated as a real time and
        // converted like any other.
        if (apiStartTime == null) {
            setParam("startTime", "");
        } else {
            setParam("startTime", valueToString(apiStartTime));
        }
        if (apiPoster == null) {
            setParam("poster", "");
        } else {
            setParam("poster", valueToString(apiPoster));
        }
        // The integer fields follow the same rule: 0 is a real value, null becomes an empty
        // string.
        if (apiCostType == null) {
            setParam("costType", "");
        } else {
            setParam("costType", valueToString(apiCostType));
        }
        if (apiMateNum == null) {
            setParam("mateNum", "");
        } else {
            setParam("mateNum", valueToString(apiMateNum));
        }
        if (apiMateType == null) {
            setParam("mateType", "");
        } else {
            setParam("mateType", valueToString(apiMateType));
        }
        if (apiTags == null) {
            setParam("tags", "");
        } else {
            setParam("tags", valueToString(apiTags));
        }
        if (apiIntroduce == null) {
            setParam("introduce", "");
        } else {
            setParam("introduce", valueToString(apiIntroduce));
        }
        
        // Returns the inherited params map rather than a map created in this method.
        return params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	/**
	 * The response class is MateCreateResponse, the type the base class is told to expect from
	 * this update endpoint.
	 */
	@Override
	public Class<MateCreateResponse> getResponseClazz() {
		return MateCreateResponse.class;
	}

	@Override
	public int getMethod() {
		// Returns the constant 1, matching every other parameter class in this package.
		return 1;
	}
}
