/*
 * Builds the request that lists activity notes page by page, filtered by a query key and a tag
 * within a club, leader and module. Setters fill nullable fields, and getParams turns them into
 * seven form entries when the network layer asks for them. Only values set before getParams runs
 * are written by that call.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityNoteListAppParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/activity/note/list/app";
    }


    /** 俱乐部Id*/
    private Long apiIid;


    /** 领队（俱乐部）Id*/
    private Long apiRid;


    /** 过滤关键字*/
    private String apiQueryKey;


    /** 过滤标签*/
    private String apiTag;


    /** 分页大小*/
    private Integer apiPageSize;


    /** 页码*/
    private Integer apiPageNum;


    /** 模块化 id*/
    private Long apiModuleId;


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

    public void setApiQueryKey(String apiQueryKey){
        this.apiQueryKey = apiQueryKey;
    }


    public String getApiQueryKey(){
        return this.apiQueryKey;
    }

    public void setApiTag(String apiTag){
        this.apiTag = apiTag;
    }


    public String getApiTag(){
        return this.apiTag;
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

    public void setApiModuleId(Long apiModuleId){
        this.apiModuleId = apiModuleId;
    }


    public Long getApiModuleId(){
        return this.apiModuleId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Each key is the field name without the api prefix and with a lowercase first letter. For
     * example, apiPageSize becomes pageSize and apiModuleId becomes moduleId.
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

                    if(apiQueryKey!=null){
                        setParam("queryKey", valueToString(apiQueryKey));
                    }  else {
            setParam("queryKey", "");
            }

                    if(apiTag!=null){
                        setParam("tag", valueToString(apiTag));
                    }  else {
            setParam("tag", "");
            }

                    // Paging values are passed on with no range check. A null page size or page
                    // number is sent as an empty string, and zero or negative values go to
                    // valueToString unchanged.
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

                    if(apiModuleId!=null){
                        setParam("moduleId", valueToString(apiModuleId));
                    }  else {
            setParam("moduleId", "");
            }
        return params;
    }


    @Override
    public Map<String, String> getPathParams() {

        return pathParams;
    }



    /**
     * Responses are parsed as ActivityNoteListAppResponse, unlike the note update request, which
     * uses the generic ApiResponse.
     */
    @Override
    public Class<ActivityNoteListAppResponse> getResponseClazz() {
                return ActivityNoteListAppResponse.class;

    }

    @Override
    public int getMethod() {
                return 1;

    }



    /**
     * The tag goes straight to AbstractParam's constructor. It is separate from apiTag, which is
     * the note filter sent as the tag form parameter.
     */
    public ActivityNoteListAppParam(String tag) {
        super(tag);

    }

}
