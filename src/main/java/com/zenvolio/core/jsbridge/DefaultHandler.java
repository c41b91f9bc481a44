/*
 * Fallback bridge handler that replies to any call with an empty result string.
 */
package com.zenvolio.core.jsbridge;

/**
 * 网页调用了未注册的方法时使用：回一个空结果
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackInterface function) {
        // The data argument is ignored, and a null callback is skipped so nothing is sent back.
        if (function != null) {
            function.onCallBack("");
        }
    }
}
