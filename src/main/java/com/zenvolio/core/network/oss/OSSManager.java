/*
 * Uploads and downloads audio, image and video files to Alibaba Cloud OSS buckets through one
 * shared OSSClient. That client is rebuilt whenever the caller's uid changes, and it gets
 * temporary credentials by POSTing to the app server over OkHttp. Each upload or download stores
 * its caller's OSSCallback in a static map keyed by the returned OSSAsyncTask. SDK completion and
 * progress handlers look the callback up there, drop it when the task ends, and post progress,
 * success or failure to the main thread through the shared Handler. Success also carries a local
 * path and an object URL built by getUrl.
 */
package com.zenvolio.core.network.oss;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.HttpUtil;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OSSManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType{}
    /**
     * Each type selects a bucket through getBucketNameByFileType and its own object-key naming
     * rule in uploadFile.
     */
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_IMAGE = 2;
    public static final int FILE_TYPE_VIDEO = 3;

    /**
     * Created lazily by initOkhttpClient and used only for the credential request.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Set together with sMainHandler and sUid by newOSSClient, so the handler is null until the
     * first upload or download asks for a client.
     */
    private static OSSClient sOSSClient;
    private static Handler sMainHandler;
    private static long sUid;
    /**
     * Holds the callback that should hear from each running task. setCallback adds the entry right
     * after a task starts, and it is removed on success, failure or by the caller. Every access
     * holds sTaskCallbackMapLock.
     */
    private static final Map<OSSAsyncTask, OSSCallback> sTaskCallbackMap = new HashMap<OSSAsyncTask, OSSCallback>();
    private static final Object sTaskCallbackMapLock = new Object();

    private OSSManager() {
    }

    public static String getUrl(String bucketName, String path) {
        try {
            URI endpointUri = new URI("http://" + "oss-cn-shenzhen.aliyuncs.com");
            String urlHost = endpointUri.getHost();
            if (!OSSUtils.isCname("oss-cn-shenzhen.aliyuncs.com")) {
                urlHost = bucketName + "." + urlHost;
            }
            return endpointUri.getScheme() + "://" + urlHost + "/" + HttpUtil.urlEncode(path, "utf-8");
        }catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Double-checked creation under the class lock, so concurrent credential refreshes build one
     * client with 15-second read, write and connect timeouts.
     */
    private static void initOkhttpClient() {
        if (okHttpClient == null) {
            synchronized (OSSManager.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    /**
     * Replaces the shared client for uid. The credential provider captures that uid, so every
     * token request names the user the client was built for.
     */
    private static void newOSSClient(final long uid) {
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            // Called by the SDK when it needs credentials; performs a blocking POST with uid, the
            // company interest id, the bearer access token and the app user agent.
            public OSSFederationToken getFederationToken() {
                try {
                    initOkhttpClient();
                    LogUtils.e("OSSManager", "getFederationToken start, uid=" + uid + " iid=" + BaseUtils.getCompanyInterestId(BaseApplication.getContext()));
                    String url = Url.YUN_SERVER_URL + "/cloud/key/get/app";
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", String.valueOf(uid))
                            .add("iid", String.valueOf(BaseUtils.getCompanyInterestId(BaseApplication.getContext())))
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .header("Authorization", "bearer " + BaseApplication.getAccessToken())
                            .header("User-Agent", BaseUtils.getUserAgent())
                            .build();
                    // Runs synchronously. The body must be JSON with all four keys, or getString
                    // throws and the catch below prints it and returns null instead of a token.
                    Response response = okHttpClient.newCall(request).execute();
                    String contentBody = response.body().string();
                    JSONObject object = new JSONObject(contentBody);
                    String accessKeyId = object.getString("accessKeyId");
                    String accessKeySecret = object.getString("accessKeySecret");
                    String securityToken = object.getString("securityToken");
                    String expiration = object.getString("expiration");
                    LogUtils.e("OSSManager", "getFederationToken accessKeyId=" + accessKeyId + " expiration=" + expiration);
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        // Allows 15 s to connect, 20 s per socket read, at most 5 concurrent requests and up to 2
        // retries after an error.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(20 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        sOSSClient = new OSSClient(BaseApplication.getContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        // Callbacks are posted through this main-looper handler, so OSSCallback methods always run
        // on the UI thread.
        sMainHandler = new Handler(Looper.getMainLooper());
        sUid = uid;
    }

    /**
     * Reuses the client while the uid is unchanged. A call for uid 7 after uid 8 builds a new
     * client whose provider asks for uid 7's keys.
     */
    private static OSSClient getOSSClient(long uid) {
        if (sOSSClient == null || sUid != uid) {
            newOSSClient(uid);
        }
        return sOSSClient;
    }

    /**
     * Attaches or replaces the callback for a task, and the lookups below see the change at their
     * next event. Passing null detaches the current one instead. A task already reporting
     * completion is not registered.
     */
    public static void setCallback(OSSAsyncTask asyncTask, OSSCallback callback) {
        synchronized (sTaskCallbackMapLock) {
            if (callback != null) {
                if (asyncTask.isCompleted()) {
                    LogUtils.e("OSSManager", "setCallback, asyncTask is completed, so don't set callback, asyncTask=" + asyncTask);
                }else {
                    LogUtils.e("OSSManager", "setCallback, asyncTask=" + asyncTask + ", callback=" + callback);
                    sTaskCallbackMap.put(asyncTask, callback);
                }
            } else {
                LogUtils.e("OSSManager", "setCallback, callback=null, so remove callback");
                // Re-enters the lock already held here, which Java monitors allow.
                removeCallback(asyncTask);
            }
        }
    }

    /**
     * Removing a task with no entry does nothing. asyncTask must be non-null because toString is
     * called on it.
     */
    public static void removeCallback(OSSAsyncTask asyncTask) {
        synchronized(sTaskCallbackMapLock) {
            LogUtils.e("OSSManager", "removeCallback, asyncTask=" + asyncTask.toString());
            sTaskCallbackMap.remove(asyncTask);
        }
    }

    /**
     * Returns null when no callback is registered or it was already removed on completion.
     */
    public static OSSCallback getCallback(OSSAsyncTask asyncTask) {
        synchronized (sTaskCallbackMapLock) {
            return sTaskCallbackMap.get(asyncTask);
        }
    }

    /**
     * Reads bucket names from string resources. 1 picks audio, 2 picks image, and every other
     * value, such as 3 or 0, picks video.
     */
    public static String getBucketNameByFileType(@FileType int fileType) {
        return fileType == FILE_TYPE_AUDIO ? BaseApplication.getContext().getString(R.string.bucket_name_audio)
                : (fileType == FILE_TYPE_IMAGE ? BaseApplication.getContext().getString(R.string.bucket_name_image)
                : BaseApplication.getContext().getString(R.string.bucket_name_video));
    }

    /**
     * Derives the object key from fileName and the local file, starts an async put into the type's
     * bucket with uid's client, and registers callback for the task. It returns the task so
     * callers can cancel it or swap its callback.
     */
    public static OSSAsyncTask uploadFile(final long uid, @FileType final int fileType, final String fileAbsolutePath, String fileName, final OSSCallback<PutObjectRequest, PutObjectResult> callback) {
        // Decodes only the image bounds and appends the size. For example, fileName "p1" for a
        // 640x480 image becomes the key "p1.640x480".
        if (fileType == FILE_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileAbsolutePath, options);
            fileName = fileName + "." + options.outWidth + "x" + options.outHeight;
        }
        // Keeps an .amr or .m4a extension and uses .amr otherwise. "/a/rec.m4a" gives name.m4a,
        // while "/a/rec.wav" or a path without a dot gives name.amr.
        if (fileType == FILE_TYPE_AUDIO) {
            int idx = fileAbsolutePath.lastIndexOf(".");
            String ext = idx == -1 ? ".amr" : fileAbsolutePath.substring(idx);
            if (".amr".equals(ext) || ".m4a".equals(ext)) {
                fileName = fileName + ext;
            } else {
                fileName = fileName + ".amr";
            }
        }
        // Appends everything from the last dot in the path, including the dot. "/v/clip.mp4" gives
        // name.mp4, and a path with no dot adds nothing.
        if (fileType == FILE_TYPE_VIDEO) {
            int pos = fileAbsolutePath.lastIndexOf(".");
            if (pos != -1) {
                fileName += fileAbsolutePath.substring(pos);
            }
        }
        final String bucketName = getBucketNameByFileType(fileType);
        final PutObjectRequest put = new PutObjectRequest(bucketName, fileName, fileAbsolutePath);
        // One-element holder that lets the anonymous handlers read the task returned by
        // asyncPutObject; it is filled once that call returns.
        final OSSAsyncTask[] task = new OSSAsyncTask[1];
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            long lastCurrent = 0;
            @Override
            public void onProgress(final PutObjectRequest request, final long current, final long total) {
                // A current below the last forwarded value resets the baseline, so throttling
                // restarts from zero.
                if (current < lastCurrent) {
                    lastCurrent = 0;
                }
                // Forwards progress only after at least 4 KiB of new bytes, or at completion. With
                // lastCurrent 8192, current 10000 is skipped (1808 < 4096) and 12288 is forwarded.
                if (current - lastCurrent < 4 * 1024 && current != total) {
                    return;
                }
                lastCurrent = current;

                // Looked up per event, so replacing or removing the callback takes effect on the
                // next report.
                final OSSCallback callback = getCallback(task[0]);
                if (callback != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(request, current, total);
                        }
                    });
                }
            }
        });
        OSSAsyncTask<PutObjectResult> uploadTask = getOSSClient(uid).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                String url = getUrl(request.getBucketName(), request.getObjectKey());
                if (fileType == FILE_TYPE_IMAGE) {
                    // For images the first ".oss-cn" in the URL becomes ".img-cn"; other types
                    // keep the URL from getUrl.
                    url = url.replaceFirst("\\.oss-cn", ".img-cn");
                }
                final String finalUrl = url;
                LogUtils.e("OSSManager", "uploadFile onSuccess, path=" + request.getUploadFilePath() + " url=" + url);
                // Read before removal, so the callback is delivered at most this once and later
                // lookups find nothing.
                final OSSCallback callback = getCallback(task[0]);
                removeCallback(task[0]);
                if (callback != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The upload reports the local source path as filePath, along with the
                            // object URL.
                            callback.onSuccess(request, result, request.getUploadFilePath(), finalUrl);
                        }
                    });
                }

            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    String message = clientException.getMessage();
                    Throwable t = clientException.getCause();
                    LogUtils.e("OSSManager", "uploadFile onFailure, " + t + " message=" + message);
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.e("OSSManager", "uploadFile onFailure, serviceException, ErrorCode=" + serviceException.getErrorCode()
                            + " RequestId=" + serviceException.getRequestId()
                            + " HostId=" + serviceException.getHostId()
                            + " RawMessage=" + serviceException.getRawMessage());
                }

                final OSSCallback callback = getCallback(task[0]);
                removeCallback(task[0]);
                if (callback != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isCanceled is read on the main thread when the post runs, letting
                            // the caller tell a cancel from a real error.
                            callback.onFailure(task[0].isCanceled(), request, clientException, serviceException);
                        }
                    });
                }
            }
        });
        // Assigned before registering, so the handlers' lookups use the real task key.
        task[0] = uploadTask;
        setCallback(uploadTask, callback);
        return uploadTask;
    }

    /**
     * Ensures savePath exists, then fetches fileName from the type's bucket with uid's client. The
     * body is streamed to savePath/fileName inside the SDK's success handler, and the task is
     * returned for cancelling or swapping callbacks.
     */
    public static OSSAsyncTask downloadFile(long uid, final @FileType int fileType, final String fileName, final String savePath, final OSSCallback<GetObjectRequest, GetObjectResult> callback) {
        File file = new File(savePath);
        // mkdirs also creates any missing parent directories.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        final GetObjectRequest get = new GetObjectRequest(getBucketNameByFileType(fileType), fileName);
        final OSSAsyncTask[] task = new OSSAsyncTask[1];
        OSSAsyncTask<GetObjectResult> downloadTask = getOSSClient(uid).asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            long lastCurrent = 0;
            @Override
            public void onSuccess(final GetObjectRequest request, final GetObjectResult result) {
                // 请求成功
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                String resultPath = null;

                LogUtils.e("OSSManager","downloadFile onSuccess, RequestId="
                        + result.getRequestId()
                        + "Content-Length"
                        + result.getContentLength());
                // The object body is not yet on disk; it is copied here chunk by chunk, so the
                // write happens on the thread running onSuccess.
                inputStream = result.getObjectContent();
                File f = new File(savePath, fileName);
                try {
                    fileOutputStream = new FileOutputStream(f);
                    byte[] buffer = new byte[2048];
                    int len;
                    long current = 0;
                    long length = result.getContentLength();
                    // Stops at end of stream or as soon as the task is cancelled, which leaves a
                    // partial file at f.
                    while ((len = inputStream.read(buffer)) != -1 && !task[0].isCanceled()) {
                        fileOutputStream.write(buffer, 0, len);
                        current += len;

                        LogUtils.e("OSSManager", "downloadFile onProgress, current=" + current + " total=" + length);

                        if (current < lastCurrent) {
                            lastCurrent = 0;
                        }
                        lastCurrent = current;

                        // Unlike the upload, progress is posted for every chunk read. A 1 MiB
                        // object gives at least 512 posts with this 2048-byte buffer.
                        final OSSCallback callback = getCallback(task[0]);
                        if (callback != null) {
                            final long finalCurrent = current;
                            final long finalLength = length;
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(request, finalCurrent, finalLength);
                                }
                            });
                        }
                    }

                    // One more progress report with the final count after the loop, skipped when
                    // cancelled.
                    final OSSCallback callback = getCallback(task[0]);
                    if (callback != null && !task[0].isCanceled()) {
                        final long finalCurrent = current;
                        final long finalLength = length;
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(request, finalCurrent, finalLength);
                            }
                        });
                    }

                    // resultPath stays null when the copy was cancelled or threw an IOException,
                    // which routes the outcome to onFailure below.
                    if (!task[0].isCanceled()) {
                        resultPath = f.getAbsolutePath();
                    }

                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final OSSCallback callback = getCallback(task[0]);
                removeCallback(task[0]);
                final String finalResultPath = resultPath;
                if (callback != null) {
                    // Success needs a written file and a live task. Otherwise onFailure gets a
                    // ClientException "write file error" and a null service exception, and
                    // isCanceled separates a cancel from a write error.
                    if (resultPath != null && !task[0].isCanceled()) {
                        String url = getUrl(request.getBucketName(), request.getObjectKey());
                        if (fileType == FILE_TYPE_IMAGE) {
                            url = url.replaceFirst("\\.oss-cn", ".img-cn");
                        }
                        final String finalUrl = url;
                        LogUtils.e("OSSManager", "downloadFile onSuccess, path=" + resultPath + " url=" + url);
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(request, result, finalResultPath, finalUrl);
                            }
                        });
                    }else {
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(task[0].isCanceled(), request, new ClientException("write file error"), null);
                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(final GetObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    LogUtils.e("OSSManager", "downloadFile onFailure, clientException=" + clientException.getMessage());
                    // 本地异常如网络异常等
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.e("OSSManager", "downloadFile onFailure, ErrorCode=" + serviceException.getErrorCode()
                            + " RequestId=" + serviceException.getRequestId()
                            + " HostId=" + serviceException.getHostId()
                            + " RawMessage=" + serviceException.getRawMessage());
                }
                final OSSCallback callback = getCallback(task[0]);
                removeCallback(task[0]);
                if (callback != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(task[0].isCanceled(), request, clientException, serviceException);
                        }
                    });
                }

            }
        });
        task[0] = downloadTask;
        setCallback(downloadTask, callback);
        return downloadTask;
    }

    /**
     * Caller-side listener for one upload or download, always invoked on the main thread.
     * onProgress is optional and does nothing unless overridden.
     */
    public static abstract class OSSCallback<T1 extends OSSRequest, T2 extends OSSResult> {

        public void onProgress(T1 request, long current, long total) {
        }

        /**
         * filePath is the local source for uploads and the saved file for downloads; url is built
         * by getUrl, with images rewritten to ".img-cn".
         */
        public abstract void onSuccess(T1 request, T2 result, String filePath, String url);

        /**
         * Either exception may be null. For download write errors clientException is the synthetic
         * "write file error" and serviceException is null.
         */
        public abstract void onFailure(boolean isCanceled, T1 request, ClientException clientException, ServiceException serviceException);
    }
}
