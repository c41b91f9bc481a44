/*
 * Builds the request that reports a successful payment for an activity. It carries the activity,
 * club, user and leader ids plus the sign-up entries to confirm. Each field goes out as one form
 * parameter when getParams runs, and the reply is read as the generic ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ActivityPaySuccessParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/activity/paySuccess";
    }


    /** 活动主键*/
    private Long apiActivityId;


    /** 俱乐部主键*/
    private Long apiIid;


    /** 用户主键*/
    private Long apiUid;


    /** 领队主键*/
    private Long apiRid;


    /** 需要确认的报名信息主键集合*/
    private String apiJoinIds;


    public void setApiActivityId(Long apiActivityId){
        this.apiActivityId = apiActivityId;
    }


    public Long getApiActivityId(){
        return this.apiActivityId;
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

    /**
     * joinIds is a single string. Several sign-up ids must be joined into it by the caller before
     * setting it, since this class passes it on as one value and never splits or checks it.
     */
    public void setApiJoinIds(String apiJoinIds){
        this.apiJoinIds = apiJoinIds;
    }


    public String getApiJoinIds(){
        return this.apiJoinIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Every key is always written, with an empty string for any null field, so a missing activity
     * or user id is not detected before the request is built.
     */
    @Override
    public Map<String, String> getParams() {


                    if(apiActivityId!=null){
                        setParam("activityId", valueToString(apiActivityId));
                    }  else {
            setParam("activityId", "");
            }

                    if(apiIid!=null){
                        setParam("iid", valueToString(apiIid));
                    }  else {
            setParam("iid", "");
            }

                    if(apiUid!=null){
                        setParam("uid", valueToString(apiUid));
                    }  else {
            setParam("uid", "");
            }

                    if(apiRid!=null){
                        setParam("rid", valueToString(apiRid));
                    }  else {
            setParam("rid", "");
            }

                    if(apiJoinIds!=null){
                        setParam("joinIds", valueToString(apiJoinIds));
                    }  else {
            setParam("joinIds", "");
            }
        return params;
    }


    @Override
    public Map<String, String> getPathParams() {

        return pathParams;
    }


    @Override
    public Class<ApiResponse> getResponseClazz() {
                return ApiResponse.class;

    }

    /**
     * The constant 1 matches the other form-parameter requests in this package.
     */
    @Override
    public int getMethod() {
                return 1;

    }



    public ActivityPaySuccessParam(String tag) {
        super(tag);

    }

}
