/*
 * Runs the audio player screen: it builds a playlist either from AudioUtils or from intent extras,
 * depending on the "from" extra, and shares that list with the embedded list fragment. It passes
 * the list to MusicService through local broadcasts. It fetches the current track's details from
 * the server and shows them, and turns button presses into numeric control broadcasts. An inner
 * receiver listens for the service's broadcasts and updates the seek bar, the time labels, the
 * current track and the completed state. Scrolling moves the play controller between two
 * containers so that it stays visible.
 */
package com.zenvolio.core.audio.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.activity.AudioDocumentActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioDetailResponse;
import com.zenvolio.core.audio.fragment.AudioPlayerListFragment;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.audio.view.MyScrollView;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyScrollView.OnScrollListener so that the scroll view registered in initView calls
 * onScroll with its vertical offset.
 */
public class AudioPlayerActivity extends SuperActivity implements MyScrollView.OnScrollListener {
    private WebView webView;
    private ImageView ivAudioPicture, ivPlay, ivDocument;
    private TextView tvTitle, tvAnchor, tvPastTime, tvTotalTime;
    private LinearLayout llInfo;
    private LinearLayout llContainer;
    private LinearLayout llContainer2;
    private MyScrollView myScrollView;
    /**
     * Bottom edge of llInfo within its parent, in pixels, recorded when the window gains focus; it
     * stays 0 until then, so any scroll offset counts as past the info block.
     */
    private int llInfoBottom;
    /**
     * The playlist. onCreate replaces it, hands the same reference to AudioPlayerListFragment and
     * sends it to the service as JSON; replaceAudioInfo edits it in place.
     */
    private List<AudioInfo> audioInfoList = new ArrayList<AudioInfo>();
    private long audioId;
    private int audioType;
    /**
     * Index into audioInfoList; changed by list-item clicks and by MUSICPLAYER_ACTION broadcasts,
     * and read by the document, share and reload paths.
     */
    private int currentAudioPosition;
    /**
     * Local play flag that picks the play/pause icon and which control code ivPlay sends; it is
     * set by clicks, by showView and by completion, not polled from the player.
     */
    private boolean isPlaying;
    private View llPlayController;
    private SeekBar seekBar;
    private View llDocumentContainer;
    private AudioPlayerReceiver mReceiver;
    private View llAudiosLayout;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Launch source taken from the intent: 1 and 3 resume the playlist stored in AudioUtils, any
     * other value reads the list from extras; a list-item click sets it to 2 so that showView
     * starts playback.
     */
    private int from;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reading getBottom here rather than in onCreate gets a value after layout, when the view
        // has real bounds; it is re-measured on every focus gain.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            llInfoBottom = llInfo.getBottom();
        }
    }

    // Moves the play controller into the pinned container once the info block is scrolled past
    @Override
    public void onScroll(int scrollY) {
        // Example: with llInfoBottom at 400, scrollY 400 moves the controller into llContainer2
        // and scrollY 399 moves it back. The parent checks matter because adding a View that
        // already has a parent throws IllegalStateException.
        if (scrollY >= llInfoBottom) {
            if (llPlayController.getParent() != llContainer2) {
                llContainer.removeView(llPlayController);
                llContainer2.addView(llPlayController);
            }
        } else if (llPlayController.getParent() != llContainer) {
            llContainer2.removeView(llPlayController);
            // Reinserted as the third child of llContainer rather than appended, so it lands
            // between the same siblings each time.
            llContainer.addView(llPlayController, 2);
        }
    }

    /**
     * Sends a numeric control code in the "control" extra on MUSICSERVICE_ACTION;
     * LocalBroadcastManager delivers it only to receivers inside this process.
     */
    protected void sendBroadcastToService(int control) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends the whole playlist as Gson JSON with the current index and launch source, so the
     * receiver knows which entry to use and how the screen was opened.
     */
    private void sendBroadcastToService(List<AudioInfo> audioInfos) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
        intent.putExtra("audio_list", MyGsonUtils.toJson(audioInfos));
        intent.putExtra("current_audio_position", currentAudioPosition);
        intent.putExtra("from", from);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Opens the player on the playlist kept by AudioUtils; onCreate reads it when from is 1 or 3.
     */
    public static Intent newIntent(Context context, int from) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    public static Intent newIntent(Context context, long audioId, long audioType) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("audio_id", audioId);
        // Narrowed to int because onCreate reads it with getIntExtra, which would return the
        // default 1 for an extra stored as a long.
        intent.putExtra("audio_type", (int) audioType);
        return intent;
    }

    /**
     * Carries no "from" extra, so onCreate sees 0 and parses the JSON list with the given index.
     */
    public static Intent newIntent(Context context, List<AudioInfo> audioInfoList, int currentAudioPosition) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("current_audio_position", currentAudioPosition);
        intent.putExtra("audio_list", MyGsonUtils.gson.toJson(audioInfoList));
        return intent;
    }

    /**
     * Swaps the first entry whose id matches for the fetched object, keeping its position so
     * currentAudioPosition stays valid. It does nothing on a null item, an empty list or no match.
     */
    private void replaceAudioInfo(AudioInfo audioInfo) {
        if (audioInfo != null && audioInfoList != null && audioInfoList.size() > 0) {
            for (int i = 0; i < audioInfoList.size(); i++) {
                if (audioInfoList.get(i).getId() == audioInfo.getId()) {
                    audioInfoList.remove(i);
                    audioInfoList.add(i, audioInfo);
                    break;
                }
            }
        }
    }

    /**
     * Fetches details for audioId/audioType, scoped to the current iid and that iid's user role
     * id. The response replaces the matching playlist entry or, when the list is empty, becomes
     * its only entry and is sent to the service, before the view is refreshed.
     */
    private void loadData() {
        ApiParam apiParam = new ApiParam(Url.AUDIO_DETAIL, AudioDetailResponse.class);
        apiParam.putParam("iid", BaseApplication.getCurrentIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        apiParam.putParam("id", audioId);
        apiParam.putParam("type", audioType);
        executeRequest(new ApiRequest<AudioDetailResponse>(apiParam, new MyResponseListener<AudioDetailResponse>(this) {
            @Override
            public void onResponse(AudioDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AudioInfo audioInfo = response.getData();
                    replaceAudioInfo(audioInfo);
                    if (audioInfoList.size() == 0) {
                        audioInfoList.add(audioInfo);
                        sendBroadcastToService(audioInfoList);
                    }
                    if (audioInfo != null) {
                        showView(audioInfo);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Adds nothing to the base error listener's handling.
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed because onDestroy can run without onCreate having reached these
        // assignments.
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtained first, because every later send and the receiver registration use it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The service is started on every creation of the screen, before the delayed list
        // broadcast is sent.
        startService(new Intent(AudioPlayerActivity.this, MusicService.class));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        mReceiver = new AudioPlayerReceiver();
        IntentFilter filter = new IntentFilter();
        // These four actions are the ones AudioPlayerReceiver handles; an action not listed here
        // never reaches it.
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION");
        filter.addAction("action_music_play_state");
        localBroadcastManager.registerReceiver(mReceiver, filter);

        llAudiosLayout = findViewById(R.id.llAudiosLayout);
        AudioPlayerListFragment audioPlayerListFragment = (AudioPlayerListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAudioList);

        from = getIntent().getIntExtra("from", 0);
        // Cases 1 and 3 resume the shared playlist; otherwise id, type, index and list come from
        // extras. Gson returns null when the list extra is absent, which the null check below
        // replaces with an empty list.
        if (from == 1 || from == 3) {
            currentAudioPosition = AudioUtils.getCurrentAudioPosition();
            audioInfoList = AudioUtils.getAudioInoList();
        } else {
            audioId = getIntent().getLongExtra("audio_id", 0);
            audioType = getIntent().getIntExtra("audio_type", 1);
            currentAudioPosition = getIntent().getIntExtra("current_audio_position", 0);
            audioInfoList = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("audio_list"), new TypeToken<List<AudioInfo>>() {
            }.getType());
        }
        if (audioInfoList == null) {
            audioInfoList = new ArrayList<>();
        }
        if (audioInfoList.size() > 0) {
            // When a list exists, the current entry's id and type override any id and type extras,
            // so later detail requests follow the playlist.
            AudioInfo audioInfo = audioInfoList.get(currentAudioPosition);
            audioId = audioInfo.getId();
            audioType = audioInfo.getType();
        }
        // The fragment shares this exact list object, so in-place replacements by replaceAudioInfo
        // appear there without a new call.
        audioPlayerListFragment.setAudioInfoList(audioInfoList);
        audioPlayerListFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llAudiosLayout.setVisibility(View.GONE);
                // Tapping the already-current item only closes the list overlay. Any other item
                // sends the list with the new index and reloads details, with from set to 2 so
                // showView auto-plays.
                if (currentAudioPosition != position) {
                    from = 2;
                    currentAudioPosition = position;
                    sendBroadcastToService(audioInfoList);
                    AudioInfo audioInfo = audioInfoList.get(currentAudioPosition);
                    audioId = audioInfo.getId();
                    audioType = audioInfo.getType();
                    loadData();
                }
            }
        });

        initView();
        // The list is sent 500 ms after creation, and only if it is non-empty; an empty list is
        // sent later by loadData once a single item is fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audioInfoList.size() > 0) {
                    sendBroadcastToService(audioInfoList);
                }
            }
        }, 500);
        // && binds tighter than ||, so this reads from 1 or 3, or (empty list and non-zero id).
        // Example: newIntent(ctx, 42, 1) gives an empty list and id 42, so details load; a launch
        // with a list and from 0 loads nothing here.
        if (from == 1 || from == 3 || audioInfoList.size() == 0 && audioId != 0) {
            loadData();
        }
    }

    /**
     * Restores the idle state after the 293 play-state broadcast: play icon, flag cleared, seek
     * bar and elapsed time back to zero.
     */
    private void completion() {
        ivPlay.setImageResource(R.drawable.skin_broadcast_icon_play);
        isPlaying = false;
        seekBar.setProgress(0);
        tvPastTime.setText("00:00");
    }

    private void showView(AudioInfo audioInfo) {
        if (audioInfo.isHasContent()) {
            // The content goes through AudioUtils.getFormatStr first and is loaded with a null
            // base URL; items without content hide the document area.
            webView.loadDataWithBaseURL(null, AudioUtils.getFormatStr(audioInfo.getContent()), "text/html", "utf-8", null);
            llDocumentContainer.setVisibility(View.VISIBLE);
        } else {
            llDocumentContainer.setVisibility(View.GONE);
        }
        tvTitle.setText(audioInfo.getName());
        tvAnchor.setText(audioInfo.getNickname() + "");
        // getDur is passed straight to formatSeconds, while the receiver divides millisecond
        // values by 1000 before the same call.
        tvTotalTime.setText(CommonDateUtils.formatSeconds(audioInfo.getDur()));
        // The thumbnail URL is requested at 179x179 and drawn circle-cropped, with a placeholder
        // shown until it loads.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(audioInfo.getThumb(), 179.0F, 179.0F))
                .placeholder(R.drawable.default_circle_img)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(ivAudioPicture);

        // Launches other than 1 and 3 show pause and send control 291 after 600 ms, later than the
        // 500 ms list broadcast in onCreate. Resumed launches read the static
        // MusicService.mediaPlayer instead of sending anything.
        if (from != 1 && from != 3) {
            isPlaying = true;
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcastToService(291);
                }
            }, 600);
        } else if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
            isPlaying = true;
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        ivAudioPicture = (ImageView) findViewById(R.id.ivAudioPicture);
        llInfo = (LinearLayout) findViewById(R.id.llInfo);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        llContainer2 = (LinearLayout) findViewById(R.id.llContainer2);
        llPlayController = findViewById(R.id.llPlayController);
        llDocumentContainer = findViewById(R.id.llDocumentContainer);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);

        findViewById(R.id.ivBack).setOnClickListener(this);

        findViewById(R.id.ivShare).setOnClickListener(this);
        // The share button gets a click listener but is hidden, so its branch in onClick is not
        // reached from the visible UI.
        findViewById(R.id.ivShare).setVisibility(View.GONE);

        findViewById(R.id.ivAudioList).setOnClickListener(this);

        ivDocument = (ImageView) findViewById(R.id.ivDocument);
        // INVISIBLE keeps the icon's layout space while hiding it; its click path opens the
        // current item's document.
        ivDocument.setVisibility(View.INVISIBLE);
        ivDocument.setOnClickListener(this);

        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.ivNext).setOnClickListener(this);

        findViewById(R.id.layoutTypeBlank).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvAnchor = (TextView) findViewById(R.id.tvAnchor);
        tvPastTime = (TextView) findViewById(R.id.tvPastTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The static isChanging flag marks a drag in progress for the duration of the
                // touch.
                MusicService.isChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max is set from audio_duration, which the receiver treats as
                // milliseconds, so the progress passes directly to MediaPlayer.seekTo, which takes
                // milliseconds.
                MusicService.mediaPlayer.seekTo(seekBar.getProgress());
                MusicService.isChanging = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Play toggles between codes 291 and 292 with the icon and flag. Prev and next send 294
        // and 295 and always show pause, assuming playback continues on the new track.
        if (v.getId() == R.id.ivPlay) {
            if (!isPlaying) {
                ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
                sendBroadcastToService(291);
                isPlaying = true;
            } else {
                ivPlay.setImageResource(R.drawable.skin_broadcast_icon_play);
                sendBroadcastToService(292);
                isPlaying = false;
            }
        } else if (v.getId() == R.id.ivPrev) {
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            sendBroadcastToService(294);
            isPlaying = true;
        } else if (v.getId() == R.id.ivNext) {
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            sendBroadcastToService(295);
            isPlaying = true;
        } else if (v.getId() == R.id.ivAudioList) {
            llAudiosLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.ivDocument) {
            // Uses the name and content of the entry at currentAudioPosition rather than the last
            // fetched response.
            startActivity(AudioDocumentActivity.newIntent(this, audioInfoList.get(currentAudioPosition).getContent(), audioInfoList.get(currentAudioPosition).getName()));
        } else if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.ivShare) {
            // The share card's click payload is JSON whose "p" field holds a nested JSON string
            // with id, iid, type and url, alongside the fixed "aid" value 50.
            AudioInfo audioInfo = audioInfoList.get(currentAudioPosition);
            if (audioInfo != null) {
                CommonCard card = new CommonCard();
                card.setCardTitle(audioInfo.getName());
                card.setCardDescr(audioInfo.getDesc());
                card.setCardImage(audioInfo.getThumb());
                card.setCardType(0);
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonParam = new JSONObject();

                try {
                    jsonParam.put("id", audioId);
                    jsonParam.put("iid", bindIid);
                    jsonParam.put("type", audioType);
                    jsonParam.put("url", audioInfo.getUrl());
                    jsonObject.put("p", jsonParam.toString());
                    jsonObject.put("aid", 50);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                card.setCardClick(jsonObject.toString());
                ShareDialogManager.getShareDialog().show(this, card);
            } else {
                BaseUtils.showToast(this, "音频对象为空");
            }
        } else if (v.getId() == R.id.layoutTypeBlank) {
            llAudiosLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ivClose) {
            llAudiosLayout.setVisibility(View.GONE);
        } else {
            // Ids not handled here, such as those the base activity knows, go to
            // SuperActivity.onClick.
            super.onClick(v);
        }

    }

    /**
     * Inner class so it can update this activity's views and playlist fields directly; registered
     * in onCreate and unregistered in onDestroy.
     */
    class AudioPlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION".equals(intent.getAction())) {
                int cache = intent.getIntExtra("audio_cache_progress", 0);
                if (seekBar != null) {
                    // The cache extra is a percentage of the bar's max. Example: cache 50 with max
                    // 200000 gives secondary progress 100000.
                    seekBar.setSecondaryProgress((int) (cache * seekBar.getMax() * 0.01));
                }
            } else if ("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION".equals(intent.getAction())) {
                int duration = intent.getIntExtra("audio_duration", 0);
                int progress = intent.getIntExtra("audio_progress", 0);
                int cache = intent.getIntExtra("audio_cache_progress", 0);
                if (seekBar != null) {
                    // Max is set before progress, so a progress larger than the old max is not
                    // clamped to it.
                    seekBar.setMax(duration);
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress((int) (cache * seekBar.getMax() * 0.01));
                }
                // Millisecond values become seconds for formatting. Example: progress 65000 gives
                // 65.
                tvPastTime.setText(CommonDateUtils.formatSeconds(progress / 1000));
                tvTotalTime.setText(CommonDateUtils.formatSeconds(duration / 1000));
            } else if ("com.zenvolio.core.audio.MUSICPLAYER_ACTION".equals(intent.getAction())) {
                // The service reports the new current index; id and type are taken from the local
                // playlist at that index, and the details are fetched again.
                currentAudioPosition = intent.getIntExtra("current", 0);
                AudioInfo audioInfo = audioInfoList.get(currentAudioPosition);
                audioId = audioInfo.getId();
                audioType = audioInfo.getType();
                loadData();
            } else if ("action_music_play_state".equals(intent.getAction())) {
                int state = intent.getIntExtra("play_state", 0);
                // 293: playback completed
                if (state == 293) {
                    completion();
                }
            }
        }

    }
}
