/*
 * Describes a request that posts a comment on a feed entry, optionally aimed at another user and
 * optionally flagged through isForward. getParams copies the four fields into the inherited params
 * map under feedId, comment, replayUserId and isForward, using an empty string for any null so
 * each key is set on every call. No URL placeholders are used, so path parameters and headers pass
 * through as inherited.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCommentParam extends AbstractParam {


    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/feeds/comment";
    }

    public FeedsCommentParam(String requestId) {
        super(requestId);
    }

    private Long apiFeedId;
    private String apiComment;
    /**
     * The key replayUserId in getParams is a literal string, so renaming this field leaves the key
     * that is sent unchanged.
     */
    private Long apiReplayUserId;
    /**
     * Held as an Integer rather than a Boolean, unlike isBelongClub in the create requests, so its
     * text comes from valueToString of a number.
     */
    private Integer apiIsForward;

    public void setApiFeedId(Long apiFeedId){
        this.apiFeedId = apiFeedId;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    public void setApiComment(String apiComment){
        this.apiComment = apiComment;
    }

    public String getApiComment() {
        return apiComment;
    }

    public void setApiReplayUserId(Long apiReplayUserId){
        this.apiReplayUserId = apiReplayUserId;
    }

    public Long getApiReplayUserId() {
        return apiReplayUserId;
    }

    public void setApiIsForward(Integer apiIsForward){
        this.apiIsForward = apiIsForward;
    }

    public Integer getApiIsForward() {
        return apiIsForward;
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
            setParam("feedId","");
        }
        if (apiComment != null ) {
            setParam("comment",valueToString(apiComment));
        } else {
            setParam("comment","");
        }
        // A comment with no target user still sets replayUserId, with an empty string.
        if (apiReplayUserId != null ) {
            setParam("replayUserId",valueToString(apiReplayUserId));
        } else {
            setParam("replayUserId","");
        }
        if (apiIsForward != null ) {
            setParam("isForward",valueToString(apiIsForward));
        } else {
            setParam("isForward","");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedsCommentResponse> getResponseClazz() {
        return FeedsCommentResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
