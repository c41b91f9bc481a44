/*
 * Builds the request for the followers-list endpoint, whose URL is a template with four {name}
 * placeholders in the query string. Callers set the nullable api* fields through the setters, and
 * getPathParams then copies each field into the inherited pathParams map under its placeholder's
 * name. A field left null is stored as an empty string instead. No body params are added, so
 * getParams returns the inherited map as it is. getResponseClazz names the type the reply is
 * parsed into.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FriendshipsFollowersListParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // Each {name} in this template must match a key that getPathParams writes, or this class
        // gives that placeholder no value; the query string ends with a trailing "&".
        return Url.HEAD_SERVER_URL + "/v1/friendships/followers/list?rid={rid}&isBefore={isBefore}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    /**
     * 关注列表
     * @param tag 请求时传入的tag
     */
    public FriendshipsFollowersListParam(String tag) {
        super(tag);
    }

    private Long apiRid;
    /**
     * 设置关注列表，发起人的rid
     * @param apiRid 发起人的rid
     */
    public void setApiRid(Long apiRid) {this.apiRid = apiRid;}

    /**
     * 获取关注列表，发起人的rid
     * @return 关注列表，发起人的rid
     */
    public Long getApiRid() {return apiRid;}



    private Boolean apiIsBefore;
    /**
     * 可选参数，false返回比输入时间晚的，对应用户下翻页；true返回比输入时间早的，对应用户上翻页
     * @param apiIsBefore 可选参数，false返回比输入时间晚的，对应用户下翻页；true返回比输入时间早的，对应用户上翻页
     */
    public void setApiIsBefore(Boolean apiIsBefore) {this.apiIsBefore = apiIsBefore;}

    /**
     * 获取可选参数，false返回比输入时间晚的，对应用户下翻页；true返回比输入时间早的，对应用户上翻页
     * @return 可选参数，false返回比输入时间晚的，对应用户下翻页；true返回比输入时间早的，对应用户上翻页
     */
    public Boolean getApiIsBefore() {return apiIsBefore;}



    private Integer apiNumber;
    /**
     * 可选参数，单次获取的随友数量
     * @param apiNumber 可选参数，单次获取的随友数量
     */
    public void setApiNumber(Integer apiNumber) {this.apiNumber = apiNumber;}

    /**
     * 获取可选参数，单次获取的随友数量
     * @return 可选参数，单次获取的随友数量
     */
    public Integer getApiNumber() {return apiNumber;}



    private Long apiQueryTimestamp;
    /**
     * 查询的时间戳
     * @param apiQueryTimestamp 查询的时间戳
     */
    public void setApiQueryTimestamp(Long apiQueryTimestamp) {this.apiQueryTimestamp = apiQueryTimestamp;}

    /**
     * 获取查询的时间戳
     * @return 查询的时间戳
     */
    public Long getApiQueryTimestamp() {return apiQueryTimestamp;}



    /**
     *获取请求头参数
     * @return 请求头参数
     */
    @Override
    public Map<String, String> getHeaders() {return headers;}

    /**
     * 获取请求体参数
     * @return 请求体参数
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }


    /**
     * 获取地址参数
     * @return 地址参数
     */
    @Override
    public Map<String, String> getPathParams() {
        // All four keys are written on every call, even when a field is null, so a value that was
        // set and then cleared to null is replaced by an empty string instead of lingering.
        // Example: with only apiRid set to 42, the map gets rid from valueToString(42), and
        // isBefore, number and queryTimestamp hold empty strings.
        if(apiRid != null){
            setPathParams("rid",valueToString(apiRid));
        }else{
            setPathParams("rid","");
        }
        if(apiIsBefore != null){
            setPathParams("isBefore",valueToString(apiIsBefore));
        }else{
            setPathParams("isBefore","");
        }
        if(apiNumber != null){
            setPathParams("number",valueToString(apiNumber));
        }else{
            setPathParams("number","");
        }
        if(apiQueryTimestamp != null){
            setPathParams("queryTimestamp",valueToString(apiQueryTimestamp));
        }else{
            setPathParams("queryTimestamp","");
        }
        return pathParams;
    }

    /**
     * 获取Api响应的对象
     * @return Api响应的对象
     */
    @Override
    public Class<FriendshipsFollowersListResponse> getResponseClazz() {
        return FriendshipsFollowersListResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 0, as do the other classes here that put all their values into URL placeholders;
        // the classes here whose URLs have no placeholders return 1.
        return 0;
    }
}
