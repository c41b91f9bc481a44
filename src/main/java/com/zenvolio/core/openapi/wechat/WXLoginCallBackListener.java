/*
 * Single-method callback that hands the WeChat authorization result back to the caller as a
 * string.
 */
package com.zenvolio.core.openapi.wechat;

/**
 * 微信授权回调，code 为授权码，失败或取消时为 null
 */
public interface WXLoginCallBackListener {
    void loginCallBack(String code);
}
