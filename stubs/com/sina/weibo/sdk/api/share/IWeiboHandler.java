// Stand-in for the Sina Weibo SDK (not served by a registry; sign-in and share are not rebuilt): receivers of share requests and answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
