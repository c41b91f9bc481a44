/*
 * Keeps a static registry of in-flight transfers grouped by a caller-chosen tag. xUtils
 * cancelables go in one map and OSS async tasks in another, each guarded by its own lock. Callers
 * register each task under a tag. Later they either call cancelRequest to cancel every task under
 * that tag and forget it, or removeRequest to forget the tasks without cancelling them.
 */
package com.zenvolio.core.network.uploaddownload;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 上传下载任务管理类
 */
public class UploadDownloadManager {

    private static final Map<Object, List<Callback.Cancelable>> sHttpHandlerMap = new HashMap<>();
    private static final Map<Object, List<OSSAsyncTask>> sOSSAsyncTaskMap = new HashMap<>();
    private static final Object sHttpHandlerMapLock = new Object();
    private static final Object sOSSAsyncTaskMapLock = new Object();

    /**
     * A null tag or cancelable is ignored after logging. A tag that already has a list gets the
     * cancelable appended, and the list does not check for duplicates, so adding the same handle
     * twice stores it twice.
     */
    public static void putRequestToMap(Object tag, Callback.Cancelable cancelable) {
        LogUtils.e("UploadDownloadManager", "putRequestToMap tag=" + tag + ", cancelable=" + cancelable);
        if(tag == null || cancelable == null) {
            return;
        }

        synchronized (sHttpHandlerMapLock) {
            if (!sHttpHandlerMap.isEmpty() && sHttpHandlerMap.containsKey(tag)) {
                sHttpHandlerMap.get(tag).add(cancelable);
            } else {
                List<Callback.Cancelable> list = new ArrayList<>();
                list.add(cancelable);
                sHttpHandlerMap.put(tag, list);
            }
        }
    }

    public static void putRequestToMap(Object tag, OSSAsyncTask asyncTask) {
        LogUtils.e("UploadDownloadManager", "putRequestToMap tag=" + tag + ", asyncTask=" + asyncTask);
        if(tag == null || asyncTask == null) {
            return;
        }

        synchronized (sOSSAsyncTaskMapLock) {
            if (!sOSSAsyncTaskMap.isEmpty() && sOSSAsyncTaskMap.containsKey(tag)) {
                sOSSAsyncTaskMap.get(tag).add(asyncTask);
            } else {
                List<OSSAsyncTask> list = new ArrayList<>();
                list.add(asyncTask);
                sOSSAsyncTaskMap.put(tag, list);
            }
        }
    }

    /**
     * Returns the stored list itself, or null when the tag has no OSS tasks. Only the map lookup
     * happens inside the lock.
     */
    public static List<OSSAsyncTask> getOSSAsyncTasks(Object tag) {
        synchronized (sOSSAsyncTaskMapLock) {
            return sOSSAsyncTaskMap.get(tag);
        }
    }

    /**
     * Tasks dropped here keep running but can no longer be cancelled through this class. An
     * unknown tag changes nothing.
     */
    public static void removeRequest(Object tag) {
        synchronized (sHttpHandlerMapLock) {
            if (sHttpHandlerMap.containsKey(tag)) {
                // remove 只移除map上的引用，任务不会被Cancel
                sHttpHandlerMap.remove(tag);
            }
        }

        synchronized (sOSSAsyncTaskMapLock) {
            if(sOSSAsyncTaskMap.containsKey(tag)) {
                sOSSAsyncTaskMap.remove(tag);
            }
        }
    }

    /**
     * Cancels every task under the tag in both maps, HTTP first and then OSS, and drops the
     * entries. An unknown tag does nothing. Each map is locked separately, so the two steps are
     * not one atomic action.
     */
    public static void cancelRequest(Object tag) {
        synchronized (sHttpHandlerMapLock) {
            if (sHttpHandlerMap.containsKey(tag)) {
                // cancel 会移除Map上的引用
                for (Callback.Cancelable cancelable : sHttpHandlerMap.get(tag)) {
                    cancelable.cancel();
                }
                sHttpHandlerMap.remove(tag);
            }
        }

        synchronized (sOSSAsyncTaskMapLock) {
            if(sOSSAsyncTaskMap.containsKey(tag)) {
                for (OSSAsyncTask asyncTask : sOSSAsyncTaskMap.get(tag)) {
                    asyncTask.cancel();
                }
                sOSSAsyncTaskMap.remove(tag);
            }
        }
    }
}
