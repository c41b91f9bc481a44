// Stand-in for the Aliyun OSS Android SDK (not served by a registry): the bucket is a local folder.
package com.alibaba.sdk.android.oss.common.utils;

public class OSSUtils {

    private static final String[] OSS_DOMAINS = {".aliyuncs.com", ".aliyun-inc.com", ".aliyun.com"};

    /** A host is a CNAME unless it lies under one of the service's own domains. */
    public static boolean isCname(String host) {
        String h = host.toLowerCase();
        for (String domain : OSS_DOMAINS) {
            if (h.endsWith(domain)) return false;
        }
        return true;
    }
}
