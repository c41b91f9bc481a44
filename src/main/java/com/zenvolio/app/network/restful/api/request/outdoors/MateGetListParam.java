/*
 * Collects the filters for the mate list request (ids, a query key, paging, a multi-tag string, a
 * module id and a single tag) and hands them to the base request class as string parameters.
 * Fields are filled through the setters; getParams then writes all eight keys, turning each null
 * field into an empty string, so the key set never changes between calls. The endpoint, the
 * response type MateGetListResponse and the method code are fixed by the overrides.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateGetListParam extends AbstractParam{
	@Override
    public String getRestUrl(){
    	// Built from the configured head server address and a fixed path, independent of the
    	// constructor's url.
    	return Url.HEAD_SERVER_URL + "/v1/mate/getList"; 
    }

	private Long		apiIid;
	private Long		apiRid;
	private String		apiQueryKey;
	private Integer		apiPageSize;
	private Integer		apiPageNum;
	private String		apiMultiTag;
	private Long		apiModuleId;
	/**
	 * apiTag is kept apart from apiMultiTag; getParams sends them under two different keys, tag
	 * and multiTag.
	 */
	private String      apiTag;

	public MateGetListParam(String url) {
		super(url);
	}

	public String getApiTag() {
		return apiTag;
	}

	public void setApiTag(String apiTag) {
		this.apiTag = apiTag;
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
        // Only null counts as unset here: an empty apiQueryKey or a pageNum of 0 is still passed
        // through valueToString like any other value, while null becomes an empty string.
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
        // queryKey is already a String but still goes through valueToString, the same path the
        // numeric fields use.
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
        if (apiMultiTag == null) {
            setParam("multiTag", "");
        } else {
            setParam("multiTag", valueToString(apiMultiTag));
        }
        if (apiModuleId == null) {
            setParam("moduleId", "");
        } else {
            setParam("moduleId", valueToString(apiModuleId));
        }
	    // tag is the last key written, after moduleId, and follows the same null-to-empty rule as
	    // the rest.
	    if (apiTag == null) {
            setParam("tag", "");
        } else {
            setParam("tag", valueToString(apiTag));
        }
        // The map returned is the inherited params field, not a copy made in this method.
        return params;
	}

	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	@Override
	public Class<MateGetListResponse> getResponseClazz() {
		return MateGetListResponse.class;
	}

	/**
	 * Returns the same constant 1 as the other parameter classes in this package.
	 */
	@Override
	public int getMethod() {
		return 1;
	}
}
