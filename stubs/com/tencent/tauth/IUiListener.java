// Stand-in for the Tencent QQ open SDK (not served by a registry; sign-in and share are not rebuilt): receives the end of a QQ action.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
