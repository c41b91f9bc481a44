/*
 * Keeps one process-wide map from a long key, named time, to an upload callback, so code reporting
 * progress can look up the listener registered for that key. newInstance creates the shared
 * instance on its first call. Every map access holds the same static lock.
 */
package com.zenvolio.core.util;

import java.util.HashMap;
import java.util.Map;

public class UploadProgressManager {

    private Map<Long, UploadCallback> callbacks = new HashMap<>();

    private static UploadProgressManager sInstance;

    private static final Object sListenerMapLock = new Object();

    private UploadProgressManager(){}

    public static synchronized UploadProgressManager newInstance(){
        if(sInstance == null){
            sInstance = new UploadProgressManager();
        }
        return sInstance;
    }

    public void setListener(long time, UploadCallback callback){
        synchronized (sListenerMapLock){
            // A second put with the same key replaces the earlier callback. getListener returns
            // null for keys never set or already removed.
            callbacks.put(time, callback);
        }

    }

    public UploadCallback getListener(long time){
        synchronized (sListenerMapLock){
            return callbacks.get(time);
        }
    }

    public void removeListener(long time){
        synchronized (sListenerMapLock){
            callbacks.remove(time);
        }
    }

    public interface UploadCallback{
        void onLoading(int progress);
        void onSuccess();
        void onFailure();
    }

}
