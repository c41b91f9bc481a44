// Stand-in for the Sina Weibo SDK (not served by a registry; sign-in and share are not rebuilt): receives an open-API answer.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
