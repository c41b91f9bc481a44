/*
 * Binds a question-and-answer item in a live list: the item's JSON content is parsed into a
 * LiveItemContent, the sender's name and text fill the question line, and an optional reply fills
 * the answer text and a voice bubble. When there is no reply, only the tvAtAdvise view shows among
 * the answer views. The voice bubble's width scales with duration, a tap toggles the MediaPlayer
 * supplied by the caller, and a long press opens the inherited menu.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveComment;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

import java.io.IOException;

public class LiveItemQuestionHolder extends LiveItemHeaderHolder {
	private Context context;
	private LiveItem liveItem;
	private TextView tvQuestion;
	private TextView tvAtAdvise;
	private TextView tvAnswer;
	private LiveItemContent content;
	private View llVoice;
	private ImageView ivVoiceIcon;
	private LiveItemListAdapter adapter;
	private TextView tvVoiceLength;
	private LinearLayout voiceLl;
	/**
	 * Supplied by the caller rather than created here, so a tap stops it if it is already playing,
	 * whatever source it holds.
	 */
	private MediaPlayer mediaPlayer;
	
	public LiveItemQuestionHolder(LiveItemListAdapter adapter,SuperActivity context, View view,MediaPlayer mediaPlayer) {
		super(context, view);
		this.context = context;
		this.adapter = adapter;
		this.mediaPlayer = mediaPlayer;
		tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
		tvAtAdvise = (TextView) view.findViewById(R.id.tvAtAdvise);
		tvAnswer = (TextView) view.findViewById(R.id.tvAnswer);
		llVoice = view.findViewById(R.id.llVoice);
		ivVoiceIcon = (ImageView) view.findViewById(R.id.ivVoiceIcon);
		tvVoiceLength = (TextView) view.findViewById(R.id.tvVoiceLength);
		voiceLl = (LinearLayout) view.findViewById(R.id.voiceLl);

	}

	public void show(LiveItem liveItem) {
		if (liveItem == null) {
			return;
		}
		this.liveItem = liveItem;

		showHeader(liveItem);
		
		// Content is parsed again on each bind, so a recycled holder reflects the item passed to
		// the latest call.
		content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
		LiveComment sender = content.getSender();
		final LiveComment replyComment = content.getReply();
		// With no sender the question text is not touched and keeps whatever it held before.
		if (sender != null) {
			// Html.fromHtml renders the "@name:" prefix in the given font colour while the
			// question text keeps the view's default colour.
			tvQuestion.setText(Html.fromHtml("<font color='#b3b3b3'>@" + sender.getName() + ":</font>" + sender.getText()));
		}

		if (replyComment != null) {
			tvAtAdvise.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(replyComment.getText())) {
				tvAnswer.setVisibility(View.VISIBLE);
				tvAnswer.setText(replyComment.getText());
			} else {
				tvAnswer.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(replyComment.getAudio())){
				tvVoiceLength.setText(content.getReply().getDuration() + "\"");
				llVoice.setVisibility(View.VISIBLE);
				// Listeners are set anew on each bind and capture this bind's replyComment, so a
				// tap plays the reply's audio URL.
				llVoice.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showMenu();
						return true;
					}
				});
				// Width grows with duration up to half the screen at 60 seconds: on a 1080 px
				// screen a 30 s clip gives 1080 × 0.5 × 0.5 = 270 px, and anything under 60 dp is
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
	
				llVoice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The icon is reset to the voice drawable and handed to the adapter before
						// the player is touched.
						ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
						adapter.setMediaPlayerListener(ivVoiceIcon);
						try {
							// A playing player is only stopped, not restarted with this clip; a
							// second tap is needed to play it.
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							} else {
								// reset() returns the player to the idle state that setDataSource
								// requires; prepareAsync then prepares in the background, and
								// nothing in this class calls start().
								mediaPlayer.reset();
								mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setDataSource(replyComment.getAudio());
								mediaPlayer.prepareAsync();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				llVoice.setVisibility(View.GONE);
			}
		} else {
			// No reply yet: show the hint view and hide both answer views.
			tvAtAdvise.setVisibility(View.VISIBLE);
			tvAnswer.setVisibility(View.GONE);
			llVoice.setVisibility(View.GONE);
		}

	}

}
