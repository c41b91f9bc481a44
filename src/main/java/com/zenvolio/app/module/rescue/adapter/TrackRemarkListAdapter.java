/*
 * Renders a track's remark entries. Each entry is a MediaContent whose getDataDetail holds a JSON
 * object. getView parses that object, hides every optional section, and then shows only what the
 * data type and the JSON fields call for: an image grid, a video thumbnail that opens a player, or
 * a voice clip. One MediaPlayer is created on the first voice tap and shared by all rows.
 * releaseMediaPlayer stops and frees it, and the next voice tap builds a new one. For every type,
 * the creation time is shown, and any non-empty text field is shown too.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.VoiceImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackRemarkListAdapter extends BaseAdapter {

    private Activity context;
    private List<MediaContent> list;
    /**
     * Null until the first voice tap and again after releaseMediaPlayer; shared by every voice
     * row.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Stops and releases the player, then clears the field so the next tap builds a new one rather
     * than using a released player.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Keeps the caller's list; getCount treats null as empty.
     */
    public TrackRemarkListAdapter(Activity context, List<MediaContent> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MediaContent getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.item_track_remark_list, viewGroup, false);
            holder = new Holder(view);
        } else {
            holder = (Holder) view.getTag();
        }

        MediaContent mediaContent = getItem(i);
        try {
            // If the detail is not valid JSON, the catch below skips all binding, including the
            // resets, and the view is returned unchanged.
            JSONObject object = new JSONObject(mediaContent.getDataDetail());
            // optString returns an empty string when the field is missing, so the text section
            // then stays hidden.
            String text = object.optString("text");

            // A recycled row may have shown another data type, so every optional section is hidden
            // and emptied before the current one is shown.
            holder.tvText.setText("");
            holder.tvText.setVisibility(View.GONE);
            holder.llVoice.setVisibility(View.GONE);
            // showImages only appends rows, so old rows must be cleared first or images from a
            // previous use would remain.
            holder.llPhotos.removeAllViews();
            holder.llPhotos.setVisibility(View.GONE);
            holder.rlVideo.setVisibility(View.GONE);


            // data type: 2 images, 3 video, 4 voice
            switch (mediaContent.getDataType()) {
                case 2:
                    holder.llPhotos.setVisibility(View.GONE);
                    JSONArray jsonArray = object.optJSONArray("images");
                    // The grid is shown only when an images array exists and has at least one
                    // entry.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        holder.llPhotos.setVisibility(View.VISIBLE);
                        showImages(jsonArray, holder.llPhotos);
                    }
                    break;
                case 3:
                    holder.rlVideo.setVisibility(View.VISIBLE);
                    // Missing fields fall back to the opt defaults: empty strings and a duration
                    // of 0.
                    final String videoImage = object.optString("videoImage");
                    final String videoUrl = object.optString("videoUrl");
                    final int duration = object.optInt("duration");

                    // Requests a thumbnail sized 300 by 150 dp, converted to pixels for this
                    // device.
                    Glide.with(context).load(BaseUtils.transformImageUrl(videoImage, DeviceUtils.dip2px(300), DeviceUtils.dip2px(150)))
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(holder.ivPicture);

                    // Each bind replaces the listener, so a recycled row opens the video of its
                    // current entry.
                    holder.rlVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseUtils.toPlayVideo(context, videoUrl, videoImage, duration, false);
                        }
                    });
                    break;
                case 4:
                    holder.llVoice.setVisibility(View.VISIBLE);
                    final String audioUrl = object.optString("audioUrl");
                    final int voiceDuration = object.optInt("duration");

                    // Shows the duration followed by a double-quote mark; for example, 12 is
                    // displayed as 12".
                    holder.tvVoiceLength.setText(voiceDuration + "\"");
                    holder.llVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Created on the first voice tap, so lists without voice entries never
                            // allocate a player.
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                            }
                            try {
                                // The player is shared, so a tap on any voice row while a clip is
                                // playing stops playback, and only the tapped row's animation is
                                // stopped.
                                if (mediaPlayer.isPlaying()) {
                                    holder.voiceImageView.stop();
                                    mediaPlayer.stop();
                                } else {
                                    holder.voiceImageView.play();
                                    // reset returns the player to its idle state, which
                                    // setDataSource needs after a previous clip.
                                    mediaPlayer.reset();
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setDataSource(audioUrl);
                                    // prepareAsync prepares the clip without blocking the UI
                                    // thread; playback starts only once onPrepared fires.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer player) {
                                            player.start();
                                        }
                                    });
                                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer player, int what, int extra) {
                                            holder.voiceImageView.stop();
                                            return true;
                                        }
                                    });
                                    mediaPlayer.prepareAsync();
                                }
                            } catch (IOException e) {
                                holder.voiceImageView.stop();
                                e.printStackTrace();
                            }
                            // Registered after either branch on every tap, so it stops the
                            // animation of the row tapped last when the clip ends.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    mediaPlayer.stop();
                                    holder.voiceImageView.stop();
                                }
                            });
                        }
                    });
                    break;
            }

            // The location line is hidden for every entry.
            holder.tvLocation.setVisibility(View.GONE);
            holder.tvTime.setText(CommonDateUtils.YMD_HM_FORMAT.format(mediaContent.getCreateTime()));
            // Text is shown for any data type whenever the JSON carries a non-empty text field.
            if (!TextUtils.isEmpty(text)) {
                holder.tvText.setVisibility(View.VISIBLE);
                holder.tvText.setText(text + "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    class Holder {
        TextView tvLocation;
        TextView tvTime;
        TextView tvText;
        LinearLayout llVoice;
        TextView tvVoiceLength;
        RelativeLayout rlVideo;
        ImageView ivPicture;
        LinearLayout llPhotos;
        VoiceImageView voiceImageView;

        public Holder(View view) {
            tvLocation = (TextView) view.findViewById(R.id.tvLocation);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvText = (TextView) view.findViewById(R.id.tvText);
            llVoice = (LinearLayout) view.findViewById(R.id.llVoice);
            tvVoiceLength = (TextView) view.findViewById(R.id.tvVoiceLength);
            rlVideo = (RelativeLayout) view.findViewById(R.id.rlVideo);
            ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
            llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
            voiceImageView = (VoiceImageView) view.findViewById(R.id.voiceImageView);
            view.setTag(this);
        }
    }

    // lays out the images in rows of three
    private void showImages(JSONArray photos, LinearLayout layout) {
        // Click handlers capture this list itself, and it is filled as the loop runs, so by the
        // time a user taps it holds every URL and the viewer gets the whole set.
        List<String> imageList = new ArrayList<>();
        View photoView = null;
        for (int i = 0; i < photos.length(); i++) {
            final String url = photos.optString(i);
            imageList.add(url);
            // The index picks the slot in the row. For example, five URLs give indices 0 to 2 in
            // the first row, 3 and 4 in the second row, and leave that row's third slot unfilled.
            int mod = i % 3;
            if (mod == 0) {
                // Inflated without a parent and then added, so the LinearLayout supplies
                // LinearLayout.LayoutParams, which makes the cast for the margin valid.
                photoView = context.getLayoutInflater().inflate(R.layout.item_track_image_layout, null);
                layout.addView(photoView);
                // Every row except the first gets a 10 dp gap above it.
                if (i > 0) {
                    ((LinearLayout.LayoutParams) photoView.getLayoutParams()).topMargin = DeviceUtils.dip2px(10);
                }
            }
            // photoView is the row created at the last multiple of three; index 0 always creates
            // one, so it is never null here.
            ImageView ivImage1 = (ImageView) photoView.findViewById(R.id.ivImage);
            ImageView ivImage2 = (ImageView) photoView.findViewById(R.id.ivImage2);
            ImageView ivImage3 = (ImageView) photoView.findViewById(R.id.ivImage3);

            if (mod == 0) {
                Glide.with(context)
                        .load(BaseUtils.transformImageUrl(photos.optString(i), 100,100))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(ivImage1);

                final int position = i;
                ivImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the viewer on the full list at this image's index.
                        BaseUtils.viewMultiImage(context, imageList, imageList, position, false);
                    }
                });
            }

            if (mod == 1) {
                Glide.with(context)
                        .load(BaseUtils.transformImageUrl(photos.optString(i), 100,100))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(ivImage2);

                final int position = i;
                ivImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseUtils.viewMultiImage(context, imageList, imageList, position, false);
                    }
                });
            }

            if (mod == 2) {
                Glide.with(context)
                        .load(BaseUtils.transformImageUrl(photos.optString(i), 100,100))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(ivImage3);

                final int position = i;
                ivImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseUtils.viewMultiImage(context, imageList, imageList, position, false);
                    }
                });
            }

        }
    }
}
