/*
 * Holds one interest entry that Gson fills from a server reply, including nested lists of menu
 * items, article modules, scopes and product types. Gson sets the fields directly, so the
 * accessors serve app code only. They do no checks, and the list setters keep the caller's list
 * without copying it. A primitive field missing from the JSON reads 0 or false, while a missing
 * string or list stays null, so check menuInfo, modules, scopes and productTypes for null before
 * iterating.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Interest {

    private long roleDefaultFlag;
    private long flag;
    @SerializedName("iid")
    private long iid;
    @SerializedName("iname")
    private String iname;
    @SerializedName("interestDesc")
    private String interestDesc;
    @SerializedName("image")
    private String image;
    @SerializedName("operateType")
    private int operateType;
    @SerializedName("showType")
    private int showType;
    @SerializedName("menuInfo")
    private List<InterestMenuItem> menuInfo;
    @SerializedName("androidStyle")
    private String androidStyle;
    @SerializedName("iosStyle")
    private String iosStyle;
    /**
     * The annotation fixes the JSON key as "isPro" while the accessors are isPro and setPro, so
     * the Java field can be renamed without changing the wire key.
     */
    @SerializedName("isPro")
    private boolean isPro;
    @SerializedName("modules")
    private List<ArticleModule> modules;
    @SerializedName("scopes")
    private List<InterestScope> scopes;
    /**
     * profileConf is a plain String, so Gson accepts only a JSON string or null for that key; any
     * structure inside it is left for the caller to parse.
     */
    private List<InterestProductType> productTypes;
    private String profileConf;

    public long getRoleDefaultFlag() {
        return roleDefaultFlag;
    }

    public void setRoleDefaultFlag(long roleDefaultFlag) {
        this.roleDefaultFlag = roleDefaultFlag;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getInterestDesc() {
        return interestDesc;
    }

    public void setInterestDesc(String interestDesc) {
        this.interestDesc = interestDesc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<InterestMenuItem> getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(List<InterestMenuItem> menuInfo) {
        this.menuInfo = menuInfo;
    }

    public String getAndroidStyle() {
        return androidStyle;
    }

    public void setAndroidStyle(String androidStyle) {
        this.androidStyle = androidStyle;
    }

    public String getIosStyle() {
        return iosStyle;
    }

    public void setIosStyle(String iosStyle) {
        this.iosStyle = iosStyle;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public List<ArticleModule> getModules() {
        return modules;
    }

    public void setModules(List<ArticleModule> modules) {
        this.modules = modules;
    }

    public List<InterestScope> getScopes() {
        return scopes;
    }

    public void setScopes(List<InterestScope> scopes) {
        this.scopes = scopes;
    }

    public List<InterestProductType> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<InterestProductType> productTypes) {
        this.productTypes = productTypes;
    }

    public String getProfileConf() {
        return profileConf;
    }

    public void setProfileConf(String profileConf) {
        this.profileConf = profileConf;
    }
}
