/*
 * Builds the request that creates a group outing post for a club and leader. The post carries a
 * contact name and phone, title, address with coordinates, start time, poster, cost plan, head
 * count, outdoor type, tags, introduction and data type. Callers set the sixteen nullable fields,
 * then getParams copies each into a form parameter, and the reply is parsed as MateCreateResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateCreateParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL+"/v1/mate/create";
    }


    /** 俱乐部Id*/
    private Long apiIid;


    /** 领队ID*/
    private Long apiRid;


    /** 联系姓名*/
    private String apiLeaderName;


    /** 联系电话*/
    private String apiLeaderPhone;


    /** 标题*/
    private String apiTitle;


    /** 地址*/
    private String apiAddress;


    /** 地址经度*/
    private String apiLng;


    /** 地址纬度*/
    private String apiLat;


    /** 开始时间*/
    private Long apiStartTime;


    /** 活动海报*/
    private String apiPoster;


    /** 费用方案*/
    private Integer apiCostType;


    /** 约伴人数*/
    private Integer apiMateNum;


    /** 户外类型*/
    private Integer apiMateType;


    /** 标签*/
    private String apiTags;


    /** 简介*/
    private String apiIntroduce;


    /** 数据类型：1: 俱乐部用户创建；2：活动主创建；3：官方创建*/
    private Integer apiDataType;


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

    public void setApiLeaderName(String apiLeaderName){
        this.apiLeaderName = apiLeaderName;
    }


    public String getApiLeaderName(){
        return this.apiLeaderName;
    }

    public void setApiLeaderPhone(String apiLeaderPhone){
        this.apiLeaderPhone = apiLeaderPhone;
    }


    public String getApiLeaderPhone(){
        return this.apiLeaderPhone;
    }

    public void setApiTitle(String apiTitle){
        this.apiTitle = apiTitle;
    }


    public String getApiTitle(){
        return this.apiTitle;
    }

    public void setApiAddress(String apiAddress){
        this.apiAddress = apiAddress;
    }


    public String getApiAddress(){
        return this.apiAddress;
    }

    /**
     * Longitude and latitude are kept as strings and passed on exactly as given, so the caller
     * chooses the number format. Nothing here checks that they parse or lie within range.
     */
    public void setApiLng(String apiLng){
        this.apiLng = apiLng;
    }


    public String getApiLng(){
        return this.apiLng;
    }

    public void setApiLat(String apiLat){
        this.apiLat = apiLat;
    }


    public String getApiLat(){
        return this.apiLat;
    }

    /**
     * The start time is a Long whose unit this class neither converts nor checks, so the caller's
     * value goes to valueToString as it is.
     */
    public void setApiStartTime(Long apiStartTime){
        this.apiStartTime = apiStartTime;
    }


    public Long getApiStartTime(){
        return this.apiStartTime;
    }

    public void setApiPoster(String apiPoster){
        this.apiPoster = apiPoster;
    }


    public String getApiPoster(){
        return this.apiPoster;
    }

    /**
     * Cost type, head count and outdoor type are plain Integer codes with no range check here;
     * zero or negative values are passed on unchanged.
     */
    public void setApiCostType(Integer apiCostType){
        this.apiCostType = apiCostType;
    }


    public Integer getApiCostType(){
        return this.apiCostType;
    }

    public void setApiMateNum(Integer apiMateNum){
        this.apiMateNum = apiMateNum;
    }


    public Integer getApiMateNum(){
        return this.apiMateNum;
    }

    public void setApiMateType(Integer apiMateType){
        this.apiMateType = apiMateType;
    }


    public Integer getApiMateType(){
        return this.apiMateType;
    }

    public void setApiTags(String apiTags){
        this.apiTags = apiTags;
    }


    public String getApiTags(){
        return this.apiTags;
    }

    public void setApiIntroduce(String apiIntroduce){
        this.apiIntroduce = apiIntroduce;
    }


    public String getApiIntroduce(){
        return this.apiIntroduce;
    }

    /**
     * The field comment lists 1, 2 and 3, but other values are not rejected here. A null data type
     * is sent as an empty string rather than as any of those codes.
     */
    public void setApiDataType(Integer apiDataType){
        this.apiDataType = apiDataType;
    }


    public Integer getApiDataType(){
        return this.apiDataType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Writes sixteen keys on every call, in the order the fields are declared. A null field yields
     * an empty-string value, so the request always has the same key set whether or not each setter
     * was called.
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

                    // The contact name and phone go out as free text; the phone number's format is
                    // not checked before sending.
                    if(apiLeaderName!=null){
                        setParam("leaderName", valueToString(apiLeaderName));
                    }  else {
            setParam("leaderName", "");
            }

                    if(apiLeaderPhone!=null){
                        setParam("leaderPhone", valueToString(apiLeaderPhone));
                    }  else {
            setParam("leaderPhone", "");
            }

                    if(apiTitle!=null){
                        setParam("title", valueToString(apiTitle));
                    }  else {
            setParam("title", "");
            }

                    if(apiAddress!=null){
                        setParam("address", valueToString(apiAddress));
                    }  else {
            setParam("address", "");
            }

                    if(apiLng!=null){
                        setParam("lng", valueToString(apiLng));
                    }  else {
            setParam("lng", "");
            }

                    if(apiLat!=null){
                        setParam("lat", valueToString(apiLat));
                    }  else {
            setParam("lat", "");
            }

                    // For example, if only setApiIid(5L) and setApiTitle("Hike") were called, the
                    // map still holds startTime and the other thirteen unset keys, each with an
                    // empty string.
                    if(apiStartTime!=null){
                        setParam("startTime", valueToString(apiStartTime));
                    }  else {
            setParam("startTime", "");
            }

                    if(apiPoster!=null){
                        setParam("poster", valueToString(apiPoster));
                    }  else {
            setParam("poster", "");
            }

                    if(apiCostType!=null){
                        setParam("costType", valueToString(apiCostType));
                    }  else {
            setParam("costType", "");
            }

                    if(apiMateNum!=null){
                        setParam("mateNum", valueToString(apiMateNum));
                    }  else {
            setParam("mateNum", "");
            }

                    if(apiMateType!=null){
                        setParam("mateType", valueToString(apiMateType));
                    }  else {
            setParam("mateType", "");
            }

                    // tags is one string, like apiTags in the note update request, so a list of
                    // tags has to be joined before setApiTags is called.
                    if(apiTags!=null){
                        setParam("tags", valueToString(apiTags));
                    }  else {
            setParam("tags", "");
            }

                    if(apiIntroduce!=null){
                        setParam("introduce", valueToString(apiIntroduce));
                    }  else {
            setParam("introduce", "");
            }

                    if(apiDataType!=null){
                        setParam("dataType", valueToString(apiDataType));
                    }  else {
            setParam("dataType", "");
            }
        return params;
    }


    @Override
    public Map<String, String> getPathParams() {

        return pathParams;
    }



    /**
     * MateCreateResponse is the parse target, unlike MateDeleteParam, which reads the generic
     * ApiResponse.
     */
    @Override
    public Class<MateCreateResponse> getResponseClazz() {
                return MateCreateResponse.class;

    }

    /**
     * Returns 1, like the other form-parameter requests in this package.
     */
    @Override
    public int getMethod() {
                return 1;

    }



    public MateCreateParam(String tag) {
        super(tag);

    }

}
