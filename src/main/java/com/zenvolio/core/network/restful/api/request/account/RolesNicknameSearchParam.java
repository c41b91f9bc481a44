/*
 * Builds the request that searches users by nickname, optionally filtered by interest id, with
 * paging. The four nullable api* fields are set through their setters, and getPathParams copies
 * each one into the inherited pathParams map under the placeholder names from the URL template. No
 * body params are added, and the reply is parsed as RolesNicknameSearchResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 根据昵称搜索其他用户
 */
public class RolesNicknameSearchParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // The nickname is a placeholder in the query string, so the text the user typed ends up in
        // the URL rather than in a body param.
        return Url.HEAD_SERVER_URL + "/v1/roles_nickname/search?nickname={nickname}&interestId={interestId}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    /**
     * 根据昵称搜索其他用户
     * @param tag 请求时传入的tag
     */
    public RolesNicknameSearchParam(String tag) {
        super(tag);
    }

    private String apiNickname;
    /**
     * 昵称
     * @param apiNickname 昵称
     */
    public void setApiNickname(String apiNickname) {this.apiNickname = apiNickname;}

    /**
     * 获取昵称
     * @return 昵称
     */
    public String getApiNickname() {return apiNickname;}


    /**
     * Fills the interestId placeholder. When it is null, getPathParams writes an empty string for
     * it.
     */
    private Long apiInterestId;

    public void setApiInterestId(Long apiInterestId) {this.apiInterestId = apiInterestId;}

    public Long getApiInterestId() {return apiInterestId;}


    private Integer apiPageNo;
    /**
     * 此Api的分页页码
     * @param apiPageNo 此Api的分页页码
     */
    public void setApiPageNo(Integer apiPageNo) {this.apiPageNo = apiPageNo;}

    /**
     * 获取此Api的分页页码
     * @return 此Api的分页页码
     */
    public Integer getApiPageNo() {return apiPageNo;}



    private Integer apiPageSize;
    /**
     * 每页多少查询结果
     * @param apiPageSize 每页多少查询结果
     */
    public void setApiPageSize(Integer apiPageSize) {this.apiPageSize = apiPageSize;}

    /**
     * 获取每页多少查询结果
     * @return 每页多少查询结果
     */
    public Integer getApiPageSize() {return apiPageSize;}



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
        // All four keys are rewritten on every call, and a null field becomes an empty string.
        // Example: nickname "ab", pageNo 1 and pageSize 20 set with interestId null gives four
        // keys, of which interestId is empty.
        if(apiNickname != null){
            setPathParams("nickname",valueToString(apiNickname));
        }else{
            setPathParams("nickname","");
        }
        if(apiInterestId != null){
            setPathParams("interestId",valueToString(apiInterestId));
        }else{
            setPathParams("interestId","");
        }
        if(apiPageNo != null){
            setPathParams("pageNo",valueToString(apiPageNo));
        }else{
            setPathParams("pageNo","");
        }
        if(apiPageSize != null){
            setPathParams("pageSize",valueToString(apiPageSize));
        }else{
            setPathParams("pageSize","");
        }
        return pathParams;
    }

    /**
     * 获取Api响应的对象
     * @return Api响应的对象
     */
    @Override
    public Class<RolesNicknameSearchResponse> getResponseClazz() {
        return RolesNicknameSearchResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 0, as do the other classes here that put all their values into URL placeholders.
        return 0;
    }
}
