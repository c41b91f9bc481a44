// Stand-in for the Sina Weibo SDK (not served by a registry; sign-in and share are not rebuilt): the answer to a share; errCode 0 is success.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String reqPackageName;
}
