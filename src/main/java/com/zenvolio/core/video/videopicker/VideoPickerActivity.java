/*
 * Shows the device's .mp4 videos in a grid whose first cell is a record entry (view type 1). Each
 * onResume rebuilds the list: it clears it, re-adds that entry and loads MediaStore rows in the
 * background, appending them with the highest _ID first. Tapping a video checks the size limit and
 * whether a thumbnail can be decoded, then returns the path and the duration in ms with type 0. A
 * recording made from the first cell comes back through onActivityResult and is returned with type
 * 1. When isCorp is true, taps do nothing.
 */
package com.zenvolio.core.video.videopicker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.activity.VideoRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class VideoPickerActivity extends AppBarActivity {
    private VideoPickerAdapter adapter;
    private ArrayList<VideoPicker> items;
    /**
     * The most recently started load, cancelled in onDestroy.
     */
    private AsyncTask getVideosTask;
    /**
     * Size limit in megabytes. A value of 0 or less disables the check.
     */
    private int maxPickSize;
    private TextDialog dialog;
    /**
     * When true, the click listener ignores every cell, including the record entry.
     */
    private boolean isCorp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxPickSize = getIntent().getIntExtra("extra_max_pick_size", 0);
        isCorp = getIntent().getBooleanExtra("extra_video_corp", false);
        setContentView(R.layout.activity_video_picker);

        setAppBarTitle("选择视频");

        GridView gridView = (GridView) findViewById(R.id.gridView);
        items = new ArrayList<>();
        adapter = new VideoPickerAdapter(this, items);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is always the record entry added in onCreate and onResume.
                if (position == 0) {
                    if (!isCorp) {
                        Intent intent = new Intent(VideoPickerActivity.this, VideoRecorderActivity.class);
                        intent.putExtra("extra_capture_long_duration", getIntent().getBooleanExtra("extra_capture_long_duration", false));
                        // Request code 2 is handled in onActivityResult by measuring the recorded
                        // file.
                        startActivityForResult(intent, 2);
                    }
                    return;
                }
                VideoPicker item = adapter.getItem(position);
                if (!isCorp) {
                    // The comparison is in bytes. Example: maxPickSize 50 gives 50*1024*1024 =
                    // 52,428,800, so a 60,000,000-byte video is refused.
                    if (maxPickSize > 0 && item.getSize() > maxPickSize * 1024 * 1024) {
                        Toast.makeText(VideoPickerActivity.this, "请选择小于" + maxPickSize + "M的视频", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // The thumbnail only tests that the file can be decoded. It is recycled at
                    // once and never shown.
                    Bitmap videoThumbnail = VideoThumbBitmapUtils.getVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                    if (videoThumbnail == null) {
                        Toast.makeText(VideoPickerActivity.this, "无法识别此视频", Toast.LENGTH_SHORT).show();
                    } else {
                        videoThumbnail.recycle();
                        // The stored time is in seconds and is converted to milliseconds for the
                        // result.
                        VideoPickerActivity.this.setResult(item.getPath(), item.getTime() * 1000, 0);
                    }
                }
            }
        });

        // From Android 6.0 on, storage read access is requested at run time before the query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
            checkPermissions(needPermissions);
        }

        // onResume runs after onCreate and clears the list, so this entry is replaced there.
        VideoPicker videoPicker = new VideoPicker();
        videoPicker.setViewType(1);
        items.add(videoPicker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from duplicating rows, since onPostExecute appends
        // to the list.
        items.clear();
        VideoPicker videoPicker = new VideoPicker();
        videoPicker.setViewType(1);
        items.add(videoPicker);
        executeGetImagesTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns the path, the duration in ms and the source type (0 picked from the grid, 1
     * recorded) to the caller, then finishes.
     */
    private void setResult(String videoPath, int time, int type) {
        Intent intent = new Intent();
        intent.putExtra("extra_video_path", videoPath);
        intent.putExtra("extra_video_time", time);
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    String videoPath = data.getStringExtra("extra_video_path");
                    // The duration is read by preparing a MediaPlayer. If that throws or yields 0
                    // or -1, the extra_video_time from the returned intent (default 0) is used.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    int videoTime = 0;
                    try {
                        mediaPlayer.setDataSource(videoPath);
                        mediaPlayer.prepare();
                        videoTime = mediaPlayer.getDuration();
                        mediaPlayer.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    setResult(videoPath, (videoTime == -1 || videoTime == 0) ? data.getIntExtra("extra_video_time", 0) : videoTime, 1);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // Same as case 2, except the path is read from the "path" extra.
                    String videoPath = data.getStringExtra("path");
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    int videoTime = 0;
                    try {
                        mediaPlayer.setDataSource(videoPath);
                        mediaPlayer.prepare();
                        videoTime = mediaPlayer.getDuration();
                        mediaPlayer.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setResult(videoPath, (videoTime == -1 || videoTime == 0) ? data.getIntExtra("extra_video_time", 0) : videoTime, 1);
                }
                break;
        }
    }

    private void executeGetImagesTask() {
        // doInBackground runs the MediaStore query off the main thread. onPostExecute appends on
        // the main thread and refreshes the grid.
        BaseUtils.executeAsyncTask(getVideosTask = new AsyncTask<Object, Object, ArrayList<VideoPicker>>() {
            @Override
            protected ArrayList<VideoPicker> doInBackground(Object... params) {
                return getVideos();
            }

            @Override
            protected void onPostExecute(ArrayList<VideoPicker> videoPickers) {
                super.onPostExecute(videoPickers);
                items.addAll(videoPickers);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Queries the external video store sorted by _ID ascending and keeps only paths ending in .mp4
     * in any letter case. It stores the duration in seconds and the size in bytes, then reverses
     * the list. Any exception stops the scan, keeps the rows read so far and schedules
     * permissionDeny on the UI thread.
     */
    private ArrayList<VideoPicker> getVideos() {
        ArrayList<VideoPicker> os = new ArrayList<>();

        try {
            String[] thumbColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
            @SuppressWarnings("deprecation")
            Cursor videoCursor = this.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thumbColumns, null, null, MediaStore.Video.Media._ID);

            if (videoCursor != null&&videoCursor.getCount() > 0) {
                while (videoCursor.moveToNext()) {
                    VideoPicker videoPicker = new VideoPicker();
                    int columnIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    String path = videoCursor.getString(columnIndex);

                    // A null DATA value throws here and lands in the catch below.
                    if (!path.endsWith(".mp4") && !path.endsWith(".MP4") && !path.endsWith(".mP4") && !path.endsWith(".Mp4")) {
                        continue;
                    }

                    videoPicker.setPath(videoCursor.getString(columnIndex));
                    int duration = (int) videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Example: 65,432 ms becomes 65 s. The remainder is dropped.
                    videoPicker.setTime(duration == 0?0:duration / 1000);

                    videoPicker.setSize((int) videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    os.add(videoPicker);
                }
                // managedQuery 的游标由系统管理，仅在旧版本上手动关闭
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    videoCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is made on the main thread, as this runs on a background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionDeny();
                }
            });
        }
        // Reversing the ascending _ID order puts the newest-inserted rows first.
        Collections.reverse(os);
        return os;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) stops a running load so onPostExecute does not touch the list after
        // destruction.
        getVideosTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Below Android 6.0 this builds a non-cancelable dialog whose only button dismisses it and
     * finishes the activity. On 6.0 and above it does nothing.
     */
    private void permissionDeny() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog = new TextDialog().create(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setTitle("图片读取失败，可能是没有权限，请到系统权限管理中心开启权限。");
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }
}
