/*
 * Lays two text buttons over the floating video and passes taps to a MediaPlayerControl that the
 * player sets. The play button toggles between start and pause, and the close button calls
 * stopFloatWindow. The player reports its state through setPlayState, which changes the symbol and
 * hides the button while preparing.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Controls over the floating player: a play/pause button in the middle and a close button in the
 * top right corner. Play states as in AliVideoView: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed.
 */
public class FloatController extends FrameLayout {

    public interface MediaPlayerControl {

        void start();

        void pause();

        int getCurrentPosition();

        boolean isPlaying();

        void stopFloatWindow();
    }

    private MediaPlayerControl mediaPlayer;
    private final TextView playButton;

    public FloatController(Context context) {
        super(context);
        playButton = addButton("▶", Gravity.CENTER);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setMediaPlayer do nothing.
                if (mediaPlayer == null) return;
                // Decides from the player's current isPlaying rather than the symbol last shown.
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                else mediaPlayer.start();
            }
        });
        addButton("×", Gravity.TOP | Gravity.END).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) mediaPlayer.stopFloatWindow();
            }
        });
    }

    private TextView addButton(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        // Padding is in raw pixels; setTextSize(20) is in sp.
        button.setPadding(16, 8, 16, 8);
        // The gravity in the FrameLayout params places each button, either centred or in the
        // top-right corner.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
    }

    public void setPlayState(int state) {
        // Only state 3 shows the pause symbol; every other state, including -1 and 5, shows play.
        playButton.setText(state == 3 ? "Ⅱ" : "▶");
        // INVISIBLE keeps the button's space but makes it untappable while preparing (1).
        playButton.setVisibility(state == 1 ? INVISIBLE : VISIBLE);
    }
}
