/*
 * Builds the request that deletes one activity note. Callers set the club, leader and note ids
 * through the setters, then the network layer reads the URL, form parameters, response class and
 * method code from the overrides. getParams reads the fields only when it runs, so every setter
 * call must come before it.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityNoteDelAppParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/activity/note/del/app";
    }


    /** 俱乐部Id*/
    private Long apiIid;


    /** 领队（俱乐部）Id*/
    private Long apiRid;


    /** 游记id*/
    private String apiNoteId;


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

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Writes all three keys on each call. A null field is sent as an empty string rather than left
     * out, so iid, rid and noteId are always present in the returned map.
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
        return params;
    }


    @Override
    public Map<String, String> getPathParams() {

        return pathParams;
    }



    @Override
    public Class<ActivityNoteDelAppResponse> getResponseClazz() {
                return ActivityNoteDelAppResponse.class;

    }

    /**
     * Returns the constant 1, the same value as the other note and mate requests in this package;
     * the comment-count request returns 0 instead.
     */
    @Override
    public int getMethod() {
                return 1;

    }



    public ActivityNoteDelAppParam(String tag) {
        super(tag);

    }

}
