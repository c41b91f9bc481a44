/*
 * Builds the request that fetches a page of notes for a club and leader, filtered by type. Setters
 * store nullable values, and getParams writes five form entries from them in a fixed order when it
 * is called.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityNotesGetAppParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/activity/notes/get/app";
    }


    /** 俱乐部Id*/
    private Long apiIid;


    /** 领队（俱乐部）Id*/
    private Long apiRid;


    /** 游记类型 0查询全部，1查询官方 2查询用户提交*/
    private Integer apiType;


    /** 分页大小*/
    private Integer apiPageSize;


    /** 页码*/
    private Integer apiPageNum;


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

    /**
     * The type is stored exactly as given. The field comment lists 0, 1 and 2, but nothing here
     * rejects other values; they are passed to valueToString unchanged.
     */
    public void setApiType(Integer apiType){
        this.apiType = apiType;
    }


    public Integer getApiType(){
        return this.apiType;
    }

    public void setApiPageSize(Integer apiPageSize){
        this.apiPageSize = apiPageSize;
    }


    public Integer getApiPageSize(){
        return this.apiPageSize;
    }

    public void setApiPageNum(Integer apiPageNum){
        this.apiPageNum = apiPageNum;
    }


    public Integer getApiPageNum(){
        return this.apiPageNum;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * All five keys are written on every call, in the order iid, rid, type, pageSize, pageNum.
     * Repeated calls write the same keys again from the current field values.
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

                    // A null type is sent as an empty string, not as 0, so leaving the type unset
                    // and setting it to 0 produce different requests.
                    if(apiType!=null){
                        setParam("type", valueToString(apiType));
                    }  else {
            setParam("type", "");
            }

                    if(apiPageSize!=null){
                        setParam("pageSize", valueToString(apiPageSize));
                    }  else {
            setParam("pageSize", "");
            }

                    if(apiPageNum!=null){
                        setParam("pageNum", valueToString(apiPageNum));
                    }  else {
            setParam("pageNum", "");
            }
        return params;
    }


    @Override
    public Map<String, String> getPathParams() {

        return pathParams;
    }



    @Override
    public Class<ActivityNotesGetAppResponse> getResponseClazz() {
                return ActivityNotesGetAppResponse.class;

    }

    @Override
    public int getMethod() {
                return 1;

    }



    public ActivityNotesGetAppParam(String tag) {
        super(tag);

    }

}
