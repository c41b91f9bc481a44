/*
 * Collects the filters for the simple activity list (owner ids, a query key, paging, a tag string
 * and a module id) and converts them into string parameters for the base request class. getParams
 * writes all seven keys on every call, empty for each null field, and declares
 * ActivityGetGfActListResponse as the response type. It mirrors the mate list request closely, but
 * the tag value goes out under a different key name.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class SimpleActGetListParam extends AbstractParam{
	@Override
    public String getRestUrl(){
    	// Endpoint is built from the configured head server address and the fixed simpleAct list
    	// path.
    	return Url.HEAD_SERVER_URL + "/v1/simpleAct/getList";
    }

	private Long		apiRid;
	private Long		apiIid;
	private String		apiQueryKey;
	private Integer		apiPageSize;
	private Integer		apiPageNum;
	/**
	 * apiMultiTag is stored under this name but sent by getParams under the key tag, not multiTag;
	 * there is no separate apiTag field here.
	 */
	private String		apiMultiTag;
	private Long		apiModuleId;


	public SimpleActGetListParam(String url) {
		super(url);
	}

	public Long getApiRid() {
		return apiRid;
	}

	public void setApiRid(Long apiRid) {
		this.apiRid = apiRid;
	}

	public void setApiIid(Long apiIid) {
		this.apiIid = apiIid;
	}

	public Long getApiIid() {
		return apiIid;
	}

	public void setApiQueryKey(String apiQueryKey) {
		this.apiQueryKey = apiQueryKey;
	}

	public String getApiQueryKey() {
		return apiQueryKey;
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

	public void setApiMultiTag(String apiMultiTag) {
		this.apiMultiTag = apiMultiTag;
	}

	public String getApiMultiTag() {
		return apiMultiTag;
	}

	public void setApiModuleId(Long apiModuleId) {
		this.apiModuleId = apiModuleId;
	}

	public Long getApiModuleId() {
		return apiModuleId;
	}


	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public Map<String, String> getParams() {
        // Keys are written with iid first and rid second; each null field becomes an empty string,
        // so all seven keys are always present.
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
        if (apiQueryKey == null) {
            setParam("queryKey", "");
        } else {
            setParam("queryKey", valueToString(apiQueryKey));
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
        // The wire key here is tag, so a caller copying code from the mate list request must not
        // expect a multiTag entry.
        if (apiMultiTag == null) {
            setParam("tag", "");
        } else {
            setParam("tag", valueToString(apiMultiTag));
        }
        if (apiModuleId == null) {
            setParam("moduleId", "");
        } else {
            setParam("moduleId", valueToString(apiModuleId));
        }
        
        return params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	/**
	 * Declares ActivityGetGfActListResponse as the type expected back from this list call.
	 */
	@Override
	public Class<ActivityGetGfActListResponse> getResponseClazz() {
		return ActivityGetGfActListResponse.class;
	}

	@Override
	public int getMethod() {
		// Returns the constant 1, the same as every other parameter class in this package.
		return 1;
	}
}
