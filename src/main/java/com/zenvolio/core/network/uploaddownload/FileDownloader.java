/*
 * Starts an asynchronous xUtils GET that saves the body of url to saveFilePath and reports through
 * callBack. It returns the handle, which can be cancelled or registered with
 * UploadDownloadManager.
 */
package com.zenvolio.core.network.uploaddownload;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileDownloader {
    /**
     * 访问网络下载文件
     * @param url
     * @param saveFilePath
     * @param callBack
     */
    public static Callback.Cancelable downloadFile(String url, String saveFilePath, Callback.CommonCallback callBack) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(saveFilePath);

        Callback.Cancelable cancelable = x.http().get(params, callBack);

        return cancelable;
    }
}
