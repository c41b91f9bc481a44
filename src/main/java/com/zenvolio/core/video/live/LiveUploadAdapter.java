/*
 * Renders one row per LiveUploadItem and works out each row's state from the activity's
 * UploadService. A row is uploading when the service's thread is on this room, waiting when the
 * room is in that thread's queue, and paused otherwise. The activity owns the service reference
 * and the item list; the adapter only reads them on each getView.
 */
package com.zenvolio.core.video.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.video.live.upload.UploadService;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of LiveUploadActivity. The progress bar, remaining size and speed views are tagged with
 * the room number, which is how the activity finds them while an upload runs; the buttons hand
 * their clicks to the activity.
 */
public class LiveUploadAdapter extends BaseAdapter {
    private LiveUploadActivity activity;
    private List<LiveUploadItem> items;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    public LiveUploadAdapter(LiveUploadActivity activity, List<LiveUploadItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null; there is no empty fallback here.
        return items.size();
    }

    @Override
    public LiveUploadItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_live_upload, parent, false);
        }
        LiveUploadItem item = items.get(position);
        LiveRoom room = item.getLiveRoom();
        String roomNo = room.getRoomNo();
        ImageView coverIv = (ImageView) convertView.findViewById(R.id.coverIv);
        // A null or empty cover path clears the image, so a recycled row doesn't keep the previous
        // room's cover.
        if (room.getCoverPath() != null && room.getCoverPath().length() > 0) {
            Glide.with(activity).load(new File(room.getCoverPath())).into(coverIv);
        } else {
            coverIv.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.titleTv)).setText(room.getTitle());
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        // Progress is in thousandths: a progress of 455 fills 45.5% of the bar.
        progressBar.setMax(1000);
        progressBar.setProgress(item.getProgress());
        // Tags are set on every bind because recycled views carry the old room's tags; the
        // activity's lookups must use the same prefix plus room number.
        progressBar.setTag("progressBar" + roomNo);
        TextView fileLengthTv = (TextView) convertView.findViewById(R.id.fileLengthTv);
        // The #0.0 pattern keeps one decimal and a leading zero: 12.34 shows 12.3MB and 0.5 shows
        // 0.5MB.
        fileLengthTv.setText(decimalFormat.format(item.getFileLength()) + "MB");
        fileLengthTv.setTag("fileLengthTv" + roomNo);
        TextView uploadSpeedTv = (TextView) convertView.findViewById(R.id.uploadSpeedTv);
        uploadSpeedTv.setTag("uploadSpeedTv" + roomNo);

        // Needs the static upload flag, a bound service and this room as the upload thread's
        // current room. getUploadThread() is dereferenced directly, so it must be non-null
        // whenever the service is.
        boolean uploading = UploadService.isUploading() && activity.getUploadService() != null
                && roomNo.equals(activity.getUploadService().getUploadThread().getRoomNo());
        // Checked separately from uploading; the label prefers uploading, then waiting, then
        // paused.
        boolean waiting = activity.getUploadService() != null
                && activity.getUploadService().getUploadThread().getWaitingRooms().contains(roomNo);
        TextView stateTv = (TextView) convertView.findViewById(R.id.stateTv);
        stateTv.setText(uploading ? R.string.live_upload_uploading
                : waiting ? R.string.live_upload_waiting : R.string.live_upload_paused);
        if (!uploading) {
            // The speed is cleared only when not uploading; during an upload the activity writes
            // it through the tag.
            uploadSpeedTv.setText("");
        }
        ImageView uploadOrStopIv = (ImageView) convertView.findViewById(R.id.uploadOrStopIv);
        uploadOrStopIv.setImageResource(uploading ? R.drawable.live_upload_stop : R.drawable.live_upload_start);
        // A room recorded offline has no server room yet: it is published first, then uploaded.
        View publishTv = convertView.findViewById(R.id.publishTv);
        // Exactly one of the two views is visible, chosen by getRoomCreated.
        publishTv.setVisibility(room.getRoomCreated() ? View.GONE : View.VISIBLE);
        uploadOrStopIv.setVisibility(room.getRoomCreated() ? View.VISIBLE : View.GONE);
        // All rows share the activity as listener, and these buttons carry no row tag, so the
        // activity must work out the row from the clicked view itself.
        publishTv.setOnClickListener(activity);
        uploadOrStopIv.setOnClickListener(activity);
        convertView.findViewById(R.id.deleteTv).setOnClickListener(activity);
        convertView.findViewById(R.id.deleteIv).setOnClickListener(activity);
        return convertView;
    }
}
