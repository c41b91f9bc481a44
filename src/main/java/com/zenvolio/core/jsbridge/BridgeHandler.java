/*
 * Callback that BridgeWebView invokes for each page call to a registered handler name.
 */
package com.zenvolio.core.jsbridge;

/**
 * 处理网页通过桥调用的一个方法，结果经 function 回给网页
 */
public interface BridgeHandler {
    void handler(String data, CallBackInterface function);
}
