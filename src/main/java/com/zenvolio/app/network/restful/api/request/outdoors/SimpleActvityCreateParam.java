/*
 * Builds the request that creates or updates a simple activity. The caller picks create or update
 * once, in the constructor, then fills the fields through setters; the overridden getters supply
 * the URL, headers, parameters and response type. Setters only store values in fields, and
 * getParams copies them into the inherited param map when it is called, so it must run after the
 * last setter for the current values to be sent.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class SimpleActvityCreateParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // The edit flag, fixed at construction, picks the endpoint: true gives the update path,
        // false the add path.
        if(edit) {
            return Url.HEAD_SERVER_URL + "/v1/simpleAct/update";
        }else{
            return Url.HEAD_SERVER_URL + "/v1/simpleAct/add";
        }
    }

    /**
     * Set only by the constructor. It picks the endpoint and decides whether the id is sent, so
     * the two always agree for one instance.
     */
    private boolean edit = false;

    /**
     * Read only when edit is true; a create request never sends it, even if it was set.
     */
    private Long apiId;
    private Long apiIid;
    private Long apiRid;
    /**
     * A primitive, so it defaults to 0 and the cost param is sent on every call even if the setter
     * was never called.
     */
    private float apiCost;
    private String apiLeaderName;
    private String apiLeaderPhone;
    private String apiTitle;
    private String apiAddress;
    private String apiLng;
    private String apiLat;
    private Long apiStartTime;
    private String apiPoster;
    private String apiTags;
    private String apiIntroduce;
    private Integer apiDataType;
    private String apiRegistNotice;
    private int feeType;

    /**
     * The tag goes straight to the base class. Because edit cannot change later, switching between
     * add and update needs a new instance.
     */
    public SimpleActvityCreateParam(String tag,boolean edit) {
        super(tag);
        this.edit = edit;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public String getApiRegistNotice() {
        return apiRegistNotice;
    }

    public void setApiRegistNotice(String apiRegistNotice) {
        this.apiRegistNotice = apiRegistNotice;
    }

    public Long getApiId() {
        return apiId;
    }

    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    public void setApiIid(Long apiIid) {
        this.apiIid = apiIid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public float getApiCost() {
        return apiCost;
    }

    public void setApiCost(float apiCost) {
        this.apiCost = apiCost;
    }

    public void setApiLeaderName(String apiLeaderName) {
        this.apiLeaderName = apiLeaderName;
    }

    public String getApiLeaderName() {
        return apiLeaderName;
    }

    public void setApiLeaderPhone(String apiLeaderPhone) {
        this.apiLeaderPhone = apiLeaderPhone;
    }

    public String getApiLeaderPhone() {
        return apiLeaderPhone;
    }

    public void setApiTitle(String apiTitle) {
        this.apiTitle = apiTitle;
    }

    public String getApiTitle() {
        return apiTitle;
    }

    public void setApiAddress(String apiAddress) {
        this.apiAddress = apiAddress;
    }

    public String getApiAddress() {
        return apiAddress;
    }

    public void setApiLng(String apiLng) {
        this.apiLng = apiLng;
    }

    public String getApiLng() {
        return apiLng;
    }

    public void setApiLat(String apiLat) {
        this.apiLat = apiLat;
    }

    public String getApiLat() {
        return apiLat;
    }

    public void setApiStartTime(Long apiStartTime) {
        this.apiStartTime = apiStartTime;
    }

    public Long getApiStartTime() {
        return apiStartTime;
    }

    public void setApiPoster(String apiPoster) {
        this.apiPoster = apiPoster;
    }

    public String getApiPoster() {
        return apiPoster;
    }

    public void setApiTags(String apiTags) {
        this.apiTags = apiTags;
    }

    public String getApiTags() {
        return apiTags;
    }

    public void setApiIntroduce(String apiIntroduce) {
        this.apiIntroduce = apiIntroduce;
    }

    public String getApiIntroduce() {
        return apiIntroduce;
    }

    public void setApiDataType(Integer apiDataType) {
        this.apiDataType = apiDataType;
    }

    public Integer getApiDataType() {
        return apiDataType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Both conditions are needed. With edit=true and apiId=42 the id key is set from 42; a
        // create request, or a null apiId, does not set it here.
        if(apiId!=null&&edit){
            this.setParam("id",valueToString(apiId));
        }
        if(apiIid!=null){
            this.setParam("iid",valueToString(apiIid));
        }else{
            // An empty string rather than null, so the iid key is present even with no value;
            // every branch below follows the same pattern.
            this.setParam("iid","");
        }
        if(apiRid!=null){
            this.setParam("leaderRid",valueToString(apiRid));
        }else{
            this.setParam("leaderRid","");
        }
        if(apiLeaderName!=null){
            this.setParam("leaderName",valueToString(apiLeaderName));
        }else{
            this.setParam("leaderName","");
        }
        this.setParam("cost",valueToString(apiCost));
        if(apiLeaderPhone!=null){
            this.setParam("leaderPhone",valueToString(apiLeaderPhone));
        }else{
            this.setParam("leaderPhone","");
        }
        if(apiTitle!=null){
            this.setParam("title",valueToString(apiTitle));
        }else{
            this.setParam("title","");
        }
        if(apiAddress!=null){
            this.setParam("address",valueToString(apiAddress));
        }else{
            this.setParam("address","");
        }
        if(apiLng!=null){
            this.setParam("lng",valueToString(apiLng));
        }else{
            this.setParam("lng","");
        }
        if(apiLat!=null){
            this.setParam("lat",valueToString(apiLat));
        }else{
            this.setParam("lat","");
        }
        if(apiStartTime!=null){
            this.setParam("startTime",valueToString(apiStartTime));
        }else{
            this.setParam("startTime","");
        }
        if(apiPoster!=null){
            this.setParam("poster",valueToString(apiPoster));
        }else{
            this.setParam("poster","");
        }
        if(apiTags!=null){
            this.setParam("tags",valueToString(apiTags));
        }else{
            this.setParam("tags","");
        }
        if(apiIntroduce!=null){
            this.setParam("introduce",valueToString(apiIntroduce));
        }else{
            this.setParam("introduce","");
        }
        if(apiDataType!=null){
            this.setParam("dataType",valueToString(apiDataType));
        }else{
            this.setParam("dataType","");
        }
        if(apiRegistNotice!=null){
            this.setParam("registNotice",valueToString(apiRegistNotice));
        }else{
            this.setParam("registNotice","");
        }
        // Like cost, feeType is an int, so it is sent as 0 when the setter was never called.
        this.setParam("feeType", valueToString(feeType));
        // Returns the inherited params map itself, not a copy.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<MateCreateResponse> getResponseClazz() {
        return MateCreateResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
