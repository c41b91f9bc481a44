/*
 * Describes a request that deletes one comment, naming both the feed entry and the comment id.
 * getParams writes them under feedId and commentId in the inherited params map, using an empty
 * string for a null value, and the URL carries no placeholders. The reply type is
 * FeedsCommentsDestroyResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCommentsDestroyParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/comments/destroy";
    }

    public FeedsCommentsDestroyParam(String requestId) {
        super(requestId);
    }

    private Long apiFeedId;
    private Long apiCommentId;

    public void setApiFeedId(Long apiFeedId){
        this.apiFeedId = apiFeedId;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    public void setApiCommentId(Long apiCommentId){
        this.apiCommentId = apiCommentId;
    }

    public Long getApiCommentId() {
        return apiCommentId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiFeedId != null ) {
            setParam("feedId",valueToString(apiFeedId));
        } else {
            // Neither id is validated here; a null one is passed on as an empty value rather than
            // stopping the request.
            setParam("feedId","");
        }
        if (apiCommentId != null ) {
            setParam("commentId",valueToString(apiCommentId));
        } else {
            setParam("commentId","");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedsCommentsDestroyResponse> getResponseClazz() {
        return FeedsCommentsDestroyResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 1, as the other requests here that send their data through getParams do.
        return 1;
    }
}
