/*
 * Receives the string result a bridge handler produces for its caller.
 */
package com.zenvolio.core.jsbridge;

public interface CallBackInterface {
    void onCallBack(String data);
}
