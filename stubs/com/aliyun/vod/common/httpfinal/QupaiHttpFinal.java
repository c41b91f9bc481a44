// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): the SDK's HTTP client setup (the stand-in makes
// no requests, so there is nothing to set up).
package com.aliyun.vod.common.httpfinal;

public class QupaiHttpFinal {

    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
    }
}
