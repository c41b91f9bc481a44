/*
 * Builds a GET request that adds a comment, carrying all nine values in the query string instead
 * of in a body. The setters store the values, and getPathParams copies each one into its {name}
 * placeholder in the URL template. The reply is parsed as ComponentCommentAddResponse. Fields left
 * unset are sent as empty strings, so a plain comment and a reply produce the same URL shape; the
 * reply fields are simply empty in the first case.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 *
 * 接口描述：添加评论
 *
 */
public class ComponentCommentAddParam extends AbstractParam {

    private Long apiIid;

    private String apiKeyPoint;

    private String apiSubKeyPoint;

    private Long apiRoleId;

    /**
     * The URL key for this field is all lower case, replyroleid, unlike roleId. The placeholder
     * and the key in getPathParams must stay spelled alike.
     */
    private Long apiReplyroleid;

    /**
     * Like replyroleid, this key is lower case, replyname, in both the placeholder and
     * getPathParams.
     */
    private String apiReplyname;

    /**
     * The comment text is placed into the query string rather than a body, because getParams adds
     * nothing for this request.
     */
    private String apiComment;

    private String apiExt;

    /**
     * When this is null, replyCommentId is sent with an empty value.
     */
    private Long apiReplyCommentId;

    public String getRestUrl() {
        // Each of the nine {name} placeholders is matched by a key that getPathParams writes.
        // Adding a field means changing both places.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/add?iid={iid}&keyPoint={keyPoint}&subKeyPoint={subKeyPoint}&roleId={roleId}&replyroleid={replyroleid}&replyname={replyname}&comment={comment}&ext={ext}&replyCommentId={replyCommentId}&";
    }

    public ComponentCommentAddParam(String tag) {
        super(tag);
    }

    public void setApiIid(Long iid) {
        apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiKeyPoint(String keyPoint) {
        apiKeyPoint = keyPoint;
    }

    public String getApiKeyPoint() {
        return apiKeyPoint;
    }

    public void setApiSubKeyPoint(String subKeyPoint) {
        apiSubKeyPoint = subKeyPoint;
    }

    public String getApiSubKeyPoint() {
        return apiSubKeyPoint;
    }

    public void setApiRoleId(Long roleId) {
        apiRoleId = roleId;
    }

    public Long getApiRoleId() {
        return apiRoleId;
    }

    public void setApiReplyroleid(Long replyroleid) {
        apiReplyroleid = replyroleid;
    }

    public Long getApiReplyroleid() {
        return apiReplyroleid;
    }

    public void setApiReplyname(String replyname) {
        apiReplyname = replyname;
    }

    public String getApiReplyname() {
        return apiReplyname;
    }

    public void setApiComment(String comment) {
        apiComment = comment;
    }

    public String getApiComment() {
        return apiComment;
    }

    public void setApiExt(String ext) {
        apiExt = ext;
    }

    public String getApiExt() {
        return apiExt;
    }

    public void setApiReplyCommentId(Long replyCommentId) {
        apiReplyCommentId = replyCommentId;
    }

    public Long getApiReplyCommentId() {
        return apiReplyCommentId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Returned untouched, since every value for this request goes through the URL
        // placeholders.
        return params;
    }

    /**
     * The map is rebuilt from the fields on every call, so setters used after a call show up on
     * the next one. All nine keys are written each time, with an empty string for any null field.
     */
    @Override
    public Map<String, String> getPathParams() {
        if (apiIid != null) {
            setPathParams("iid", valueToString(apiIid));
        } else {
            setPathParams("iid", "");
        }
        if (apiKeyPoint != null) {
            setPathParams("keyPoint", valueToString(apiKeyPoint));
        } else {
            setPathParams("keyPoint", "");
        }
        if (apiSubKeyPoint != null) {
            setPathParams("subKeyPoint", valueToString(apiSubKeyPoint));
        } else {
            setPathParams("subKeyPoint", "");
        }
        if (apiRoleId != null) {
            setPathParams("roleId", valueToString(apiRoleId));
        } else {
            setPathParams("roleId", "");
        }
        // The reply fields are written even when the comment is not a reply; they are simply empty
        // when unset.
        if (apiReplyroleid != null) {
            setPathParams("replyroleid", valueToString(apiReplyroleid));
        } else {
            setPathParams("replyroleid", "");
        }
        if (apiReplyname != null) {
            setPathParams("replyname", valueToString(apiReplyname));
        } else {
            setPathParams("replyname", "");
        }
        if (apiComment != null) {
            setPathParams("comment", valueToString(apiComment));
        } else {
            setPathParams("comment", "");
        }
        if (apiExt != null) {
            setPathParams("ext", valueToString(apiExt));
        } else {
            setPathParams("ext", "");
        }
        if (apiReplyCommentId != null) {
            setPathParams("replyCommentId", valueToString(apiReplyCommentId));
        } else {
            setPathParams("replyCommentId", "");
        }
        return pathParams;
    }

    @Override
    public Class<ComponentCommentAddResponse> getResponseClazz() {
        return ComponentCommentAddResponse.class;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
