/*
 * Builds the request that updates an activity note. The note id selects the note, and the title,
 * cover image, description, tags, trip length in days and content carry the new values. Callers
 * fill the fields through the setters before the network layer calls getParams, which copies all
 * nine into form parameters. The reply is read as the generic ApiResponse rather than a
 * note-specific result class.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ActivityNoteUpdateAppParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/activity/note/update/app";
    }


    /** 俱乐部Id*/
    private Long apiIid;


    /** 领队(俱乐部)Id*/
    private Long apiRid;


    /** 游记id*/
    private String apiNoteId;


    /** 标题*/
    private String apiTitle;


    /** 封面图*/
    private String apiImage;


    /** 简介*/
    private String apiDesc;


    /** 标签*/
    private String apiTags;


    /** 旅行时长天数*/
    private Integer apiTripDur;


    /** 内容*/
    private String apiContent;


    public void setApiIid(Long apiIid){
        this.apiIid = apiIid;
    }


    public Long getApiIid(){
        return this.apiIid;
    }

    public void setApiRid(Long apiRid){
        this.apiRid = apiRid;
    }


    public Long getApiRid(){
        return this.apiRid;
    }

    public void setApiNoteId(String apiNoteId){
        this.apiNoteId = apiNoteId;
    }


    public String getApiNoteId(){
        return this.apiNoteId;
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

    /**
     * Tags are held as a single string and sent as one tags value. Several tags have to be joined
     * by the caller before this setter, because this class never splits or checks the string.
     */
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
     * A null field is not skipped but sent as an empty string. For example, an update built
     * without setApiTitle still sends title with an empty value, so a field left unset and a field
     * set to an empty string produce the same request.
     */
    @Override
    public Map<String, String> getParams() {


                    if(apiIid!=null){
                        setParam("iid", valueToString(apiIid));
                    }  else {
            setParam("iid", "");
            }

                    if(apiRid!=null){
                        setParam("rid", valueToString(apiRid));
                    }  else {
            setParam("rid", "");
            }

                    if(apiNoteId!=null){
                        setParam("noteId", valueToString(apiNoteId));
                    }  else {
            setParam("noteId", "");
            }

                    if(apiTitle!=null){
                        setParam("title", valueToString(apiTitle));
                    }  else {
            setParam("title", "");
            }

                    if(apiImage!=null){
                        setParam("image", valueToString(apiImage));
                    }  else {
            setParam("image", "");
            }

                    if(apiDesc!=null){
                        setParam("desc", valueToString(apiDesc));
                    }  else {
            setParam("desc", "");
            }

                    if(apiTags!=null){
                        setParam("tags", valueToString(apiTags));
                    }  else {
            setParam("tags", "");
            }

                    // This class checks no range on the trip duration, so values such as 0 or -1
                    // are handed to valueToString as they are.
                    if(apiTripDur!=null){
                        setParam("tripDur", valueToString(apiTripDur));
                    }  else {
            setParam("tripDur", "");
            }

                    if(apiContent!=null){
                        setParam("content", valueToString(apiContent));
                    }  else {
            setParam("content", "");
            }
        return params;
    }


    @Override
    public Map<String, String> getPathParams() {

        return pathParams;
    }


    /**
     * Returns ApiResponse.class, the generic response type imported from the core package, instead
     * of a dedicated response class like the list and get requests use.
     */
    @Override
    public Class<ApiResponse> getResponseClazz() {
                return ApiResponse.class;

    }

    @Override
    public int getMethod() {
                return 1;

    }



    public ActivityNoteUpdateAppParam(String tag) {
        super(tag);

    }

}
