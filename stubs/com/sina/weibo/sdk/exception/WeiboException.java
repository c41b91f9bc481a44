// Stand-in for the Sina Weibo SDK (not served by a registry; sign-in and share are not rebuilt): an SDK failure.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
