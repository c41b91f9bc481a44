/*
 * Binds one voice-type trip site entry in the edit list and plays its audio on tap. showView reads
 * the entry's JSON content for a duration and an audio URL, shows or hides the content area from
 * the inherited isShowContent flag, and wires the tap to a MediaPlayer owned by this holder. The
 * player prepares asynchronously, so playback and the animated icon start only in the prepared
 * callback. onClick depends on the activity and position stored by the last showView; with the
 * fold icon it tells the activity's adapter which row is expanded and rebinds the list.
 */
package com.zenvolio.app.module.trip.holder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row holder for a voice-type trip site entry in the edit screen. It keeps one MediaPlayer per
 * holder across rebinds, until the screen is destroyed.
 */
public class TripVoiceHolder extends TripTypeHolder {

    /**
     * Set on each bind; onClick uses it to reach the adapter, so it is null until showView has run
     * once.
     */
    private LocationTripEditActivity activity;

    private TextView tvVoiceLength;
    private ImageView ivVoiceIcon;
    private View llContentVoice;
    private MediaPlayer mediaPlayer;

    /**
     * Adapter position from the last bind, passed to the adapter as the expanded row when the fold
     * icon is tapped.
     */
    private int position;

    public TripVoiceHolder(View itemView) {
        super(itemView);
        tvType.setText("语音类型");
        llContentVoice = itemView.findViewById(R.id.llContentVoice);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        ivVoiceIcon = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);

    }

    /**
     * Runs on every rebind of a recycled holder, so every view state set here (fold icon,
     * visibility, labels, listeners) is overwritten for the new entry.
     */
    public void showView(final LocationTripEditActivity activity, TripSiteContent tripSiteContent, int position) {
        this.activity = activity;
        this.position = position;
        // isShowContent comes from TripTypeHolder and is read fresh on each bind, so the icon and
        // content area follow whatever the adapter last decided.
        if(isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentVoice.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentVoice.setVisibility(View.GONE);
        }

        // Stays 0 when the content is not valid JSON; optInt also yields 0 when the field is
        // missing, and optString yields an empty string for a missing audioUrl.
        int duration = 0;
        try {
            // A JSONException here skips all the listener setup below, so the row keeps whatever
            // listeners an earlier bind installed, while the labels still show a duration of 0.
            JSONObject jsonObject = new JSONObject(tripSiteContent.getContent());
            duration = jsonObject.optInt("duration");
            final String audioUrl = jsonObject.optString("audioUrl");
            // Holders are recycled, so the player is created only once. Each bind replaces its
            // listeners so they capture the current audioUrl. The player is released when the
            // screen's window goes, as the screen is destroyed.
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // Registered once per holder, on the activity's decor view rather than on the row,
                // so recycling or detaching the row itself does not release the player.
                activity.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        mediaPlayer.release();
                    }
                });
            }
            // onPrepared fires after prepareAsync finishes; only then does playback begin and
            // Glide swap in the animated voice drawable.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    Glide.with(activity)
                            .load(R.drawable.editor_icon_voice_dynamic)
                            .into(ivVoiceIcon);
                }
            });

            // stop() leaves the player in the Stopped state, where isPlaying is false, so the next
            // tap goes to the reset branch and plays again from the start.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    mediaPlayer.stop();
                }
            });

            llContentVoice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The static icon is restored on every tap, so stopping shows it at once, and
                    // a new play keeps it until onPrepared loads the animated one.
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);

                    try {
                        // isPlaying is also false while the player is still preparing, so a second
                        // tap during preparation resets it and starts preparing again.
                        if(mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            // setDataSource is only allowed from the Idle state, and after a stop
                            // or completion the player is not Idle, so reset must come first.
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioUrl);
                            // Returns at once; playback starts later in onPrepared, and an
                            // IOException from setDataSource skips this call.
                            mediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With duration 30, this label shows 30 followed by a double-quote mark, and the count
        // label below shows (30 followed by a seconds suffix).
        tvVoiceLength.setText("语音时长 " + duration + "\"");
        tvContentCount.setText("(" + duration + "秒)");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When this row is expanded, -1 is passed so that no position is marked; otherwise this
        // row's position is. notifyDataSetChanged then rebinds every row, so each one's showView
        // reruns.
        if(v.getId() == R.id.ivShow) {
            if(isShowContent) {
                activity.getAdapter().setShowContentPosition(-1);
            } else {
                activity.getAdapter().setShowContentPosition(position);
            }
            activity.getAdapter().notifyDataSetChanged();
        }
    }
}
