/*
 * Parses a URL-like string once, at construction, into its scheme (the text before the first
 * colon) and a key-to-value map of its query pairs, which getParams then reads.
 */
package com.zenvolio.app.util.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class URLParser {
    private String protocol;
    private Map<String, String> params = new HashMap<>();

    public URLParser(String url) {
        String[] arr = url.split(":");
        if (arr == null || arr.length <= 0) {
            throw new IllegalArgumentException("地址不正确");
        }
        protocol = arr[0];
        if (TextUtils.isEmpty(protocol)) {
            throw new IllegalArgumentException("地址不正确");
        }
        String[] splits = url.split("\\?");
        if (splits != null && splits.length > 0) {
            String paramsString = splits[splits.length - 1];
            if (!TextUtils.isEmpty(paramsString)) {
                String[] paramsArray = paramsString.split("&");
                if (params != null && paramsArray.length > 0) {
                    for (int i = 0; i < paramsArray.length; i++) {
                        // For a pair such as "a=b=c", only "b" is stored for key "a".
                        String[] pair = paramsArray[i].split("=");
                        // skip entries without a value (e.g. no query string at all)
                        if (pair.length > 1) {
                            params.put(pair[0], pair[1]);
                        }
                    }
                }
            }
        }

    }

    public String getParams(String key) {
        return params.get(key);
    }
}
