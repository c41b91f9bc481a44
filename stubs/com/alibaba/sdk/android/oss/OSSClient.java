// Stand-in for the Aliyun OSS Android SDK (not served by a registry): the bucket is a local folder.
// Each object is the file <oss.dir or the app's files dir/oss>/<bucket>/<key>. A request first asks
// the credential provider for a token, as the service requires, and fails without one.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {

    private final File root;
    private final OSSFederationCredentialProvider credentialProvider;
    private final ExecutorService executor;

    /**
     * endpoint is ignored here, unlike the SDK, which sends each request to it; objects are files
     * under root.
     */
    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider, ClientConfiguration conf) {
        String dir = System.getProperty("oss.dir");
        this.root = dir != null ? new File(dir) : new File(context.getFilesDir(), "oss");
        this.credentialProvider = credentialProvider;
        // Of conf only the concurrency limit is used, as the pool size, and a failed request is
        // never retried.
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()));
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<PutObjectResult>();
        task.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    checkCredentials();
                    File source = new File(request.getUploadFilePath());
                    if (!source.isFile()) throw new ClientException("File not found: " + source);
                    File target = objectFile(request.getBucketName(), request.getObjectKey());
                    target.getParentFile().mkdirs();
                    copy(new FileInputStream(source), new FileOutputStream(target), source.length(), task,
                            request, request.getProgressCallback());
                    if (task.isCanceled()) throw new ClientException("Task is cancelled!");
                    PutObjectResult result = new PutObjectResult();
                    result.setStatusCode(200);
                    result.setRequestId(UUID.randomUUID().toString());
                    // Length and modification time in hex, where the service returns a content
                    // digest as the ETag; status 200 and a random request id are fixed here.
                    result.setETag(Long.toHexString(target.length()) + "-" + Long.toHexString(target.lastModified()));
                    callback.onSuccess(request, result);
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                } catch (IOException e) {
                    callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
            }
        }));
        return task;
    }

    public OSSAsyncTask<GetObjectResult> asyncGetObject(final GetObjectRequest request,
            final OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        final OSSAsyncTask<GetObjectResult> task = new OSSAsyncTask<GetObjectResult>();
        task.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    checkCredentials();
                    File file = objectFile(request.getBucketName(), request.getObjectKey());
                    String requestId = UUID.randomUUID().toString();
                    if (!file.isFile()) {
                        callback.onFailure(request, null, new ServiceException(404, "The specified key does not exist.",
                                "NoSuchKey", requestId, request.getBucketName(), "<Error><Code>NoSuchKey</Code></Error>"));
                        return;
                    }
                    GetObjectResult result = new GetObjectResult();
                    result.setStatusCode(200);
                    result.setRequestId(requestId);
                    result.setContentLength(file.length());
                    InputStream in = new FileInputStream(file);
                    result.setObjectContent(in);
                    try {
                        callback.onSuccess(request, result);
                    } finally {
                        in.close();
                    }
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                } catch (IOException e) {
                    callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
            }
        }));
        return task;
    }

    private void checkCredentials() throws ClientException {
        if (credentialProvider == null || credentialProvider.getFederationToken() == null) {
            throw new ClientException("Can't get a federation token");
        }
    }

    private File objectFile(String bucketName, String objectKey) throws ClientException {
        File bucket = new File(root, bucketName);
        File file = new File(bucket, objectKey);
        try {
            if (!file.getCanonicalPath().startsWith(bucket.getCanonicalPath() + File.separator)) {
                throw new ClientException("The object key is invalid: " + objectKey);
            }
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        return file;
    }

    private static <R> void copy(InputStream in, OutputStream out, long total, OSSAsyncTask<?> task,
            R request, OSSProgressCallback<R> progress) throws IOException {
        try {
            byte[] buffer = new byte[8 * 1024];
            long current = 0;
            int len;
            while (!task.isCanceled() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (progress != null) progress.onProgress(request, current, total);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
