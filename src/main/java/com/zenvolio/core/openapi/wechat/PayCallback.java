/*
 * Single-method callback that delivers the integer WeChat pay result code back to the caller.
 */
package com.zenvolio.core.openapi.wechat;

/**
 * 微信支付结果回调，code 为微信返回的 errCode（0 成功，-1 错误，-2 取消）
 */
public interface PayCallback {
    void call(int code);
}
