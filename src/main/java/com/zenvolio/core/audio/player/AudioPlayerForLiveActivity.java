/*
 * Shows a player screen for one audio item or a list, and drives MusicService only through local
 * broadcasts. Control codes and the serialized list go out on the MUSICSERVICE actions, while
 * track changes, progress, cache progress and play state come back to the inner receiver, which
 * updates the seek bar, times and labels. onCreate takes the list and start index either from
 * AudioUtils (from 1 or 3) or from extras written by the newIntent factories, then sends the list
 * to the service after a delay. When only an id is known, loadData fetches the detail, makes it
 * the single list entry and sends that list. The fields isPlaying, currentAudioPosition, audioId
 * and audioType are shared by the click handlers, the receiver and the network callback.
 */
package com.zenvolio.core.audio.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
 * Clicks on the buttons registered in initView arrive in onClick; ids not handled there are passed
 * to the SuperActivity onClick.
 */
public class AudioPlayerForLiveActivity extends SuperActivity{
    private AudioPlayerReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Local play/pause flag that drives the icon; the buttons and showView set it, completion
     * clears it, and only showView for from 1 or 3 reads the real MediaPlayer state.
     */
    private boolean isPlaying;
    /**
     * Id and type of the current item, used as request params in loadData and in the share
     * payload; they are reassigned whenever currentAudioPosition changes.
     */
    private long audioId;
    private int audioType;
    //打开来源 2-点击列表
    private int from;
    //当前播放音频 序号
    private int currentAudioPosition;
    //当前播放音频列表
    private List<AudioInfo> audioInfoList=new ArrayList<>();
    //当前播放音频信息
    private AudioInfo audioInfo;

    //音频封面图
    private ImageView ivAudioPicture;
    /**
     * Enabled only when the shown item has document content; initView starts it INVISIBLE.
     */
    private ImageView ivDocument;
    private ImageView ivPlay;
    //音频标题
    private TextView tvTitle;
    //主播名称
    private TextView tvAnchor;
    //音频已播放时长
    private TextView tvPastTime;
    private TextView tvTotalTime;
    private SeekBar seekBar;
    /**
     * Overlay holding the list fragment; ivAudioList shows it, and the blank area, the close
     * button or picking an item hide it.
     */
    private View llAudiosLayout;

    @Override
    protected void onDestroy() {
        // Both are set at the start of onCreate; the guard skips unregistering if they were never
        // assigned.
        if(localBroadcastManager!=null&&mReceiver!=null)
            localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is needed before the first broadcast, and the service is started here so it
        // is already running when the list is sent 500 ms later.
        localBroadcastManager=LocalBroadcastManager.getInstance(this);
        startService(new Intent(this,MusicService.class));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player_for_live);
        mReceiver=new AudioPlayerReceiver();
        IntentFilter filter=new IntentFilter();
        // These four actions match the four branches of AudioPlayerReceiver; a new action needs
        // both a filter entry and a branch.
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION");
        filter.addAction("action_music_play_state");
        localBroadcastManager.registerReceiver(mReceiver,filter);

        llAudiosLayout=findViewById(R.id.llAudiosLayout);
        final AudioPlayerListFragment fragmentAudioList= (AudioPlayerListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAudioList);
        from=getIntent().getIntExtra("from",0);
        // from 1 or 3 continues the session held in AudioUtils, so the id, type, position and list
        // extras are ignored; any other value reads them from the intent as the newIntent
        // factories write them.
        if(from ==1 || from ==3){
            currentAudioPosition = AudioUtils.getCurrentAudioPosition();
            audioInfoList=AudioUtils.getAudioInoList();
        }else {
            audioId=getIntent().getLongExtra("audio_id",0);
            audioType=getIntent().getIntExtra("audio_type",1);
            currentAudioPosition =getIntent().getIntExtra("current_audio_position",0);
            // With the id-based newIntent there is no audio_list extra, so Gson yields null here
            // and the list is replaced by an empty one below.
            audioInfoList=MyGsonUtils.gson.fromJson(getIntent().getStringExtra("audio_list"),new TypeToken<List<AudioInfo>>() {}.getType());

        }
        // audio_info is only written by the id-based newIntent; it lets the screen show something
        // before the detail request returns.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("audio_info"))){
            audioInfo= MyGsonUtils.gson.fromJson(getIntent().getStringExtra("audio_info"), AudioInfo.class);
        }
        if(audioInfoList==null){
            audioInfoList=new ArrayList<>();
        }
        // A non-empty list overrides any audio_id extra: with position 2 and three entries, id and
        // type come from the third entry, so the position must be a valid index.
        if(audioInfoList.size()>0){
            AudioInfo info= audioInfoList.get(currentAudioPosition);
            audioId=info.getId();
            audioType=info.getType();
        }
        fragmentAudioList.setAudioInfoList(audioInfoList);
        fragmentAudioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llAudiosLayout.setVisibility(View.GONE);
                // Picking the item already current only closes the overlay; otherwise from becomes
                // 2 so the list broadcast and showView treat it as a list pick.
                if(currentAudioPosition ==position) return;
                from = 2;
                currentAudioPosition =position;
                // The service gets the list with the new position before the detail request, so
                // playback switches first and loadData then refreshes the labels through showView.
                sendBroadcastToService(audioInfoList);
                AudioInfo info= audioInfoList.get(currentAudioPosition);
                audioId=info.getId();
                audioType=info.getType();
                loadData();
            }
        });
        initView();
        // An empty list is not sent here; in the id-only case loadData sends the one-item list
        // once the detail arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(audioInfoList.size()>0){
                    sendBroadcastToService(audioInfoList);
                }
            }
        },500);
        // from 1 or 3 shows audio_info at once; an id without a list shows audio_info if present
        // and fetches the detail; a list opened with another from value shows nothing until the
        // service reports MUSICPLAYER_ACTION.
        if(from ==1 || from ==3 || (audioInfoList.size()==0&&audioId!=0)){
            if(audioInfo!=null)
                showView(audioInfo);
            if(audioInfoList.size()==0&&audioId!=0)
                loadData();
        }
    }

    /**
     * Runs when the service reports play_state 293: back to the play icon, zero progress and
     * 00:00, while the current position is kept.
     */
    private void completion() {
        ivPlay.setImageResource(R.drawable.skin_broadcast_icon_play);
        isPlaying = false;
        seekBar.setProgress(0);
        tvPastTime.setText("00:00");
    }

    //控制音频播放 更改界面相应模块内容的展示
    private void showView(AudioInfo info) {
        ivDocument.setEnabled(info.isHasContent());//判断是否出现语音文档
        tvTitle.setText(info.getName());
        tvAnchor.setText(info.getNickname() +"");
        // getDur is passed straight to formatSeconds, while the receiver divides its millisecond
        // values by 1000 before formatting.
        tvTotalTime.setText(CommonDateUtils.formatSeconds(info.getDur()));
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(info.getThumb(),179.0F,179.0F))
                .placeholder(R.drawable.default_circle_img)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(ivAudioPicture);
        // For from 1 or 3 the icon follows the live MediaPlayer and isPlaying is left as it was
        // when nothing plays; otherwise the screen marks itself playing and sends control 291
        // after 600 ms, which in onCreate comes 100 ms after the 500 ms list broadcast.
        if(from ==1 || from ==3){
            if(MusicService.mediaPlayer!=null&&MusicService.mediaPlayer.isPlaying()){
                isPlaying =true;
                ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            }
        }else {
            isPlaying =true;
            ivPlay.setImageResource( R.drawable.skin_broadcast_icon_pause);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcastToService(291);
                }
            },600);
        }
    }

    private void initView() {
        ivAudioPicture=(ImageView) findViewById(R.id.ivAudioPicture);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.ivShare).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivAudioList).setOnClickListener(this);
        findViewById(R.id.ivAudioList).setVisibility(View.INVISIBLE);
        ivDocument=(ImageView) findViewById(R.id.ivDocument);
        ivDocument.setOnClickListener(this);
        ivDocument.setVisibility(View.INVISIBLE);
        ivPlay=(ImageView) findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.ivNext).setOnClickListener(this);
        findViewById(R.id.layoutTypeBlank).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        tvAnchor=(TextView) findViewById(R.id.tvAnchor);
        tvPastTime=(TextView) findViewById(R.id.tvPastTime);
        tvTotalTime=(TextView) findViewById(R.id.tvTotalTime);
        seekBar=(SeekBar) findViewById(R.id.seekBar);
        // MusicService.isChanging stays true from touch start until release, when the seek is
        // applied; the progress is in milliseconds because the max is set to the duration from
        // MUSICPLAYER_PARAM_ACTION.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MusicService.isChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MusicService.mediaPlayer.seekTo(seekBar.getProgress());
                MusicService.isChanging = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The icon and flag flip right after the broadcast (291 when starting, 292 when pausing)
        // without waiting for the service to confirm.
        if(view.getId() == R.id.ivPlay){
            if(!isPlaying){
                ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
                sendBroadcastToService(291);
                isPlaying=true;
            }else {
                ivPlay.setImageResource(R.drawable.skin_broadcast_icon_play);
                sendBroadcastToService(292);
                isPlaying=false;
            }

        }else if(view.getId() == R.id.ivPrev){
            // Prev (294) and next (295) always show the pause icon; the new index arrives later
            // through MUSICPLAYER_ACTION, which updates the labels.
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            sendBroadcastToService(294);
            isPlaying=true;
        }else if(view.getId() == R.id.ivNext){
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            sendBroadcastToService(295);
            isPlaying=true;
        }else if(view.getId() == R.id.ivAudioList){
            llAudiosLayout.setVisibility(View.VISIBLE);
        }else if(view.getId() == R.id.ivDocument){
            // Content and name come from the list entry at currentAudioPosition, not from the
            // audio_info extra.
            startActivity(AudioDocumentActivity.newIntent(this,audioInfoList.get(currentAudioPosition).getContent(),audioInfoList.get(currentAudioPosition).getName()));
        }else if(view.getId() == R.id.ivBack){
            finish();
        }else if(view.getId() == R.id.ivShare){
                // The card's click payload wraps id, iid, type and url under p, with aid fixed at
                // 50.
                AudioInfo info= audioInfoList.get(currentAudioPosition);
                if (info != null) {
                    CommonCard card = new CommonCard();
                    card.setCardTitle(info.getName());
                    card.setCardDescr(info.getDesc());
                    card.setCardImage(info.getThumb());
                    card.setCardType(0);
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("id", audioId);
                        jsonObject2.put("iid", bindIid);
                        jsonObject2.put("type", audioType);
                        jsonObject2.put("url", info.getUrl());
                        // p holds the inner object as a string, so the payload is JSON text nested
                        // inside JSON.
                        jsonObject.put("p", jsonObject2.toString());
                        jsonObject.put("aid", 50);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    card.setCardClick(jsonObject.toString());
                    ShareDialogManager.getShareDialog().show(this, card);
                } else {
                    BaseUtils.showToast(this, "音频对象为空");
                }
        }else if(view.getId() == R.id.layoutTypeBlank){
            llAudiosLayout.setVisibility(View.GONE);
        }else if(view.getId() == R.id.ivClose){
            llAudiosLayout.setVisibility(View.GONE);
        }else {
            super.onClick(view);
        }
    }

    //接收音频播放参数
    class AudioPlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION".equals(intent.getAction())){
                int cacheProgress=intent.getIntExtra("audio_cache_progress",0);
                if(seekBar!=null){
                    // Cache progress is a percentage scaled to the bar's max: with max 200000 and
                    // 40, the secondary progress is 40 * 200000 * 0.01 = 80000.
                    seekBar.setSecondaryProgress((int) (cacheProgress*seekBar.getMax()*0.01));
                }
            }else if("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION".equals(intent.getAction())){
                int duration=intent.getIntExtra("audio_duration",0);
                int progress=intent.getIntExtra("audio_progress",0);
                int cacheProgress=intent.getIntExtra("audio_cache_progress",0);
                if(seekBar!=null){
                    // The max becomes the duration in milliseconds, so progress and the seekTo in
                    // onStopTrackingTouch share one unit; the labels divide by 1000, so 125000 ms
                    // is formatted as 125 seconds.
                    seekBar.setMax(duration);
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress((int) (cacheProgress*seekBar.getMax()*0.01));
                }
                tvPastTime.setText(CommonDateUtils.formatSeconds(progress/1000));
                tvTotalTime.setText(CommonDateUtils.formatSeconds(duration/1000));
            }else if("com.zenvolio.core.audio.MUSICPLAYER_ACTION".equals(intent.getAction())){
                // The service reports the index it switched to, and the index is looked up in this
                // activity's list, the same list handed over by sendBroadcastToService(list).
                currentAudioPosition=intent.getIntExtra("current",0);
                AudioInfo info= audioInfoList.get(currentAudioPosition);
                audioId=info.getId();
                audioType=info.getType();
                showView(info);
            }else if("action_music_play_state".equals(intent.getAction())){
                int state=intent.getIntExtra("play_state",0);
                // Only state 293 is handled; other play states leave the screen unchanged.
                if(state== 293)
                    completion();
            }
        }
    }
    /**
     * Requests the detail of audioId and audioType for the current iid and that user's role id; on
     * success the matching list entry is replaced, and on failure only the base error listener
     * runs.
     */
    private void loadData(){
        ApiParam param=new ApiParam(Url.AUDIO_DETAIL, AudioDetailResponse.class);
        param.putParam("iid",BaseApplication.getCurrentIid());
        param.putParam("rid",BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("id",audioId);
        param.putParam("type",audioType);
        executeRequest(new ApiRequest(param, new MyResponseListener<AudioDetailResponse>(this){
            @Override
            public void onResponse(AudioDetailResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    AudioInfo data=response.getData();
                    replaceAudioInfo(data);
                    // An empty list means the id-only entry: the fetched item becomes position 0
                    // and the one-item list goes to the service.
                    if(audioInfoList.size()==0){
                        audioInfoList.add(data);
                        sendBroadcastToService(audioInfoList);
                    }
                    if(data!=null){
                        showView(data);
                    }
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Replaces only the first entry with the same id in place, so positions stay the same. A null
     * data leaves the list unchanged.
     */
    private void replaceAudioInfo(AudioInfo data) {
        if(data!=null&&audioInfoList!=null&&audioInfoList.size()>0){
            for(int i = 0; i< audioInfoList.size(); i++){
                if(audioInfoList.get(i).getId()==data.getId()){
                    audioInfoList.remove(i);
                    audioInfoList.add(i,data);
                    break;
                }
            }
        }
    }

    /**
     * Id-based entry with no list: from defaults to 0, so onCreate shows audioInfo and fetches the
     * detail for audioId.
     */
    public static Intent newIntent(Context packageContext,long audioId,AudioInfo audioInfo) {
        Intent intent = new Intent(packageContext, AudioPlayerForLiveActivity.class);
        intent.putExtra("audio_id",audioId);
        intent.putExtra("audio_info",MyGsonUtils.gson.toJson(audioInfo));
        return intent;
    }
    /**
     * position must be a valid index into list, because onCreate reads the id and type from that
     * entry.
     */
    public static Intent newIntent(Context packageContext,List<AudioInfo> list,int position) {
        Intent intent = new Intent(packageContext, AudioPlayerForLiveActivity.class);
        intent.putExtra("current_audio_position",position);
        intent.putExtra("audio_list",MyGsonUtils.gson.toJson(list));
        return intent;
    }

    /**
     * Sends one control code on MUSICSERVICE_ACTION; this class uses 291, 292, 294 and 295.
     */
    protected void sendBroadcastToService(int action){
        Intent intent=new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control",action);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * currentAudioPosition and from are read when the broadcast is built, so update them first, as
     * the item click does.
     */
    private void sendBroadcastToService(List<AudioInfo> list){
        Intent intent=new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
        intent.putExtra("audio_list", MyGsonUtils.toJson(list));
        intent.putExtra("current_audio_position", currentAudioPosition);
        intent.putExtra("from", from);
        localBroadcastManager.sendBroadcast(intent);
    }
}
