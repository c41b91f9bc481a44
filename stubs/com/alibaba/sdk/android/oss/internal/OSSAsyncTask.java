// Stand-in for the Aliyun OSS Android SDK (not served by a registry): the bucket is a local folder.
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.model.OSSResult;

import java.util.concurrent.Future;

public class OSSAsyncTask<T extends OSSResult> {

    private volatile Future<?> future;
    private volatile boolean canceled;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        canceled = true;
        if (future != null) future.cancel(false);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return future != null && future.isDone();
    }
}
