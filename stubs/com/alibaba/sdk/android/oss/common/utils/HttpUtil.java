// Stand-in for the Aliyun OSS Android SDK (not served by a registry): the bucket is a local folder.
package com.alibaba.sdk.android.oss.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtil {

    /** Percent-encodes a value as a URL path does: spaces as %20, slashes kept. */
    public static String urlEncode(String value, String encoding) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, encoding).replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
