/*
 * Builds the request that submits a note to the head server's app note add endpoint. The caller
 * sets ten typed fields, among them title, desc, tags and content, an image string and a trip
 * duration, which are copied into form params when getParams runs. The reply is parsed only as the
 * generic ApiResponse, and headers and path params pass through from AbstractParam. As in the
 * other requests here, getMethod returns the fixed code 1.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ActivityNoteAddAppParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/note/add/app";
    }

    /**
     * The note id is held as a String, while iid, uid and rid are Longs.
     */
    private String apiNoteId;
    private Long apiIid;
    private Long apiUid;
    private Long apiRid;
    private String apiTitle;
    private String apiImage;
    private String apiDesc;
    private String apiTags;
    /**
     * apiTripDur is the only Integer field, and a null value is sent as "" like the rest.
     */
    private Integer apiTripDur;
    private String apiContent;

    public ActivityNoteAddAppParam(String tag) {
        super(tag);
    }

    public void setApiNoteId(String apiNoteId){
        this.apiNoteId = apiNoteId;
    }

    public String getApiNoteId(){
        return this.apiNoteId;
    }
    public void setApiIid(Long apiIid){
        this.apiIid = apiIid;
    }

    public Long getApiIid(){
        return this.apiIid;
    }
    public void setApiUid(Long apiUid){
        this.apiUid = apiUid;
    }

    public Long getApiUid(){
        return this.apiUid;
    }
    public void setApiRid(Long apiRid){
        this.apiRid = apiRid;
    }

    public Long getApiRid(){
        return this.apiRid;
    }
    public void setApiTitle(String apiTitle){
        this.apiTitle = apiTitle;
    }

    public String getApiTitle(){
        return this.apiTitle;
    }
    public void setApiImage(String apiImage){
        this.apiImage = apiImage;
    }

    public String getApiImage(){
        return this.apiImage;
    }
    public void setApiDesc(String apiDesc){
        this.apiDesc = apiDesc;
    }

    public String getApiDesc(){
        return this.apiDesc;
    }
    public void setApiTags(String apiTags){
        this.apiTags = apiTags;
    }

    public String getApiTags(){
        return this.apiTags;
    }
    public void setApiTripDur(Integer apiTripDur){
        this.apiTripDur = apiTripDur;
    }

    public Integer getApiTripDur(){
        return this.apiTripDur;
    }
    public void setApiContent(String apiContent){
        this.apiContent = apiContent;
    }

    public String getApiContent(){
        return this.apiContent;
    }
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Writes all ten keys on every call, in the order noteId, iid, uid, rid, title, image, desc,
     * tags, tripDur and content. Set fields are converted with valueToString and null ones are
     * sent as "". A note with only a title and content set still sends eight empty keys beside
     * those two. Text fields go to valueToString as given, with no length or format check made
     * here.
     */
    @Override
    public Map<String, String> getParams() {
        if (apiNoteId != null) {
            setParam("noteId", valueToString(apiNoteId));
        } else {
            setParam("noteId", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiUid != null) {
            setParam("uid", valueToString(apiUid));
        } else {
            setParam("uid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiTitle != null) {
            setParam("title", valueToString(apiTitle));
        } else {
            setParam("title", "");
        }
        if (apiImage != null) {
            setParam("image", valueToString(apiImage));
        } else {
            setParam("image", "");
        }
        if (apiDesc != null) {
            setParam("desc", valueToString(apiDesc));
        } else {
            setParam("desc", "");
        }
        if (apiTags != null) {
            setParam("tags", valueToString(apiTags));
        } else {
            setParam("tags", "");
        }
        if (apiTripDur != null) {
            setParam("tripDur", valueToString(apiTripDur));
        } else {
            setParam("tripDur", "");
        }
        if (apiContent != null) {
            setParam("content", valueToString(apiContent));
        } else {
            setParam("content", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * No note-specific reply type is used; only the generic ApiResponse is parsed.
     */
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
