/*
 * Builds and caches the user-agent string for requests: the fixed platform name followed by the
 * version name, version code, channel and iid, joined with slashes. A shared instance is created
 * eagerly and returned by singleton(), and the public constructor still allows other instances.
 */
package com.zenvolio.core.network.restful.api.request.config;

public class UserAgent {

    private final String platform; // 平台

    private static final UserAgent singleton = new UserAgent();

    private String channel;

    private String iid;

    private String versionName; // 版本名

    private Integer versionCode; // 版本代码

    private String userAgent;

    public UserAgent() {

        platform = "android";

    }

    public static UserAgent singleton() {

        return singleton;

    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getVersionName() {

        return versionName;

    }

    public void setVersionName(String versionName) {

        this.versionName = versionName;

    }

    public Integer getVersionCode() {

        return versionCode;

    }

    public void setVersionCode(Integer versionCode) {

        this.versionCode = versionCode;

    }

    /**
     * The result always starts with "android", so once built it is never empty, and later setter
     * calls leave it unchanged. Null parts are skipped together with their slash: version "1.2",
     * code 12, no channel and iid "abc" give "android/1.2/12/abc".
     */
    public String toUserAgent() {
        if (userAgent == null || userAgent.length() <= 0) {
            // This StringBuilder shadows the cached field only inside the block; the return below
            // reads the field.
            StringBuilder userAgent = new StringBuilder(getPlatform());

            if (null != getVersionName()) {
                userAgent.append("/");
                userAgent.append(getVersionName());
            }

            if (null != getVersionCode()) {
                userAgent.append("/");
                userAgent.append(getVersionCode());
            }

            if (null != getChannel()) {
                userAgent.append("/");
                userAgent.append(getChannel());
            }

            if (null != getIid()) {
                userAgent.append("/");
                userAgent.append(getIid());
            }
            this.userAgent = userAgent.toString();
        }
        return userAgent;

    }

    public String getPlatform() {

        return platform;

    }

}
