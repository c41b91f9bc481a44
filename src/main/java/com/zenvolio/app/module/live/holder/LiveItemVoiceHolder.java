/*
 * Binds a voice-message item: the header is filled, and the parsed content sets the length label
 * and a bubble width that grows with the clip's duration. The click and long-press listeners are
 * attached once in the constructor and read the content field, so a tap plays the audio of the
 * item bound by the latest show. Tapping stops the caller-supplied MediaPlayer if it is playing,
 * otherwise resets it and prepares the clip's URL asynchronously; a long press opens the inherited
 * menu.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

import java.io.IOException;

public class LiveItemVoiceHolder extends LiveItemHeaderHolder {
    private Context context;
    private LiveItem liveItem;
    private View llVoice;
    private ImageView ivVoiceIcon;
    private TextView tvVoiceLength;
    private LinearLayout voiceLl;
    private LiveItemContent content;
    /**
     * The listener reaches this field as LiveItemVoiceHolder.this.mediaPlayer, because the
     * constructor parameter of the same name would otherwise shadow it.
     */
    private MediaPlayer mediaPlayer;
    private LiveItemListAdapter adapter;

    public LiveItemVoiceHolder(final LiveItemListAdapter adapter,SuperActivity context, View view,MediaPlayer mediaPlayer) {
        super(context, view);
        this.context = context;
        this.adapter = adapter;
        llVoice = view.findViewById(R.id.llVoice);
        ivVoiceIcon = (ImageView) view.findViewById(R.id.ivVoiceIcon);
        tvVoiceLength = (TextView) view.findViewById(R.id.tvVoiceLength);
        voiceLl = (LinearLayout) view.findViewById(R.id.voiceLl);
        this.mediaPlayer = mediaPlayer;

        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is reset to the voice drawable and handed to the adapter before the
                // player is touched.
                ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                adapter.setMediaPlayerListener(ivVoiceIcon);
                try {
                    if (LiveItemVoiceHolder.this.mediaPlayer.isPlaying()) {
                        LiveItemVoiceHolder.this.mediaPlayer.stop();
                    } else {
                        // reset() puts the player back in the idle state that setDataSource
                        // requires; prepareAsync returns at once, and this class never calls
                        // start().
                        LiveItemVoiceHolder.this.mediaPlayer.reset();
                        LiveItemVoiceHolder.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        LiveItemVoiceHolder.this.mediaPlayer.setDataSource(content.getAudio());
                        LiveItemVoiceHolder.this.mediaPlayer.prepareAsync();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        llVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showMenu();
                return true;
            }
        });
    }

    public void show(LiveItem liveItem) {
        if (liveItem == null) {
            return;
        }
        this.liveItem = liveItem;

        showHeader(liveItem);
        content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);

        // At 60 seconds or more the bubble is half the screen wide; shorter clips scale linearly,
        // e.g. 15 s on a 1080 px screen gives 540 × 0.25 = 135 px, and any width under 60 dp is
        // raised to 60 dp.
        if (content.getDuration() >= 60) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) voiceLl.getLayoutParams();
            layoutParams.width = (int) (DeviceUtils.getScreenWidth() * 0.5); // 屏幕宽度了二分之一
            voiceLl.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) voiceLl.getLayoutParams();
            layoutParams.width = (int) (DeviceUtils.getScreenWidth() * 0.5 * (content.getDuration() / 60f));
            if (layoutParams.width < DeviceUtils.dip2px(60)) {
                layoutParams.width = DeviceUtils.dip2px(60);
            }
            voiceLl.setLayoutParams(layoutParams);
        }
        // The label is the duration followed by a double-quote sign, so a 15 s clip shows 15".
        tvVoiceLength.setText(content.getDuration() + "\"");

    }
}
