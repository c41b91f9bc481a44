/*
 * Shows one saved favorite. onCreate decodes a CollectBean from the JSON extra "collect_bean" and
 * fills in the creator name, avatar and saved time. It then queues a message whose handler adds a
 * view for the item type (1 text, 2 image, 3 voice, 4 video) to the content layout. An image's
 * size is read from its url suffix and scaled to the screen width. Voice playback looks up a local
 * file, downloads it when none exists, and plays it through one MediaPlayer field that is released
 * on each replay and in onDestroy.
 */
package com.zenvolio.core.collect.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.collect.bean.CollectBean;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import org.xutils.common.Callback;

import java.io.File;
import java.io.IOException;

public class FavoriteDetailActivity extends AppBarActivity {

    private CollectBean collectBean;
    private VoiceImageView voiceIv;
    private MediaPlayer mediaPlayer;
    private LinearLayout collectContentView;
    /**
     * Created on the main thread, so handleMessage runs there after onCreate has set collectBean
     * and collectContentView. It ignores the message contents, and a type outside 1 to 4 adds
     * nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (collectBean.getType()) {
                /** 文本 */
                case 1:
                    TextView tvText = new EmojiconTextView(getApplicationContext());
                    tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
                    tvText.setTextColor(getResources().getColor(R.color.black));
                    // SpanUtils styles the links in the text, and the movement method set before
                    // setText makes them respond to taps.
                    Spanned span = SpanUtils.getChatSpanned(collectBean.getText(), R.color.blue_link_color);
                    tvText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    tvText.setText(span);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    collectContentView.addView(tvText, linearLayoutParams);
                    break;
                /** 图片*/
                case 2:
                    ImageView imageView = new ImageView(getApplicationContext());
                    // When the url holds no usable size, wh is {-1, -2}, which are MATCH_PARENT
                    // and WRAP_CONTENT.
                    int[] wh = getWh(collectBean.getImageUrl());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh[0], wh[1]);
                    // FIT_XY fills the box exactly, and the box computed by scaleWh already keeps
                    // the source aspect ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    collectContentView.addView(imageView, layoutParams);
                    Glide.with(FavoriteDetailActivity.this).load(collectBean.getImageUrl()).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image viewer with this one url at index 0.
                            BaseUtils.viewMultiImage(FavoriteDetailActivity.this, null, new String[]{collectBean.getImageUrl()}, 0, false);
                        }
                    });
                    break;
                /** 语音*/
                case 3:
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    View voiceView = layoutInflater.inflate(R.layout.layout_collect_voice, null);
                    TextView tvVoiceLength = (TextView) voiceView.findViewById(R.id.tvVoiceLength);
                    voiceIv = (VoiceImageView) voiceView.findViewById(R.id.voice_ivImg);
                    // A tap stops playback and the animation if the player is playing; otherwise
                    // it starts playback, which may first have to download the file.
                    voiceIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                voiceIv.stop();
                            } else {
                                playAudio(collectBean.getVoiceUrl());
                            }
                        }
                    });
                    int voiceLength = collectBean.getVoiceLength();
                    // Seconds are padded to two digits after "00:", so 7 shows as "00:07" and 25
                    // as "00:25".
                    if (voiceLength >= 10) {
                        tvVoiceLength.setText("00:" + voiceLength);
                    } else {
                        tvVoiceLength.setText("00:0" + voiceLength);
                    }
                    collectContentView.addView(voiceView, llp);
                    break;
                /** 视频*/
                case 4:
                    // The video thumbnail sits in a fixed 103 by 58 dp box and shows the
                    // placeholder until it has loaded.
                    LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(103.0f), DeviceUtils.dip2px(58.0f));
                    View videoView = layoutInflater.inflate(R.layout.layout_collect_video, null);
                    ImageView iv = (ImageView) videoView.findViewById(R.id.video_iv);
                    Glide.with(FavoriteDetailActivity.this).load(collectBean.getVideoImageUrl())
                            .placeholder(R.drawable.placeholder_video)
                            .centerCrop().into(iv);
                    collectContentView.addView(videoView, videoLayoutParams);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_detail);
        setAppBarTitle("详情");
        Intent intent = getIntent();
        String collectStr = intent.getStringExtra("collect_bean");
        // Every later step reads collectBean, including the handler, so the extra must hold a JSON
        // CollectBean.
        collectBean = MyGsonUtils.gson.fromJson(collectStr, CollectBean.class);
        collectContentView = (LinearLayout) findViewById(R.id.collect_content_v);
        ImageView ivHead = (ImageView) findViewById(R.id.collect_avatar);
        TextView tvTime = (TextView) findViewById(R.id.collect_time);
        TextView tvName = (TextView) findViewById(R.id.collect_name);
        tvName.setText(collectBean.getCreatorName());
        tvTime.setText("收藏于" + CommonDateUtils.getMsgBirdTime(collectBean.getCollectTime()));
        Glide.with(FavoriteDetailActivity.this).load(collectBean.getCreatorHeadImg())
                .placeholder(R.drawable.placeholder_avatar144)
                .bitmapTransform(new CircleCropTransformation(FavoriteDetailActivity.this))
                .into(ivHead);
        // The content view is built when the handler processes this queued message, after onCreate
        // returns.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release keeps later code from using a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // The image size is encoded as the last dot-separated part of the url, e.g. "...jpg.640x480"
    private int[] getWh(String imageUrl) {
        // For "a.jpg.640x480" the last part is "640x480", so scaleWh gets 640 and 480. A url with
        // no dot, a last part without "x", or non-numeric parts all return {-1, -2}. A width of 0
        // makes the division in scaleWh throw, and the catch here also turns that into {-1, -2}.
        String[] splits = imageUrl.split("\\.");
        try {
            if (splits.length > 1) {
                String wh = splits[splits.length - 1];
                String[] whSplit = wh.split("x");
                if (whSplit.length > 1) {
                    return scaleWh(Integer.parseInt(whSplit[0]), Integer.parseInt(whSplit[1]));
                } else {
                    return new int[]{-1, -2};
                }
            }
        } catch (Exception e) {
        }
        return new int[]{-1, -2};
    }

    private int [] scaleWh(int w, int h) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        // The width is the screen width minus a 13.33 dp margin on each side, and the height keeps
        // the source ratio with integer division. For example, a 1080 px screen where
        // dip2px(13.33f) returns 40 gives a width of 1000, and a 640x480 image gives a height of
        // 1000 * 480 / 640 = 750.
        int imgWidth = widthPixels - DeviceUtils.dip2px(13.33f) * 2;
        int imgHeight = imgWidth * h / w;
        return new int[]{imgWidth, imgHeight};
    }

    private void downloadAudio(final String voiceUrl) {
        // Saves to the voice directory under a name made from the current time, and registers the
        // task so it is cancelled on destroy. On success it maps the server url to the local path
        // and stores that path in the bean, then calls playAudio again, which now finds an
        // existing file. On error it shows a network toast.
        cancelTaskOnDestroy(FileDownloader.downloadFile(voiceUrl, FileSaveDir.VOICE + CommonDateUtils.getCurrentTime(), new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (result != null) {
                    String localPath = result.getPath();
                    CommonHandler.setupServerUrlLocalPathRelationship(voiceUrl, localPath);
                    collectBean.setVoiceUrl(localPath);
                    playAudio(localPath);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BaseUtils.showToast(getApplicationContext(),"网络异常，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }));
    }

    private void playAudio(final String voiceUrl) {
        // The stored server-to-local mapping is checked first. If there is none, voiceUrl itself
        // counts as a local path when that file exists, which is the case after downloadAudio has
        // replaced it in the bean.
        String localPath = CommonHandler.getLocalPathByServerUrl(voiceUrl);
        if (localPath == null && voiceUrl != null && new File(voiceUrl).exists()) {
            localPath = voiceUrl;
        }
        // When neither lookup gives an existing file, playback waits for the download, and
        // onSuccess calls playAudio again.
        if (localPath == null || !new File(localPath).exists()) {
            downloadAudio(voiceUrl);
            return;
        }
        // The previous player is released and a new player is created on each play.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(new File(localPath).getAbsolutePath());
            // prepare() runs synchronously, so start can follow at once. The completion listener
            // stops the voice animation that play() started.
            mediaPlayer.prepare();
            mediaPlayer.start();
            voiceIv.play();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voiceIv.stop();
                }
            });
        } catch (IOException e) {
            // If setDataSource or prepare throws, the exception is only logged, and voiceIv.play()
            // is never reached, so no animation starts.
            e.printStackTrace();
        }
    }
}
