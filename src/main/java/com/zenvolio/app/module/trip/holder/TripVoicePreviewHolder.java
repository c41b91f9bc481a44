package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only preview row for a voice entry. It reads the same JSON fields as the edit holder, has
 * no fold toggle, and the whole row starts or stops playback. Its player is kept until the
 * screen is destroyed.
 */
public class TripVoicePreviewHolder extends RecyclerView.ViewHolder {

    private TextView tvVoiceLength;
    private ImageView ivVoiceIcon;
    private MediaPlayer mediaPlayer;

    public TripVoicePreviewHolder(View itemView) {
        super(itemView);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        ivVoiceIcon = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);
    }

    public void showView(final TripSiteContent tripSiteContent) {
        int duration = 0;
        try {
            JSONObject jsonObject = new JSONObject(tripSiteContent.getContent());
            duration = jsonObject.optInt("duration");
            final String audioUrl = jsonObject.optString("audioUrl");
            // The player is created once per holder and kept across rebinds. Listeners are
            // replaced on every bind so they use the current audioUrl. The player is released when
            // the screen's window goes, as the screen is destroyed.
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                ((Activity) itemView.getContext()).getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        mediaPlayer.release();
                    }
                });
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    Glide.with(itemView.getContext())
                            .load(R.drawable.editor_icon_voice_dynamic)
                            .into(ivVoiceIcon);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    mediaPlayer.stop();
                }
            });

            // A tap stops the player if it is playing. Otherwise it resets, loads audioUrl,
            // prepares and starts. An IOException is only logged, leaving the static icon.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);

                    try {
                        if(mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioUrl);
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
        // Shows 语音时长 0" when the content is not valid JSON or has no duration.
        tvVoiceLength.setText("语音时长 " + duration + "\"");
    }
}
