/*
 * Runs one worker thread that uploads queued live-recording files to OSS one at a time and then
 * reports each to the server. Callers add tasks through addTask or addTasksWithout2DB, which also
 * wake the thread. execute() works only on the head task: it moves it from WAITING to UPLOADING,
 * parks until handleUploadSuccessful or handleUploadFailure signals, then posts the index or cover
 * notice and removes it. Once setAllTaskAdded(true) has been called and the queue drains, the room
 * is ended on the server and its temp files and stored record are deleted; then either the next
 * waiting room is loaded or the service is stopped. Every wakeup goes through one lock and
 * condition, shared by callers, upload callbacks, the network receiver and release.
 */
package com.zenvolio.core.video.live.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.live.LiveRecorderActivity;
import com.zenvolio.core.video.live.database.DbLiveRoomUtils;
import com.zenvolio.core.video.live.database.DbLiveUploadTaskUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UploadQueuedThread extends Thread{

    private static OkHttpClient okHttpClient; // OkHttpClient 每个app都应该是单例的
    /**
     * When true, each pass of execute only waits for a signal and returns.
     */
    private boolean pause;
    /**
     * Ends the run loop after the current pass; set by release or when the last room finishes.
     */
    private boolean shouldStop;
    /**
     * A wakeup carries no state of its own: after any signal the run loop starts another pass of
     * execute, which reads the queue afresh.
     */
    private Lock lock;
    private Condition condition;
    /**
     * Pending tasks in upload order; only the entry at index 0 is started or reported.
     */
    private Vector<UploadTask> queue;
    /**
     * Room numbers whose stored tasks are loaded once the current room ends; static, so it is
     * shared by every instance, and checked under the UploadService class monitor.
     */
    private static Vector<String> waitingRooms = new Vector<>();
    private UploadService uploadService;
    private Handler handler;
    /**
     * Overwritten from the head task on each pass, or by a waiting room with no stored tasks, so
     * the end-live notice can still use it after the queue is empty.
     */
    private String roomNo = "";
    private OnUploadListener onUploadListener;
    /**
     * Copied from the head task each pass, together with rid, so the end-live notice still has
     * them after the queue empties.
     */
    private long iid;
    private long rid;
    /**
     * Set once the current room has no more tasks coming; after that addTask and
     * addTasksWithout2DB ignore input, and an empty queue means the room is finished.
     */
    private boolean allTaskAdded;
    /**
     * Last head task seen; its callback is handed to tasks loaded from the next waiting room.
     */
    private UploadTask recentUploadTask;
    /**
     * Handle of the most recently started OSS upload, used to swap or drop its callback while it
     * runs.
     */
    private OSSAsyncTask currentOSSAsyncTask;

    enum UploadStatus{
        UPLOADING, WAITING, UPLOADED
    }

    /**
     * Double-checked creation under the class monitor, so threads racing at startup build one
     * client with 15-second read, write and connect timeouts.
     */
    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (UploadQueuedThread.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    /**
     * Called on the upload thread: onOneLiveUploadComplete after each room is ended and cleaned
     * up, then onAllLiveUploadComplete when no waiting room remains.
     */
    public interface OnUploadListener {
        void onOneLiveUploadComplete(String roomNo);
        void onAllLiveUploadComplete();
    }

    /**
     * Blocks creation without a service, which execute needs for stopSelf and for loading waiting
     * rooms.
     */
    private UploadQueuedThread(){}

    public UploadQueuedThread(UploadService uploadService) {
        if (uploadService == null) {
            throw new IllegalArgumentException("uploadService must not be null!");
        }
        lock = new ReentrantLock();
        condition = lock.newCondition();
        queue = new Vector<>();
        // A no-argument Handler binds to the looper of the thread running the constructor, so
        // run() registers and unregisters the network receiver there, not on the upload thread.
        handler = new Handler();
        this.uploadService = uploadService;
        okHttpClient = getOkHttpClient();
    }

    public static void clearWaitingRooms() {
        waitingRooms.clear();
    }

    /**
     * Returns the shared vector itself, so room numbers that callers add change what execute loads
     * next.
     */
    public Vector<String> getWaitingRooms() {
        return waitingRooms;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setAllTaskAdded(boolean allTaskAdded) {
        this.allTaskAdded = allTaskAdded;
    }

    public int getQueueSize() {
        if (queue != null) {
            return queue.size();
        }
        return 0;
    }

    public UploadTask getFirstTask() {
        if (queue.size() > 0) {
            return queue.get(0);
        }
        return null;
    }

    /**
     * Only stores the room on a background AsyncTask; nothing is queued.
     */
    public static synchronized void addRoom(LiveRoom liveRoom) {
        if (liveRoom != null) {
            BaseUtils.executeAsyncTask(new DbAddLiveRoomAsyncTask(), liveRoom);
        }
    }

    /**
     * Queues the task and stores it; the signal wakes execute if it is parked, and the database
     * write runs on an AsyncTask so the caller is not blocked. Ignored once allTaskAdded is set.
     */
    public synchronized void addTask(UploadTask task) {
        if (task != null && !allTaskAdded) {
            UploadService.setUploading(true);
            queue.add(task);
            lock.lock();
            condition.signal();
            lock.unlock();
            LogUtils.e("UploadQueuedThread", "db addTask, filepath " + task.getFilePath());
            BaseUtils.executeAsyncTask(new DbAddLiveUploadTaskAsyncTask(), task);
        }
    }

    /**
     * Stores the task without queueing it; addTaskByRoomNo later reads stored tasks back by room
     * number.
     */
    public static synchronized void addTaskNotToQueue(UploadTask task) {
        if (task != null) {
            LogUtils.e("UploadQueuedThread", "db addTaskNotToQueue, filepath " + task.getFilePath());
            BaseUtils.executeAsyncTask(new DbAddLiveUploadTaskAsyncTask(), task);
        }
    }

    /**
     * For tasks that are already stored, such as those rebuilt by addTaskByRoomNo, so they are
     * queued without being written again.
     */
    public synchronized void addTasksWithout2DB(List<UploadTask> tasks) {
        if (tasks != null && tasks.size() > 0 && !allTaskAdded) {
            UploadService.setUploading(true);
            queue.addAll(tasks);
            LogUtils.e("UploadQueuedThread", "addTasksWithout2DB, tasks size " + tasks.size());
            lock.lock();
            condition.signal();
            lock.unlock();
        }
    }

    /**
     * Drops the task from the queue, cancels its OSS upload if one is running, and deletes its
     * stored row keyed by room number and file path.
     */
    public synchronized void removeTask(UploadTask task) {
        queue.remove(task);
        if (task != null) {
            if (task.getStatus() == UploadStatus.UPLOADING && task.getOssAsyncTask() != null) {
                task.getOssAsyncTask().cancel();
            }
            LogUtils.e("UploadQueuedThread", "db removeTask, filepath " + task.getFilePath());
            BaseUtils.executeAsyncTask(new DbDeleteLiveUploadTaskAsyncTask(),
                    new String[]{task.getRoomNo(), task.getFilePath()});
        }
    }

    /**
     * Empties the queue and cancels any running upload, resetting it to WAITING; stored rows are
     * left in place, so the tasks can be loaded again by room.
     */
    public synchronized void cancelAllTask() {
        Iterator<UploadTask> iterator = queue.iterator();
        while(iterator.hasNext()) {
            UploadTask task = iterator.next();
            iterator.remove();
            if (task != null) {
                if (task.getStatus() == UploadStatus.UPLOADING) {
                    if (task.getOssAsyncTask() != null) {
                        task.getOssAsyncTask().cancel();
                    }
                    task.setStatus(UploadStatus.WAITING);
                }
            }
        }
    }

    /**
     * Marks the head UPLOADED and wakes the thread, whose next pass posts the server notice and
     * removes it. This relies on the head being the task that was uploading, since execute starts
     * only the head.
     */
    public void handleUploadSuccessful() {
        UploadTask task = getFirstTask();
        if (task != null) {
            task.setStatus(UploadStatus.UPLOADED);
        }
        lock.lock();
        condition.signal();
        lock.unlock();
    }

    /**
     * Puts the head back to WAITING and wakes the thread, so a later pass starts the same file
     * again once the network is up.
     */
    public void handleUploadFailure() {
        UploadTask task = getFirstTask();
        if (task != null) {
            task.setStatus(UploadStatus.WAITING);
        }
        lock.lock();
        condition.signal();
        lock.unlock();
    }

    /**
     * Loads a waiting room's stored tasks into the queue. allTaskAdded is cleared first because
     * the add would otherwise be ignored. It is set again afterwards because that room's list is
     * complete. A room with no stored tasks becomes the current room as it is, so the next pass
     * ends it; iid and rid stay the finished room's, both rooms being the signed-in user's.
     */
    private void addTaskByRoomNo(String roomNo) {
        List<LiveUploadTask> liveUploadTasks = DbLiveUploadTaskUtils.getTask(roomNo);
        List<UploadTask> uploadTasks = null;
        if (liveUploadTasks != null && liveUploadTasks.size() > 0) {
            uploadTasks = new ArrayList<>();
            for (LiveUploadTask task : liveUploadTasks) {
                UploadTask uploadTask = new UploadTask(task.getUid(), task.getRid(), task.getIid(), task.getFileType(),
                        task.getIndex(), task.getRoomNo(), task.getFilePath(), task.getDuration(), task.getCurrentTotalVideoDuration(),
                        task.getFileLength(), task.getCurrentTotalVideoFileLength(), null);
                // Keeps the stored row id on the rebuilt task.
                uploadTask.setId(task.getId());
                uploadTasks.add(uploadTask);
            }
        }
        if (uploadTasks != null) {
            for (UploadTask uploadTask : uploadTasks) {
                if (uploadTask != null) {
                    // Rebuilt tasks carry no callback, so they take the one from the last head
                    // task, which an earlier pass must have set.
                    uploadTask.setCallBack(recentUploadTask.getCallBack());
                }
            }
            setAllTaskAdded(false);
            uploadService.getUploadThread().addTasksWithout2DB(uploadTasks);
            uploadService.getUploadThread().setAllTaskAdded(true);
        } else {
            this.roomNo = roomNo;
        }
    }

    private void execute() throws InterruptedException {
        // Paused: wait for any signal, then let run() start a fresh pass.
        if (pause) {
            lock.lock();
            condition.await();
            lock.unlock();
            return;
        }
        // Room finished: nothing is queued and no more tasks are expected for it.
        if (queue.size() == 0 && this.allTaskAdded) {
            boolean allLiveUploadCompleted = false;
            // Takes the UploadService class monitor, which also guards its uploading flag, while
            // deciding whether to stop.
            synchronized (UploadService.class) {
                if (waitingRooms.size() == 0) {
                    // 上传结束后停止 UploadService
                    LogUtils.e("UploadQueuedThread", "stop UploadService");
                    // stopSelf may lead to onDestroy and release; shouldStop is set here as well,
                    // so the run loop exits after this pass regardless.
                    uploadService.stopSelf();
                    UploadService.destroyed = true;
                    UploadService.setUploading(false);
                    shouldStop = true;
                    allLiveUploadCompleted = true;
                }
            }
            // 通知服务器直播间直播已结束
            if (roomNo != null) {
                // Retries until the server accepts the end notice: with no network it first waits
                // for the receiver's connect signal, and a failed request while connected is
                // retried straight away.
                do {
                    if (!NetworkReceiver.isNetConnected()) {
                        lock.lock();
                        condition.await();
                        lock.unlock();
                    }
                } while (!notifyServerEndLive(iid, rid, roomNo));
            }
            // 删除直播临时文件
            File tempCoverFile = new File(LiveRecorderActivity.createCoverTempPath(roomNo));
            if (tempCoverFile.exists()) {
                tempCoverFile.delete();
            }
            File dir = new File(LiveRecorderActivity.createTsDir(roomNo));
            if (dir.exists()) {
                // File.delete removes a directory only when it is already empty.
                dir.delete();
            }
            // 删除本地直播间数据缓存
            BaseUtils.executeAsyncTask(new DbDeleteLiveRoomTaskAsyncTask(), new String[]{roomNo});
            // 通知本地直播列表更新
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(
                    new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST"));
            if (onUploadListener != null) {
                LogUtils.e("UploadQueuedThread", "OnUploadListener onOneLiveUploadComplete roomNo=" + roomNo);
                onUploadListener.onOneLiveUploadComplete(roomNo);
            }
            if (allLiveUploadCompleted) {
                LogUtils.e("UploadQueuedThread", "all live upload complete");
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(
                        new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW"));
                if (onUploadListener != null) {
                    LogUtils.e("UploadQueuedThread", "OnUploadListener onAllLiveUploadComplete");
                    onUploadListener.onAllLiveUploadComplete();
                }
                // run() sees shouldStop and exits.
                return;
            } else {
                LogUtils.e("UploadQueuedThread", "one live upload complete");
                // Loads the oldest waiting room, then drops it from the list; allTaskAdded is true
                // again afterwards, so this branch runs again when that room drains.
                addTaskByRoomNo(waitingRooms.get(0));
                waitingRooms.remove(0);
                LogUtils.e("UploadQueuedThread", "add tasks from waiting room");
                // A room that brought no tasks is ended by the next pass, without waiting.
                if (queue.size() == 0) {
                    return;
                }
            }
        }
        UploadTask task = getFirstTask();
        if (task != null) {
            // The head's room and ids are saved so the end-live notice and the next waiting room
            // can still use them after it is removed.
            this.recentUploadTask = task;
            this.roomNo = task.getRoomNo();
            this.rid = task.getRid();
            this.iid = task.getIid();
            // 上传完成的文件状态更新服务器
            if (task.getStatus() == UploadStatus.UPLOADED) {
                // Loops until the server accepts the notice; on success the task is removed and
                // execute recurses at once, so the next head starts without waiting for a signal.
                do {
                    if (!NetworkReceiver.isNetConnected()) {
                        lock.lock();
                        condition.await();
                        lock.unlock();
                    }
                    // 文件类型 3 为索引文件
                    if (task.getFileType() == 3) {
                        if (notifyServerTsUploaded(task)) {
                            removeTask(task);
                            execute();
                            return;
                        }
                    } else {
                        // Any other file type is reported as the room cover.
                        if (notifyServerCoverUploaded(task)) {
                            removeTask(task);
                            execute();
                            return;
                        }
                    }
                } while (true);
            }
        }
        // Starting or waiting needs a non-empty queue and a connection; otherwise the pass parks
        // until a new task, an upload result, a connect event or release signals.
        if (queue.size() > 0 && NetworkReceiver.isNetConnected()) {
            if (task != null) {
                if (task.getStatus() == UploadStatus.WAITING) {
                    // Marked before the upload starts, so a pass that wakes early only waits
                    // instead of starting the file twice.
                    task.setStatus(UploadStatus.UPLOADING);
                    this.roomNo = task.getRoomNo();
                    // True means the OSS upload was started; the thread parks until the callback
                    // reports back.
                    if (uploadAsync(task)) {
                        lock.lock();
                        condition.await();
                        lock.unlock();
                    } else {
                        // A missing file or a directory path cannot be uploaded, so the task and
                        // its stored row are dropped.
                        removeTask(task);
                    }
                } else if (task.getStatus() == UploadStatus.UPLOADING) {
                    // Already in flight: wait for its result.
                    lock.lock();
                    condition.await();
                    lock.unlock();
                }
            } else {
                // A null head entry is removed so the next pass sees the task behind it.
                removeTask(task);
            }
        } else {
            lock.lock();
            condition.await();
            lock.unlock();
        }
    }

    // 通知服务器索引文件已成功上传
    private boolean notifyServerTsUploaded(UploadTask task) {
        // Posts the index file's position, ids, duration/1000 and uploaded url to
        // /online/uploadIndex with the bearer token; for example, duration 2500 is sent as
        // dur=2.5. Returns true only on a 2xx response; I/O errors and other statuses return false
        // for the caller's retry loop.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("index", String.valueOf(task.getIndex()))
                .add("iid", String.valueOf(task.getIid()))
                .add("rid", String.valueOf(task.getRid()))
                .add("roomNo", task.getRoomNo())
                .add("dur", String.valueOf(task.getDuration() / 1000F))
                .add("url", task.getSuccessUrl());
        Request request = new Request.Builder()
                .url(Url.YUN_SERVER_URL + "/online/uploadIndex")
                .post(formBodyBuilder.build())
                .header("Authorization", "bearer " + BaseApplication.getAccessToken())
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                response.close();
                return true;
            } else {
                LogUtils.e("UploadQueuedThread", "notifyServerTsUploaded error=" + response);
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("UploadQueuedThread", "notifyServerTsUploaded IOException=" + e.getMessage());
        }
        return false;
    }

    // 通知服务器封面地址已成功上传
    private boolean notifyServerCoverUploaded(UploadTask task) {
        // Sends the uploaded url as the cover through the shared update request; true only on a
        // 2xx response.
        Request updateLiveRequest = getUpdateLiveRequest(task.getIid(), task.getRid(), task.getRoomNo(),
                task.getSuccessUrl(), null);
        try {
            Response response = okHttpClient.newCall(updateLiveRequest).execute();
            if (response.isSuccessful()) {
                return true;
            } else {
                LogUtils.e("UploadQueuedThread", "notifyServerCoverUploaded error=" + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("UploadQueuedThread", "notifyServerCoverUploaded IOException=" + e.getMessage());
        }
        return false;
    }

    // 通知服务器直播已结束
    private boolean notifyServerEndLive(long iid, long rid, String roomNo) {
        // Sends status "2" with no cover; the caller keeps retrying while this returns false.
        Request request = getUpdateLiveRequest(iid, rid, roomNo, null, "2");
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return true;
            } else {
                LogUtils.e("UploadQueuedThread", "notifyServerEndLive error=" + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("UploadQueuedThread", "notifyServerEndLive IOException=" + e.getMessage());
        }
        return false;
    }

    /**
     * Builds the POST to /online/update: iid, rid and roomNo always, plus cover and status only
     * when not null, so one builder serves both the cover notice and the end notice.
     */
    private Request getUpdateLiveRequest(long iid, long rid, String roomNo, String cover, String status) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("iid", String.valueOf(iid))
                .add("rid", String.valueOf(rid))
                .add("roomNo", roomNo);
        if (cover != null) {
            formBodyBuilder.add("cover", cover);
        }
        if (status != null) {
            formBodyBuilder.add("status", status);
        }
        return new Request.Builder()
                .url(Url.YUN_SERVER_URL + "/online/update")
                .post(formBodyBuilder.build())
                .header("Authorization", "bearer " + BaseApplication.getAccessToken())
                .build();
    }

    private boolean uploadAsync(UploadTask task) {
        String fileKey = null;
        // Example: roomNo R1 with index 4 gives the key online/R1/index4.ts, so index files sit
        // under a per-room folder; other types get a generated unique key based on the current
        // user role for the task's iid.
        if (task.getFileType() == 3) {
            fileKey = "online/" + task.getRoomNo() + "/index" + task.getIndex() + ".ts";
        } else {
            fileKey = BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(
                    task.getIid()).getId());
        }
        File file = new File(task.getFilePath());
        // Skips the upload when the path is missing or is a directory; execute then removes the
        // task.
        if (file.exists() && !file.isDirectory()) {
            LogUtils.e("UploadQueuedThread", "uploadAsync, roomNo=" + task.getRoomNo() +
                    ", filepath=" + task.getFilePath());
            // The returned handle is kept both on the task, for cancelling, and in
            // currentOSSAsyncTask, for callback swaps.
            currentOSSAsyncTask = OSSManager.uploadFile(task.getUid(), task.getFileType(),
                    task.getFilePath(), fileKey, task.getCallBack());
            task.setOssAsyncTask(currentOSSAsyncTask);
            return true;
        }
        LogUtils.e("UploadQueuedThread", "uploadAsync, roomNo=" + task.getRoomNo() +
                ", filepath=" + task.getFilePath() + ", file not exists");
        return false;
    }

    /**
     * Points the running upload and every queued task at callBack so results reach the new
     * receiver; synchronized with the queue edits above.
     */
    public synchronized void setAllTaskUploadCallBack(UploadCallBack callBack) {
        if (currentOSSAsyncTask != null) {
            OSSManager.setCallback(currentOSSAsyncTask, callBack);
        }
        for (UploadTask task : queue) {
            if (task != null) {
                task.setCallBack(callBack);
            }
        }
    }

    /**
     * Same as above, with a fresh UploadCallBack bound to this thread.
     */
    public synchronized void setAllTaskDefaultUploadCallBack() {
        UploadCallBack callBack = new UploadCallBack(this);
        if (currentOSSAsyncTask != null) {
            OSSManager.setCallback(currentOSSAsyncTask, callBack);
        }
        for (UploadTask task : queue) {
            if (task != null) {
                task.setCallBack(callBack);
            }
        }
    }

    /**
     * Detaches callbacks from the running upload and all queued tasks; UploadService.onDestroy
     * calls this before release.
     */
    public void removeAllTaskUploadCallBack() {
        if (currentOSSAsyncTask != null) {
            OSSManager.removeCallback(currentOSSAsyncTask);
        }
        for (UploadTask task : queue) {
            if (task != null) {
                task.setCallBack(null);
            }
        }
    }

    @Override
    public void run() {
        // The waits in execute that need a connection are woken by this receiver when the network
        // returns.
        final NetworkStatusBroadcastReceiver broadcastReceiver = new NetworkStatusBroadcastReceiver();
        handler.post(new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                BaseApplication.getContext().registerReceiver(broadcastReceiver, intentFilter);
            }
        });
        // InterruptedException is logged and the loop continues; only shouldStop ends it.
        while (!shouldStop) {
            try {
                execute();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Unregistered on the handler's thread, the same thread that registered it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseApplication.getContext().unregisterReceiver(broadcastReceiver);
            }
        });
    }

    /**
     * Signals only on connect; a disconnect wakes nothing, so parked passes stay parked until the
     * network is back.
     */
    private class NetworkStatusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (Connectivity.isConnected()) {
                    LogUtils.e("UploadQueuedThread", "onNetworkStatusChanged is connected " +
                            Thread.currentThread().toString());
                    lock.lock();
                    condition.signal();
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Called from UploadService.onDestroy: sets shouldStop, empties the queue and signals, so a
     * parked pass returns and run() can exit.
     */
    public void release() {
        LogUtils.e("UploadQueuedThread", "release");
        shouldStop = true;
        cancelAllTask();
        lock.lock();
        condition.signal();
        lock.unlock();
    }

    /**
     * Runs DbLiveRoomUtils.addRoom off the caller's thread; params[0] must be a LiveRoom.
     */
    private static class DbAddLiveRoomAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            DbLiveRoomUtils.addRoom((LiveRoom) params[0]);
            return null;
        }
    }

    /**
     * params[0] must be a LiveUploadTask; an UploadTask qualifies because it is a subclass.
     */
    private static class DbAddLiveUploadTaskAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            DbLiveUploadTaskUtils.addTask((LiveUploadTask) params[0]);
            return null;
        }
    }

    /**
     * params[0] is the room number.
     */
    private class DbDeleteLiveRoomTaskAsyncTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... params) {
            DbLiveRoomUtils.deleteRoom(params[0]);
            return null;
        }
    }

    /**
     * params are the room number and then the file path, the order removeTask passes them in.
     */
    private class DbDeleteLiveUploadTaskAsyncTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... params) {
            DbLiveUploadTaskUtils.deleteTask(params[0], params[1]);
            return null;
        }
    }
}
