/*
 * Builds the parameters for fetching a praise list: two ids, a key-point string and a page number.
 * getParams writes all four keys on every call, sending an empty string for any field left null.
 * Unlike the other classes here, its path sits under /api rather than /v1, it has no page-size
 * field, and its response type comes from the core account package.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.request.account.PraiseGetListResponse;

import java.util.Map;

public class PraiseGetListParam extends AbstractParam{
	@Override
    public String getRestUrl(){
    	// The path begins with /api, not the /v1 prefix used by the mate and simpleAct requests.
    	return Url.HEAD_SERVER_URL + "/api/praise/getList"; 
    }

	private Long		apiRid;
	private Long		apiIid;
	/**
	 * keyPoint is a free-form string passed through valueToString without checks.
	 */
	private String		apiKeyPoint;
	private Integer		apiPageNum;


	public PraiseGetListParam(String url) {
		super(url);
	}

	public void setApiRid(Long apiRid) {
		this.apiRid = apiRid;
	}

	public Long getApiRid() {
		return apiRid;
	}

	public void setApiIid(Long apiIid) {
		this.apiIid = apiIid;
	}

	public Long getApiIid() {
		return apiIid;
	}

	public void setApiKeyPoint(String apiKeyPoint) {
		this.apiKeyPoint = apiKeyPoint;
	}

	public String getApiKeyPoint() {
		return apiKeyPoint;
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
        // All four keys are always present; with only apiPageNum = 3 set, pageNum gets
        // valueToString(3) and rid, iid and keyPoint are empty strings.
        if (apiRid == null) {
            setParam("rid", "");
        } else {
            setParam("rid", valueToString(apiRid));
        }
        if (apiIid == null) {
            setParam("iid", "");
        } else {
            setParam("iid", valueToString(apiIid));
        }
        if (apiKeyPoint == null) {
            setParam("keyPoint", "");
        } else {
            setParam("keyPoint", valueToString(apiKeyPoint));
        }
        if (apiPageNum == null) {
            setParam("pageNum", "");
        } else {
            setParam("pageNum", valueToString(apiPageNum));
        }
        
        return params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	@Override
	public Class<PraiseGetListResponse> getResponseClazz() {
		return PraiseGetListResponse.class;
	}

	/**
	 * Returns the constant 1, the same value as the other requests in this package.
	 */
	@Override
	public int getMethod() {
		return 1;
	}
}
