/*
 * Lists the current user's recorded live rooms that still have video segments stored locally, and
 * drives their upload through a started UploadService, showing each room's progress, remaining
 * size and upload speed. onCreate starts and binds the service. The connection callback builds the
 * rows once, then either queues the tasks of roomNoFroUpload or reattaches to an upload that is
 * already running. A tap on publish registers a room with the server through createRoom, and
 * uploadOrStop then restarts the service, queues the room's tasks or stops the current upload;
 * rooms tapped while another room uploads go to the thread's waiting list. MyUploadCallBack writes
 * progress and the remaining size into rows and into fileLength, which TimingHandler samples each
 * second to show the speed, and the completion callbacks drop finished rows and close the screen
 * when none remain.
 */
package com.zenvolio.core.video.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.live.database.DbLiveRoomUtils;
import com.zenvolio.core.video.live.database.DbLiveUploadTaskUtils;
import com.zenvolio.core.video.live.request.CreateRoomParam;
import com.zenvolio.core.video.live.request.CreateRoomResponse;
import com.zenvolio.core.video.live.upload.UploadCallBack;
import com.zenvolio.core.video.live.upload.UploadQueuedThread;
import com.zenvolio.core.video.live.upload.UploadService;
import com.zenvolio.core.video.live.upload.UploadTask;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the upload thread's OnUploadListener, receiving per-room and all-rooms completion
 * events; row removal there is posted with runOnUiThread so the list and adapter are only touched
 * on the main thread.
 */
public class LiveUploadActivity extends AppBarActivity implements UploadQueuedThread.OnUploadListener {

    private static final String TAG = "LiveUploadActivity";
    /**
     * Intent extra; when true, the first listed room is published and uploaded as soon as the rows
     * load, with a progress indicator shown while its tasks are queued.
     */
    private static final String EXTRA_AUTO_UPLOAD = "extra_auto_upload";

    private ListView listView;
    /**
     * Row models backing the adapter; rows are removed on delete and on per-room completion, and
     * the screen finishes once it is empty.
     */
    private ArrayList<LiveUploadItem> items;
    private LiveUploadAdapter adapter;

    private boolean autoUpload;
    /**
     * Obtained in onServiceConnected and kept after the activity unbinds; it stays null until the
     * first connection.
     */
    private UploadService uploadService;
    private ServiceConnection serviceConnection;
    /**
     * Set before starting the service so that onServiceConnected queues the tasks of
     * roomNoFroUpload; cleared as soon as it does so.
     */
    private boolean shouldAddTask;
    /**
     * Guards loadData so rows are built only on the first connection, not again when the service
     * is restarted and reconnects.
     */
    private boolean dataLoaded;
    private TimingHandler timingHandler;
    /**
     * Remaining, not yet uploaded size of the current room in MB; written by
     * MyUploadCallBack.onProgress and sampled once per second by TimingHandler.
     */
    private float fileLength;
    /**
     * One-decimal format with US symbols, so its output always uses '.' and Double.parseDouble in
     * onProgress can read it back.
     */
    public DecimalFormat decimalFormat;
    /**
     * The last views found by tag, cached so repeated progress updates for the same room skip the
     * search through the list.
     */
    private TextView uploadSpeedTv, fileLengthTv;
    private ProgressBar uploadProgressBar;
    /**
     * Room whose stored tasks addUploadTask loads next; set before starting the service or calling
     * addUploadTask.
     */
    private String roomNoFroUpload;

    /**
     * Launches the screen; passing true publishes and uploads the first listed room as soon as the
     * rows have loaded.
     */
    public static void start(Activity activity, boolean autoUpload) {
        Intent intent = new Intent(activity, LiveUploadActivity.class);
        intent.putExtra(EXTRA_AUTO_UPLOAD, autoUpload);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoUpload = getIntent().getBooleanExtra(EXTRA_AUTO_UPLOAD, false);
        setContentView(R.layout.activity_live_upload);
        setAppBarTitle("发布直播");
        decimalFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
        listView = (ListView) findViewById(R.id.listView);
        items = new ArrayList<>();
        adapter = new LiveUploadAdapter(this, items);
        listView.setAdapter(adapter);
        timingHandler = new TimingHandler();
        // The same connection is reused every time the service is started again (first start,
        // after a stop, after deleting the uploading room), so this callback both builds the
        // screen once and begins or resumes uploading.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                LogUtils.e(TAG, "onServiceConnected");
                uploadService = ((UploadService.ServiceBinder) binder).getService();
                // Unbinds at once and keeps only the returned service object; the service keeps
                // running because it was also started with startService.
                unbindService(serviceConnection);
                if (!dataLoaded) {
                    dataLoaded = true;
                    loadData();
                }
                // An empty queue with a pending request starts a fresh upload of roomNoFroUpload.
                // A non-empty queue means an upload is already running, so this screen attaches
                // its listener and a new callback to every queued task and restarts the speed
                // ticks.
                if (uploadService.getUploadThread().getQueueSize() == 0 && shouldAddTask) {
                    shouldAddTask = false;
                    addUploadTask(null);
                } else if (uploadService.getUploadThread().getQueueSize() > 0) {
                    uploadService.getUploadThread().setOnUploadListener(LiveUploadActivity.this);
                    MyUploadCallBack callBack = new MyUploadCallBack(uploadService.getUploadThread());
                    uploadService.getUploadThread().setAllTaskUploadCallBack(callBack);
                    // Clearing first keeps a single tick chain; a second chain would halve the
                    // sampling interval and distort the speed.
                    timingHandler.removeCallbacksAndMessages(null);
                    timingHandler.sendEmptyMessage(1);
                }
                // Re-enables the button that was disabled while the service was being restarted by
                // uploadOrStop.
                if (lastClickView != null)
                    lastClickView.setEnabled(true);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.e(TAG, "onServiceDisconnected");
            }
        };
        Intent intent = new Intent(this, UploadService.class);
        // Binding with flags 0 does not create the service; the connection is delivered once
        // startService on the next line has brought it up.
        bindService(intent, serviceConnection, 0);
        startService(intent);
    }

    /**
     * Checks off the main thread whether the current user has any stored room and any stored
     * upload task. Rows are built only when both counts are positive; otherwise a dialog that
     * cannot be cancelled offers only a confirm button, which closes the screen.
     */
    private void loadData() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                return DbLiveRoomUtils.getCount(BaseApplication.getUserId_2()) > 0 && DbLiveUploadTaskUtils.getCount() > 0;
            }

            @Override
            protected void onPostExecute(Boolean res) {
                super.onPostExecute(res);
                if (res) {
                    initView();
                } else {
                    final TextDialog dialog = new TextDialog().create(LiveUploadActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("直播视频已全部上传");
                    dialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one row per stored room on a background thread. Uploaded bytes are the first pending
     * task's cumulative total minus its own size, and progress is that share of the last task's
     * cumulative total on a 0..1000 scale. Example: a first task at 30 MB cumulative with a size
     * of 10 MB gives 20 MB uploaded; a last task at 50 MB cumulative gives progress
     * 1000*20/50=400. A room without tasks keeps progress 0 and size 0.
     */
    private void initView() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<LiveUploadItem>>() {
            @Override
            protected List<LiveUploadItem> doInBackground(Object... params) {
                List<LiveUploadItem> tmpItems = new ArrayList<>();
                List<LiveRoom> rooms = DbLiveRoomUtils.getAllRoom(BaseApplication.getUserId_2());
                for (LiveRoom room : rooms) {
                    LiveUploadTask firstTask = DbLiveUploadTaskUtils.getFirstTaskByRoomNo(room.getRoomNo());
                    LiveUploadTask lastTask = DbLiveUploadTaskUtils.getLastTaskByRoomNo(room.getRoomNo());
                    int progress = 0;
                    float fileLength = 0;
                    if (firstTask != null && lastTask != null) {
                        progress = (int) (1000 * ((float) (firstTask.getCurrentTotalVideoFileLength() - firstTask.getFileLength())
                                / (float) lastTask.getCurrentTotalVideoFileLength()));
                        // Remaining size in MB: the last cumulative total minus the bytes already
                        // uploaded, divided by 1024 twice; 30 MB in the example above.
                        fileLength = (float) (lastTask.getCurrentTotalVideoFileLength() - (firstTask.getCurrentTotalVideoFileLength() - firstTask.getFileLength())) / 1024 / 1024;
                        LogUtils.e(TAG, "initView for() roomNo=" + room.getRoomNo() + ", progress=" + progress
                                + ", total file length=" + lastTask.getCurrentTotalVideoFileLength() + ", uploaded file length=" + (firstTask.getCurrentTotalVideoFileLength() - firstTask.getFileLength())
                                + ", total video duration=" + lastTask.getCurrentTotalVideoDuration());
                    }
                    LiveUploadItem item = new LiveUploadItem(room);
                    item.setProgress(progress);
                    item.setFileLength(fileLength);
                    tmpItems.add(item);
                }
                return tmpItems;
            }

            @Override
            protected void onPostExecute(List<LiveUploadItem> res) {
                super.onPostExecute(res);
                if (res != null) {
                    // Reverses the order returned by getAllRoom before the rows are appended.
                    Collections.reverse(res);
                    items.addAll(res);
                    adapter.notifyDataSetChanged();
                    if (autoUpload) {
                        // loadData calls initView only after counting at least one room, so res
                        // has a first element here; that row is the one auto-published.
                        createRoom(null, res.get(0).getLiveRoom());
                    }
                }
            }
        });
    }

    public UploadService getUploadService() {
        return uploadService;
    }

    /**
     * Linear search of the rows by room number; returns null when the room has been removed or was
     * never listed, and callers check for that.
     */
    private LiveUploadItem getListItem(String roomNo) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLiveRoom().getRoomNo().equals(roomNo)) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Rows tag their views with a prefix plus the room number. The cached view is reused while its
     * tag still matches; otherwise the list is searched again. Returns null when that room's row
     * is not currently laid out.
     */
    private TextView findUploadSpeedTv(String roomNo) {
        if (uploadSpeedTv == null || !uploadSpeedTv.getTag().equals("uploadSpeedTv" + roomNo)) {
            uploadSpeedTv = (TextView) listView.findViewWithTag("uploadSpeedTv" + roomNo);
        }
        return uploadSpeedTv;
    }

    /**
     * Same tag-cached lookup as findUploadSpeedTv, for the row's progress bar.
     */
    private ProgressBar findUploadProgressBar(String roomNo) {
        if (uploadProgressBar == null || !uploadProgressBar.getTag().equals("progressBar" + roomNo)) {
            uploadProgressBar = (ProgressBar) listView.findViewWithTag("progressBar" + roomNo);
        }
        return uploadProgressBar;
    }

    /**
     * Same tag-cached lookup, for the row's remaining-size text.
     */
    private TextView findFileLengthTv(String roomNo) {
        if (fileLengthTv == null || !fileLengthTv.getTag().equals("fileLengthTv" + roomNo)) {
            fileLengthTv = (TextView) listView.findViewWithTag("fileLengthTv" + roomNo);
        }
        return fileLengthTv;
    }

    /**
     * Loads the stored tasks of roomNoFroUpload in the background and turns each into an
     * UploadTask that keeps the stored id and has no callback yet. On the main thread all of them
     * share one MyUploadCallBack, go to the thread through addTasksWithout2DB because their rows
     * are already stored, and the speed ticks restart. A room with no stored tasks yields null and
     * adds nothing, but the button is still re-enabled.
     */
    private void addUploadTask(final View v) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<UploadTask>>() {

            @Override
            protected List<UploadTask> doInBackground(Object... params) {
                List<UploadTask> res = null;
                List<LiveUploadTask> tasks = DbLiveUploadTaskUtils.getTask(roomNoFroUpload);
                if (tasks != null && tasks.size() > 0) {
                    res = new ArrayList<>();
                    for (LiveUploadTask task : tasks) {
                        UploadTask t = new UploadTask(task.getUid(), task.getRid(), task.getIid(), task.getFileType(), task.getIndex(),
                                task.getRoomNo(), task.getFilePath(), task.getDuration(), task.getCurrentTotalVideoDuration(),
                                task.getFileLength(), task.getCurrentTotalVideoFileLength(), null);
                        t.setId(task.getId());
                        res.add(t);
                    }
                }
                return res;
            }

            @Override
            protected void onPostExecute(List<UploadTask> tasks) {
                super.onPostExecute(tasks);
                if (tasks != null) {
                    uploadService.getUploadThread().setOnUploadListener(LiveUploadActivity.this);
                    MyUploadCallBack callBack = new MyUploadCallBack(uploadService.getUploadThread());
                    for (UploadTask task : tasks) {
                        if (task != null) {
                            task.setCallBack(callBack);
                        }
                    }
                    uploadService.getUploadThread().addTasksWithout2DB(tasks);
                    uploadService.getUploadThread().setAllTaskAdded(true);
                    adapter.notifyDataSetChanged();
                    timingHandler.removeCallbacksAndMessages(null);
                    timingHandler.sendEmptyMessage(1);
                }
                if (v != null)
                    v.setEnabled(true);
                // Closes the progress indicator that createRoom shows in auto-upload mode.
                if (autoUpload)
                    dismissProgress();
            }
        });
    }

    /**
     * Removes a room completely. If it is the room being uploaded, the service is stopped and,
     * when rooms are waiting, restarted for the first of them through the shouldAddTask path in
     * onServiceConnected; otherwise the room is only dropped from the waiting list. Then its
     * stored room and task rows, its cover file and its segment directory are deleted.
     */
    private void deleteTask(final String roomNo) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                if (uploadService.getUploadThread().getRoomNo().equals(roomNo)) {//删除的房间正在上传。
                    timingHandler.removeCallbacksAndMessages(null);
                    Intent intent = new Intent(LiveUploadActivity.this, UploadService.class);
                    stopService(intent);//停止上传
                    if (uploadService.getUploadThread().getWaitingRooms().size() > 0) {//开始上传等待中的第一个房间。
                        String r = uploadService.getUploadThread().getWaitingRooms().get(0);
                        // Taken off the waiting list before the restart so that room is not queued
                        // a second time.
                        uploadService.getUploadThread().getWaitingRooms().remove(r);
                        roomNoFroUpload = r;
                        shouldAddTask = true;
                        bindService(intent, serviceConnection, 0);
                        startService(intent);
                    }
                } else {
                    // Changes to the waiting list are guarded by the UploadService class lock, the
                    // same lock held by the click and publish paths.
                    synchronized (UploadService.class) {
                        if (uploadService.getUploadThread().getWaitingRooms().contains(roomNo)) {
                            uploadService.getUploadThread().getWaitingRooms().remove(roomNo);
                        }
                    }
                }
                DbLiveRoomUtils.deleteRoom(roomNo);
                DbLiveUploadTaskUtils.deleteTask(roomNo);
                File cover = new File(LiveRecorderActivity.createCoverTempPath(roomNo));
                if (cover.exists())
                    cover.delete();
                // The files are deleted before the directory because File.delete does not remove a
                // directory that still has files in it.
                File tsDir = new File(LiveRecorderActivity.createTsDir(roomNo));
                if (tsDir.exists()) {
                    File[] files = tsDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                        tsDir.delete();
                    } else {
                        // listFiles returns null when the path cannot be listed; the directory is
                        // then left in place.
                        LogUtils.e(TAG, "ts dir listFiles() is null");
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean res) {
                super.onPostExecute(res);
            }
        });
    }

    /**
     * Stops the speed ticks and detaches this screen from the upload thread, resetting every task
     * to its default callback, so an upload that continues in the service no longer writes to the
     * views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        timingHandler.removeCallbacksAndMessages(null);
        if (uploadService != null) {
            LogUtils.e(TAG, "onDestroy, upload service not null");
            if (uploadService.getUploadThread() != null) {
                uploadService.getUploadThread().setOnUploadListener(null);
                uploadService.getUploadThread().setAllTaskDefaultUploadCallBack();
            }
        } else {
            LogUtils.e(TAG, "onDestroy, upload service is null");
        }
        super.onDestroy();
    }

    /**
     * Button that triggered a service restart in uploadOrStop; onServiceConnected re-enables it
     * once the service is up.
     */
    private View lastClickView;

    /**
     * Each handled button is disabled on tap to block repeated taps and re-enabled on every exit
     * path; the row is found from the tapped view's position in the list.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v.getId() == R.id.deleteTv || v.getId() == R.id.deleteIv) {
            v.setEnabled(false);
            int position = listView.getPositionForView(v);
            final String roomNo = ((LiveUploadItem) listView.getAdapter().getItem(position)).getLiveRoom().getRoomNo();
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定删除？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    v.setEnabled(true);
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The position is looked up again by room number because rows may have been
                    // removed, for example by a completion callback, while the dialog was open; if
                    // the room is gone, nothing is done.
                    int position = -1;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getLiveRoom().getRoomNo().equals(roomNo)) {
                            position = i;
                            break;
                        }
                    }
                    if (position == -1)
                        return;
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                    deleteTask(roomNo);
                    v.setEnabled(true);
                    // Closes the screen once its last row has been deleted.
                    if (items.size() == 0)
                        finish();
                }
            });
            // Cancelling with back skips both buttons, so the view is re-enabled here as well.
            dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    v.setEnabled(true);
                }
            });
        } else if (v.getId() == R.id.uploadOrStopIv) {
            v.setEnabled(false);
            int position = listView.getPositionForView(v);
            LiveRoom liveRoom = ((LiveUploadItem) listView.getAdapter().getItem(position)).getLiveRoom();
            String roomNo = liveRoom.getRoomNo();
            boolean uploading;
            // If a different room is uploading, the tapped room only moves in or out of the
            // waiting list. The check and the change happen under one lock so the upload state
            // cannot change between them.
            synchronized (UploadService.class) {
                uploading = UploadService.isUploading();
                if (uploading && !roomNo.equals(uploadService.getUploadThread().getRoomNo())) {
                    if (uploadService.getUploadThread().getWaitingRooms().contains(roomNo)) {
                        uploadService.getUploadThread().getWaitingRooms().remove(roomNo);
                        adapter.notifyDataSetChanged();
                        v.setEnabled(true);
                    } else {
                        uploadService.getUploadThread().getWaitingRooms().add(roomNo);
                        adapter.notifyDataSetChanged();
                        v.setEnabled(true);
                    }
                    return;
                }
            }
            // Here the tapped room itself is uploading: the service is stopped and marked
            // destroyed, so the next start goes through the restart path of uploadOrStop.
            if (uploading) {
                timingHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(this, UploadService.class);
                stopService(intent);
                UploadService.setUploading(false);
                UploadService.destroyed = true;
                adapter.notifyDataSetChanged();
                v.setEnabled(true);
            } else {
                // Nothing is uploading, so uploadOrStop starts this room.
                uploadOrStop(v, liveRoom.getRoomNo());
            }
        } else if (v.getId() == R.id.publishTv) {
            v.setEnabled(false);
            int position = listView.getPositionForView(v);
            LiveRoom liveRoom = ((LiveUploadItem) listView.getAdapter().getItem(position)).getLiveRoom();
            // Publishing registers the room with the server before any upload; createRoom
            // re-enables the view when that fails.
            createRoom(v, liveRoom);
        }
    }

    /**
     * Sends the stored room as a create-room request, falling back to the current user role's id
     * and interest id when the stored ones are 0. On success the room is marked created and saved,
     * and a broadcast asks the live list to refresh; the room is then appended to the waiting list
     * if something is uploading, or handed to uploadOrStop. On a failed response or a network
     * error only the view is re-enabled, with a toast for the former.
     */
    private void createRoom(final View v, final LiveRoom liveRoom) {
        long rid = liveRoom.getRid();
        long iid = liveRoom.getIid();
        final String roomNo = liveRoom.getRoomNo();
        String title = liveRoom.getTitle();
        String location = liveRoom.getLocation();
        double longitude = liveRoom.getLongitude();
        double latitude = liveRoom.getLatitude();
        // videoSize is stored as width x height text: "1280x720" yields 1280 and 720, which are
        // sent back in the same form.
        String[] videoSize = liveRoom.getVideoSize().split("x");
        int videoWidth = Integer.valueOf(videoSize[0]);
        int videoHeight = Integer.valueOf(videoSize[1]);

        LogUtils.e(TAG, "create room start");
        CreateRoomParam param = new CreateRoomParam();
        param.setRid(rid == 0 ? BaseApplication.getCurrentUserRole(bindIid).getId() : rid);
        param.setIid(iid == 0 ? BaseApplication.getCurrentUserRole(bindIid).getInterestId() : iid);
        param.setRoomNo(roomNo);
        param.setTitle(title);
        // The cover is always sent as an empty string.
        param.setCover("");
        param.setArea(location);
        param.setLongitude(longitude);
        param.setLatitude(latitude);
        param.setVideoSize(videoWidth + "x" + videoHeight);
        executeRequest(new ApiRequest<CreateRoomResponse>(param,
                new MyResponseListener<CreateRoomResponse>(this) {
                    @Override
                    public void onResponse(CreateRoomResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (autoUpload)
                                showProgress();
                            liveRoom.setRoomCreated(true);
                            DbLiveRoomUtils.updateRoom(liveRoom);
                            LogUtils.e(TAG, "create room success");
                            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST"));
                            // The check and the append happen under the class lock, in step with
                            // the click handler, so this room is not started while another upload
                            // is running.
                            synchronized (UploadService.class) {
                                if (UploadService.isUploading()) {
                                    uploadService.getUploadThread().getWaitingRooms().add(roomNo);
                                    adapter.notifyDataSetChanged();
                                    if (v != null)
                                        v.setEnabled(true);
                                    if (autoUpload)
                                        dismissProgress();
                                    return;
                                }
                            }
                            uploadOrStop(v, roomNo);
                        } else {
                            if (v != null)
                                v.setEnabled(true);
                            Toast.makeText(LiveUploadActivity.this, "直播房间创建失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (v != null)
                            v.setEnabled(true);
                    }
                }));
    }

    /**
     * Chooses by the service's static flags. A destroyed service is restarted, and the room's
     * tasks are queued from onServiceConnected. A service that is uploading is stopped, whatever
     * room is passed, so here the call acts as stop. Otherwise the tasks are queued directly on
     * the running service.
     */
    private void uploadOrStop(View lastClickView, String roomNoForUploadOrStop) {
        if (UploadService.destroyed) {
            LogUtils.e(TAG, "uploadOrStop, uploadService is destroyed");
            shouldAddTask = true;
            roomNoFroUpload = roomNoForUploadOrStop;
            this.lastClickView = lastClickView;
            Intent intent = new Intent(this, UploadService.class);
            bindService(intent, serviceConnection, 0);
            startService(intent);
        } else if (UploadService.isUploading()) {
            LogUtils.e(TAG, "uploadOrStop, uploadService is uploading");
            timingHandler.removeCallbacksAndMessages(null);
            Intent destroyServiceIntent = new Intent(this, UploadService.class);
            stopService(destroyServiceIntent);
            UploadService.setUploading(false);
            // Marking the service destroyed sends the next upload request through a service
            // restart.
            UploadService.destroyed = true;
            adapter.notifyDataSetChanged();
            if (lastClickView != null) {
                lastClickView.setEnabled(true);
            }
        } else {
            LogUtils.e(TAG, "uploadOrStop, uploadService not uploading and not destroyed");
            roomNoFroUpload = roomNoForUploadOrStop;
            addUploadTask(lastClickView);
        }
    }

    /**
     * Same non-cancellable confirm-and-finish dialog as in loadData, shown when the last row has
     * finished uploading.
     */
    private void showAllUploadedDialog() {
        final TextDialog dialog = new TextDialog().create(LiveUploadActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("直播已全部上传");
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onOneLiveUploadComplete(final String roomNo) {
        LogUtils.e(TAG, "onOneLiveUploadComplete roomNo=" + roomNo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getLiveRoom().getRoomNo().equals(roomNo)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                }
                if (items.size() == 0) {
                    timingHandler.removeCallbacksAndMessages(null);
                    showAllUploadedDialog();
                }
            }
        });
    }

    @Override
    public void onAllLiveUploadComplete() {
        LogUtils.e(TAG, "onAllLiveUploadComplete");
        Intent destroyServiceIntent = new Intent(this, UploadService.class);
        stopService(destroyServiceIntent);
    }

    /**
     * Shows kbs as KB/S below 1024, otherwise as MB/S rounded to one decimal by adding 0.05 and
     * cutting after the first decimal, with a trailing .0 dropped. Example: 1536 gives
     * 1.5+0.05=1.55, shown as 1.5MB/S; 2048 gives 2.05, shown as 2MB/S.
     */
    private void setSpeedText(int kbs) {
        if (kbs >= 1024) {
            String s = String.valueOf((float) kbs / 1024 + 0.05f);
            if (s.contains(".")) {
                int i = s.lastIndexOf(".");
                String s1 = s.substring(i + 1, i + 2);
                if (s1.equals("0")) {
                    s = s.substring(0, i);
                } else {
                    s = s.substring(0, i + 2);
                }
            }
            // The speed goes into the row of the room the thread is uploading now.
            TextView textView = findUploadSpeedTv(uploadService.getUploadThread().getRoomNo());
            if (textView != null) {
                textView.setText(s + "MB/S");
            }
        } else {
            TextView textView = findUploadSpeedTv(uploadService.getUploadThread().getRoomNo());
            if (textView != null) {
                textView.setText(kbs + "KB/S");
            }
        }
    }

    /**
     * Samples the remaining size once per second; the drop in MB since the previous sample,
     * multiplied by 1024, is shown as KB/S. Example: 30.0 MB and then 29.5 MB remaining gives
     * 0.5*1024=512KB/S.
     */
    private class TimingHandler extends Handler {
        private float lastFileLength;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Rescheduled first so the ticks keep running even when this sample is skipped.
                sendEmptyMessageDelayed(1, 1000);
                float currentFileLength = fileLength;
                float intervalFileLength = lastFileLength - currentFileLength;
                lastFileLength = currentFileLength;
                // A rise in remaining size, as on the first tick while lastFileLength is still 0
                // or when a new room begins, is skipped rather than shown as a negative speed.
                if (intervalFileLength < 0)
                    return;
                setSpeedText((int) (intervalFileLength * 1024 / 1));
            }
        }
    }

    /**
     * Shared by all tasks of one batch. It caches the room's first pending task and last stored
     * task, and turns the byte progress of the current segment into room-wide progress and
     * remaining size.
     */
    public class MyUploadCallBack extends UploadCallBack {

        private LiveUploadTask firstTask, lastTask;
        private int progress;
        /**
         * -2 is below every index, including -1, so the first progress call always loads
         * firstTask.
         */
        private int lastIndex = -2;

        public MyUploadCallBack(UploadQueuedThread encloseThread) {
            super(encloseThread);
        }

        @Override
        public void onFailure(boolean reallyFailure, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            super.onFailure(reallyFailure, request, clientException, serviceException);
            LogUtils.e(TAG, "upload failed, clientException=" + clientException + ", serviceException=" + serviceException);
        }

        /**
         * 一次上传成功。
         *
         * @param path
         * @param url
         * @param roomNo
         * @param index
         */
        @Override
        public void onReallySuccess(String path, String url, String roomNo, int index) {
            LogUtils.e(TAG, "upload onReallySuccess, roomNo=" + roomNo + ", index=" + index + ", path=" + path + ", url=" + url);
        }

        /**
         * 上传进度。
         *
         * @param current
         * @param total
         * @param roomNo
         * @param index
         */
        @Override
        public void onProgress(long current, long total, String roomNo, int index) {
            if (total > 0) {
                // Index -1 also resets the marker and re-reads the last task for the new room.
                if (index == -1) {//该房间开始上传。
                    lastIndex = -2;
                    lastTask = DbLiveUploadTaskUtils.getLastTaskByRoomNo(roomNo);
                }
                // A higher index means the next segment is in flight, so the first pending task is
                // re-read to pick up the new uploaded offset; within one segment the cached tasks
                // are reused.
                if (index > lastIndex) {//该片上传。
                    firstTask = DbLiveUploadTaskUtils.getFirstTaskByRoomNo(roomNo);
                    if (lastTask == null) {
                        lastTask = DbLiveUploadTaskUtils.getLastTaskByRoomNo(roomNo);
                    }
                }
                if (firstTask != null && lastTask != null) {
                    // Adds the bytes sent of the current segment to those uploaded before it,
                    // scaled to 0..1000. Example: a first pending task at 30 MB cumulative with a
                    // size of 10 MB, current 4 MB and a last task at 50 MB cumulative gives
                    // 1000*24/50=480, and 50-30+10-4=26 MB remaining.
                    progress = (int) (1000 * ((float) ((firstTask.getCurrentTotalVideoFileLength() - firstTask.getFileLength() + current)
                            / (float) lastTask.getCurrentTotalVideoFileLength())));
                    // This also updates the activity's fileLength, which TimingHandler samples for
                    // the speed.
                    fileLength = (float) (lastTask.getCurrentTotalVideoFileLength() - firstTask.getCurrentTotalVideoFileLength() + firstTask.getFileLength() - current) / 1024 / 1024;
                    LogUtils.e(TAG, "upload onProgress roomNo=" + roomNo + ", progress=" + progress + ", fileLength not upload=" + fileLength + ", current=" + current + ", total=" + total + ", index=" + index);
                    LiveUploadItem item = getListItem(roomNo);
                    // The values are stored on the row model as well, not only in views, which may
                    // not be laid out.
                    if (item != null) {
                        item.setProgress(progress);
                        item.setFileLength(fileLength);
                    }
                    ProgressBar progressBar = findUploadProgressBar(roomNo);
                    if (progressBar != null)
                        progressBar.setProgress(progress);
                    TextView fileLengthTextView = findFileLengthTv(roomNo);
                    if (fileLengthTextView != null) {
                        // Formatted to one decimal and parsed back to a double before it is shown.
                        fileLengthTextView.setText(Double.parseDouble(decimalFormat.format(fileLength)) + "MB");
                    }
                }
            }
            // Recorded even when total is not positive, so a skipped call still advances the
            // segment marker.
            lastIndex = index;
        }
    }
}
