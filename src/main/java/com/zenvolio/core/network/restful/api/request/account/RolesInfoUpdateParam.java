/*
 * Builds the request that updates a role's profile: nickname, signature, avatar, background image,
 * sex, public flag and a clear-signature flag, all keyed by uid and rid. Callers set the nine
 * nullable api* fields, and getParams writes each of them into the inherited body params map. The
 * URL has no placeholders, so pathParams is returned as it is. The reply is parsed as the generic
 * ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 更新用户头像和签名
 */
public class RolesInfoUpdateParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        // The URL is fixed, and every value travels in the body params built by getParams.
        return Url.HEAD_SERVER_URL + "/v1/roles/info/update";
    }

    /**
     * 更新用户头像和签名
     * @param tag 请求时传入的tag
     */
    public RolesInfoUpdateParam(String tag) {
        super(tag);
    }

    private Long apiUid;
    /**
     * 发起的接口的role所属的UID
     * @param apiUid 发起的接口的role所属的UID
     */
    public void setApiUid(Long apiUid) {this.apiUid = apiUid;}

    /**
     * 获取发起的接口的role所属的UID
     * @return 发起的接口的role所属的UID
     */
    public Long getApiUid() {return apiUid;}



    private Long apiRid;
    /**
     * 发起的接口的role的rid
     * @param apiRid 发起的接口的role的rid
     */
    public void setApiRid(Long apiRid) {this.apiRid = apiRid;}

    /**
     * 获取发起的接口的role的rid
     * @return 发起的接口的role的rid
     */
    public Long getApiRid() {return apiRid;}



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



    private String apiSignature;
    /**
     * 签名
     * @param apiSignature 签名
     */
    public void setApiSignature(String apiSignature) {this.apiSignature = apiSignature;}

    /**
     * 获取签名
     * @return 签名
     */
    public String getApiSignature() {return apiSignature;}



    private String apiImgPath;
    /**
     * 头像
     * @param apiImgPath 头像
     */
    public void setApiImgPath(String apiImgPath) {this.apiImgPath = apiImgPath;}

    /**
     * 获取头像
     * @return 头像
     */
    public String getApiImgPath() {return apiImgPath;}



    private String apiBackgroundImgPath;
    /**
     * 背景图
     * @param apiBackgroundImgPath 背景图
     */
    public void setApiBackgroundImgPath(String apiBackgroundImgPath) {this.apiBackgroundImgPath = apiBackgroundImgPath;}

    /**
     * 获取背景图
     * @return 背景图
     */
    public String getApiBackgroundImgPath() {return apiBackgroundImgPath;}



    private Integer apiSex;
    /**
     * 性别 0-没选；1-男生；2-女生
     * @param apiSex 性别 0-没选；1-男生；2-女生
     */
    public void setApiSex(Integer apiSex) {this.apiSex = apiSex;}

    /**
     * 获取性别 0-没选；1-男生；2-女生
     * @return 性别 0-没选；1-男生；2-女生
     */
    public Integer getApiSex() {return apiSex;}



    private Boolean apiRolePublic;
    /**
     * 是否公开报名信息
     * @param apiRolePublic 是否公开报名信息
     */
    public void setApiRolePublic(Boolean apiRolePublic) {this.apiRolePublic = apiRolePublic;}

    /**
     * 获取是否公开报名信息
     * @return 是否公开报名信息
     */
    public Boolean getApiRolePublic() {return apiRolePublic;}



    /**
     * Sent under its own key next to signature; the class does not check the two against each
     * other, so both can be set at once.
     */
    private Boolean apiIsClearSignature;
    /**
     * 是否清空个性签名
     * @param apiIsClearSignature 是否清空个性签名
     */
    public void setApiIsClearSignature(Boolean apiIsClearSignature) {this.apiIsClearSignature = apiIsClearSignature;}

    /**
     * 获取是否清空个性签名
     * @return 是否清空个性签名
     */
    public Boolean getApiIsClearSignature() {return apiIsClearSignature;}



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
    	// All nine keys are written on every call in a fixed order, and a null field becomes an
    	// empty string, so the body always carries the full set of keys. Example: with uid 7, rid
    	// 9 and nickname "nick" set and the rest null, the map holds nine entries, three with
    	// values and six empty. A reused instance whose field was cleared to null sends an empty
    	// value, not the earlier one.
    	if(apiUid != null){
            setParam("uid", valueToString(apiUid));
        }else{setParam("uid", "");}
		if(apiRid != null){
            setParam("rid", valueToString(apiRid));
        }else{setParam("rid", "");}
		if(apiNickname != null){
            setParam("nickname", valueToString(apiNickname));
        }else{setParam("nickname", "");}
		if(apiSignature != null){
            setParam("signature", valueToString(apiSignature));
        }else{setParam("signature", "");}
		if(apiImgPath != null){
            setParam("imgPath", valueToString(apiImgPath));
        }else{setParam("imgPath", "");}
		if(apiBackgroundImgPath != null){
            setParam("backgroundImgPath", valueToString(apiBackgroundImgPath));
        }else{setParam("backgroundImgPath", "");}
		if(apiSex != null){
            setParam("sex", valueToString(apiSex));
        }else{setParam("sex", "");}
		if(apiRolePublic != null){
            setParam("rolePublic", valueToString(apiRolePublic));
        }else{setParam("rolePublic", "");}
		if(apiIsClearSignature != null){
            setParam("isClearSignature", valueToString(apiIsClearSignature));
        }else{setParam("isClearSignature", "");}
        return params;
    }


    /**
     * 获取地址参数
     * @return 地址参数
     */
    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * 获取Api响应的对象
     * @return Api响应的对象
     */
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public int getMethod() {
        // Returns 1, as do the other classes here that carry no URL placeholders.
        return 1;
    }
}
