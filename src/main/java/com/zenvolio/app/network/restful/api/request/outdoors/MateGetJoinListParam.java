/*
 * Holds the query values for the mate join-list request and turns them into a name-to-string map
 * for the base request class. Callers set whichever of the six fields they need, then call
 * getParams, which fills every key and sends an empty string for each field left null. The
 * endpoint, headers, path parameters, response type MateGetJoinListResponse and method code come
 * from the overrides below.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateGetJoinListParam extends AbstractParam{
	@Override
    public String getRestUrl(){
    	// The endpoint is the configured head server address plus this fixed path; it is built
    	// here and does not read the url given to the constructor.
    	return Url.HEAD_SERVER_URL + "/v1/mate/getJoinList"; 
    }

	/**
	 * All six fields start null, and getParams does not drop null ones but sends them as empty
	 * values.
	 */
	private Long		apiMateId;
	private Long		apiIid;
	private Long		apiUid;
	private Long		apiRid;
	private Integer		apiPageSize;
	private Integer		apiPageNum;


	public MateGetJoinListParam(String url) {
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

	public void setApiUid(Long apiUid) {
		this.apiUid = apiUid;
	}

	public Long getApiUid() {
		return apiUid;
	}

	public void setApiRid(Long apiRid) {
		this.apiRid = apiRid;
	}

	public Long getApiRid() {
		return apiRid;
	}

	public void setApiPageSize(Integer apiPageSize) {
		this.apiPageSize = apiPageSize;
	}

	public Integer getApiPageSize() {
		return apiPageSize;
	}

	public void setApiPageNum(Integer apiPageNum) {
		this.apiPageNum = apiPageNum;
	}

	public Integer getApiPageNum() {
		return apiPageNum;
	}


	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public Map<String, String> getParams() {
        // Every key is set on each call, so the map always carries all six names; with only
        // apiMateId = 7 set, mateId gets valueToString(7) and iid, uid, rid, pageSize and pageNum
        // each get an empty string.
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
        if (apiUid == null) {
            setParam("uid", "");
        } else {
            setParam("uid", valueToString(apiUid));
        }
        if (apiRid == null) {
            setParam("rid", "");
        } else {
            setParam("rid", valueToString(apiRid));
        }
        if (apiPageSize == null) {
            setParam("pageSize", "");
        } else {
            setParam("pageSize", valueToString(apiPageSize));
        }
        if (apiPageNum == null) {
            setParam("pageNum", "");
        } else {
            setParam("pageNum", valueToString(apiPageNum));
        }
        
        // Returns the inherited params map rather than building a new map here.
        return params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	@Override
	public Class<MateGetJoinListResponse> getResponseClazz() {
		return MateGetJoinListResponse.class;
	}

	/**
	 * Returns the constant 1, the same code every parameter class in this package returns.
	 */
	@Override
	public int getMethod() {
		return 1;
	}
}
