// Stand-in for the Tencent QQ open SDK (not served by a registry; sign-in and share are not rebuilt): the signed-in QQ user (never signed in here).
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }
}
