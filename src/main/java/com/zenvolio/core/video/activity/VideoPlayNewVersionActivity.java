/*
 * Plays one live or recorded video room, identified by the "room_number" intent extra, with
 * overlays for viewers, comments, follows, sharing, muting, store recommendations and paid access.
 * onCreate builds the views and fires two requests. The first is the room-detail request in
 * loadDateFirst. Its response decides whether the screen closes or asks for payment, sets the
 * shared video field and commits the player, comment-list and comment-editor fragments. For a live
 * room it also starts a five-second polling loop, in which loopHandler and loadLiveComment re-arm
 * each other. Payment runs createOrder, then weixinPay, then either call or the delayed check in
 * onResume, then payResultAction. Sharing embeds the distrKey fetched at start, and a share
 * success is reported through countDistrShare.
 */
package com.zenvolio.core.video.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailParam;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailResponse;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.floatWindowPermission.FloatWindowManager;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;
import com.zenvolio.core.video.fragment.LiveCommentEditFragment;
import com.zenvolio.core.video.fragment.LiveVideoCommentFragment;
import com.zenvolio.core.video.fragment.VideoRecommendFragment;
import com.zenvolio.core.video.order.VideoPayOrderCreateResponse;
import com.zenvolio.core.view.CancelScrollView;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.HeartFlyView;
import com.zenvolio.core.view.KeyBoardListenerView;
import com.zenvolio.core.view.WatchVideoUserListView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for contact changes, pay results, share results and sent
 * comments, and most view clicks reach onClick through setOnClickListener(this).
 */
public class VideoPlayNewVersionActivity extends SuperActivity implements
        ContactHandler.ContactChangeListener,PayCallback,BaseShareDialog.WeiXinShareListener,
        LiveCommentEditFragment.OnSendBtnClick{
    /**
     * Instantiated by reflection in the detail response, so it is null before that; the scroll-tap
     * listener checks for null before calling showScreen or clearScreen.
     */
    private BaseAliLiveVideoFragment videoPlayFragment;
    private ImageView ivVoice;
    private View contentRl,llWatcher;
    private ImageView ivClear;
    private WatchVideoUserListView watchVideoUserListView;
    private ImageView userImage;
    private TextView tvName,tvWatchNum;
    private KeyBoardListenerView keyBoardListenerView;
    /**
     * Shown while the soft keyboard is up and set INVISIBLE when it hides or the configuration
     * changes.
     */
    private View editCommentLayout;//底部评论弹框
    private TextView tvEdit,dialogTvName, dialogTvLabel, dialogTvFans, dialogTvFollows,
            dialogTvDesc, dialogfriendOrChat, dialogTvFollow, dialogTvFeeds, tvFollow;
    private CircleImageView dialogIvAvatar;
    /**
     * Set only by the first detail response and null before it; polling responses never replace it
     * and only copy their praise count into it.
     */
    private Video video;
    /**
     * Read once in onCreate and reused by the comment fragments, every poll and the share count.
     */
    private String roomNo;
    private LiveCommentEditFragment commentEditFragment;
    private LiveVideoCommentFragment commentFragment;
    private HeartFlyView heartFlyView;
    private View rlBottom;
    private View flComment;
    private AudioManager audioManager;
    /**
     * Music-stream volume taken in onCreate and again each time sound is muted; restored on unmute
     * and in onDestroy.
     */
    private int voiceValue;
    /**
     * Tracks the mute toggle; the iv_voice branch in onClick flips it after each closeVoice call.
     */
    private boolean isCloseVoice;
    private AlertDialog followDialog;
    /**
     * Stays empty until loadDistributionKey succeeds; countDistrShare returns early while it is
     * empty, and share() still writes it into the payload.
     */
    private String distrKey = "";
    /**
     * Only message 100 is handled. Each poll re-posts 100 itself, so exactly one chain runs until
     * the server reports status 3 or onDestroy removes all messages.
     */
    private Handler loopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // The comment fragment's last time becomes the timeStamp parameter of the poll.
                loadLiveComment(commentFragment.getLastTime());
            }
        }
    };
    private View recommendLayout;
    private VideoRecommendFragment recommendFragment;
    /**
     * Filled by setStoreNum and set to null when the recommends list is empty, so initPager then
     * leaves the fragment's previous list in place.
     */
    private List<VideoBusinessItem> recommendList;
    private TextView unreadTv;
    private View llUserInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Black is applied through the KitKat tint helper and, from API 21, directly with
        // setStatusBarColor, which only exists from Lollipop on.
        int color = getResources().getColor(android.R.color.black);
        setKitkatStatusBarTintColor(color);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(color);
        }
        // Must run before initView, because every findViewById there depends on this layout.
        setContentView(R.layout.activity_video_play);
        roomNo = getIntent().getStringExtra("room_number");
        ((BaseApplication) getApplication()).stopBackgroundService();
        initView();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured before any muting, so onDestroy can put the original level back.
        voiceValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The two requests are independent with no ordering; a share made before the key arrives
        // carries an empty distrKey.
        loadDateFirst();
        loadDistributionKey();
    }

    /**
     * Asks Url.SALE_MARK for the current role's key. On success it stores the returned data, or ""
     * when the data is null. A failure leaves distrKey unchanged.
     */
    private void loadDistributionKey() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.SALE_MARK);
        param.setResponseClazz(ShareDistrKeyResponse.class);
        UserRole role = BaseApplication.getCurrentUserRole(getBindIid());
        param.putParam("iid",role.getInterestId());
        param.putParam("rid",role.getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ShareDistrKeyResponse>(this) {
            @Override
            public void onResponse(ShareDistrKeyResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    distrKey = response.getData()==null?"":response.getData();
                }
            }

        }, new MyResponseErrorListener(this) {
            // Only delegates to the base error handling.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }


    /**
     * contentRl must be looked up before initContentView sizes it. The follow dialog is built here
     * once and filled later by the detail response.
     */
    private void initView() {
        contentRl = findViewById(R.id.contentRl);
        llWatcher = findViewById(R.id.ll_watcher);
        unreadTv = (TextView) findViewById(R.id.unread_tv);
        initContentView();
        watchVideoUserListView = (WatchVideoUserListView) findViewById(R.id.watch_user_list_view);
        userImage = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        keyBoardListenerView = (KeyBoardListenerView) findViewById(R.id.view_root);
        heartFlyView = (HeartFlyView) findViewById(R.id.heart_fly_view);
        editCommentLayout = findViewById(R.id.comment_edit);
        findViewById(R.id.iv_heart).setOnClickListener(this);
        CancelScrollView scrollView = (CancelScrollView) findViewById(R.id.scrollview);
        // A tap on the scroll area has three cases. If the bottom bar is gone and the editor is
        // visible, it only hides the keyboard. If the bottom bar is gone, it shows the header,
        // bottom bar, comments and hearts. Otherwise it hides all four and tells the player to
        // clear its screen.
        scrollView.setListener(new CancelScrollView.OnClickListener() {
            @Override
            public void onClick() {
                if(rlBottom.getVisibility()==View.GONE&&editCommentLayout.getVisibility()==View.VISIBLE){
                    BaseUtils.hideKeyBoard(VideoPlayNewVersionActivity.this);
                } else if (rlBottom.getVisibility()==View.GONE){
                    findViewById(R.id.rl_head).setVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.VISIBLE);
                    flComment.setVisibility(View.VISIBLE);
                    heartFlyView.setVisibility(View.VISIBLE);
                    if(videoPlayFragment!=null)
                        videoPlayFragment.showScreen();
                } else {
                    findViewById(R.id.rl_head).setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    flComment.setVisibility(View.GONE);
                    heartFlyView.setVisibility(View.GONE);
                    if(videoPlayFragment!=null)
                        videoPlayFragment.clearScreen();
                }
            }
        });
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        // Opens the editor through onShow; before the detail response creates commentEditFragment,
        // a tap does nothing.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentEditFragment != null) {

                    commentEditFragment.onShow();
                }
            }
        });
        // When the keyboard hides, the editor's draft is mirrored into tvEdit so unsent text stays
        // visible; an empty draft restores the default prompt.
        keyBoardListenerView.setOnKeyBoardListener(new KeyBoardListenerView.OnKeyBoardListener() {
            @Override
            public void onKeyBoardShow() {
                LogUtils.e(TAG, "onKeyBoardShow");
                editCommentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyBoardHide() {
                LogUtils.e(TAG, "onKeyBoardHide");
                editCommentLayout.setVisibility(View.INVISIBLE);
                if (commentEditFragment != null) {
                    if (TextUtils.isEmpty(commentEditFragment.getEditText())) {
                        tvEdit.setText("评论互动");
                    } else {
                        tvEdit.setText(commentEditFragment.getEditText());
                    }
                }
            }
        });
        // One dialog instance is inflated from dialog_live_follow and reused for every show.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_live_follow, null);
        dialogTvName = (TextView) view.findViewById(R.id.tv_name);
        dialogTvLabel = (TextView) view.findViewById(R.id.tv_user_label);
        dialogTvDesc = (TextView) view.findViewById(R.id.tv_desc);
        dialogTvFans = (TextView) view.findViewById(R.id.tv_fans);
        dialogTvFeeds = (TextView) view.findViewById(R.id.tv_feeds);
        dialogTvFollows = (TextView) view.findViewById(R.id.tv_follows);
        dialogfriendOrChat = (TextView) view.findViewById(R.id.tv_friendOrChat);
        dialogTvFollow = (TextView) view.findViewById(R.id.tv_follow);
        dialogIvAvatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
        // Refers to the follow row of the dialog; the field is declared further down.
        dialogTvFollowLl = view.findViewById(R.id.ll_follow);
        tvWatchNum = (TextView) findViewById(R.id.tv_watch_num);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        rlBottom = findViewById(R.id.rl_bottom);
        flComment = findViewById(R.id.video_comment_layout);
        llUserInfoView = findViewById(R.id.ll_user_info);

        dialogTvFollow.setOnClickListener(this);
        dialogfriendOrChat.setOnClickListener(this);
        builder.setView(view);
        followDialog = builder.create();
        WindowManager.LayoutParams layoutParams = followDialog.getWindow().getAttributes();
        // Width is the smaller screen side, so the dialog is as wide in landscape as in portrait;
        // on a 1080×1920 screen it is 1080 either way.
        layoutParams.width = Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        followDialog.getWindow().setAttributes(layoutParams);
        Window window = followDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationBottomFade);
        // Anchored to the bottom with a transparent background and the AnimationBottomFade style,
        // and dismissed by an outside touch.
        followDialog.setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        //关注这个人
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        // This listener replaces onClick for the main follow button, which only opens the dialog
        // once video is loaded.
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(video!=null){
                    followDialog.show();
                }
            }
        });

        // Returns at once when there is no current role, and shows the dialog only when the room
        // owner's rid differs from the current role's id, so owners tapping their own avatar get
        // nothing.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRole role = BaseApplication.getCurrentUserRole(bindIid);
                if(role==null) return;
                if(video!=null&&video.getRid()!=BaseApplication.getCurrentUserRole(bindIid).getId()){
                    followDialog.show();
                }
            }
        });
        dialogIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown only after video is set, so the owner's rid is available
                // here.
                Intent intent = PersonalPageManager.newIntent(VideoPlayNewVersionActivity.this,
                        video.getRid());
                startActivity(intent);
            }
        });
        recommendLayout = findViewById(R.id.recommendLayout);
        // Attached at once, while recommendLayout's visibility is controlled separately by
        // initPager and closeRecommendLayout.
        recommendFragment = new VideoRecommendFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();
        // These clicks are dispatched by id in onClick.
        ivClear.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_store).setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    /**
     * Parses the recommends JSON array. A non-empty list is kept, its size is shown in unreadTv
     * (two items show "2") and storeRl is made visible. A null or empty list clears recommendList
     * and hides storeRl. Runs on the first response and on every poll.
     */
    private void setStoreNum(String data) {
        List<VideoBusinessItem> list = MyGsonUtils.gson.fromJson(data, new TypeToken<List<VideoBusinessItem>>() {
        }.getType());
        if (list != null && list.size() > 0) {
            recommendList = list;
            unreadTv.setText(String.valueOf(list.size()));
            if(findViewById(R.id.storeRl).getVisibility()==View.GONE){
                findViewById(R.id.storeRl).setVisibility(View.VISIBLE);
            }
        } else {
            recommendList = null;
            if(findViewById(R.id.storeRl).getVisibility()==View.VISIBLE){
                findViewById(R.id.storeRl).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pushes the latest list into the fragment and then shows the overlay; with a null list the
     * fragment keeps whatever it held before.
     */
    private void initPager() {
        if (recommendList != null) {
            recommendFragment.setRecommedList(recommendList);
        }
        recommendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also called on rotation and when the floating window is started.
     */
    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }
    /**
     * Fetches room details for the intent's room number and the current role, then builds the
     * whole screen from the response; a non-success response finishes the activity.
     */
    private void loadDateFirst() {
        VideoDetailParam param1 = new VideoDetailParam();
        param1.setRoomNo(getIntent().getStringExtra("room_number"));
        param1.setRid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getId()));
        param1.setIid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getInterestId()));
        ApiRequest videoRequest = new ApiRequest(param1, new MyResponseListener<VideoDetailResponse>(this) {
            @Override
            public void onResponse(VideoDetailResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    video = response.getVideo();
                    // Status 0 and status 4 end the screen with a toast before anything is built.
                    // Status 2 takes the replay branch below, status 1 is passed to the comment
                    // fragment as a flag, and status 3 ends polling in loadLiveComment.
                    if(video.getStatus().intValue()==0){
                        BaseUtils.showToast(VideoPlayNewVersionActivity.this, "直播未开始");
                        finish();
                        return;
                    }
                    if(video.getStatus().intValue()==4){
                        BaseUtils.showToast(VideoPlayNewVersionActivity.this, "直播已经删除");
                        finish();
                        return;
                    }
                    // For a paid room, the dialog's first button finishes the screen and the
                    // second creates an order for the current role and the fee. Outside taps
                    // cannot dismiss it. Setup continues below either way, so the player exists
                    // while the dialog is open and receives paySucceed later.
                    if(video.getFee()>0){
                        final TextDialog dialog = new TextDialog().create(VideoPlayNewVersionActivity.this);
                        dialog.setTitle("该视频需要支付"+video.getFee()+"元才能观看。是否支付？");
                        dialog.addButton("放弃",new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.addButton("确定",new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                createOrder(BaseApplication.getCurrentUserRole(bindIid).getId(),
                                        video.getFee());
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    try {
                        // The player class comes from BaseApplication.getClazz(); any exception
                        // from creating it shows a toast and calls finish.
                        videoPlayFragment = (BaseAliLiveVideoFragment) ((BaseApplication)getApplication()).getClazz().newInstance();
                        videoPlayFragment.setArgumentsBundle(video);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseUtils.showToast(VideoPlayNewVersionActivity.this, "请在BaseApplication设置Clazz参数，确保不是空");
                        finish();
                    }
                    // The comment list is told whether the status is 1.
                    commentFragment = LiveVideoCommentFragment.newInstance(roomNo, video.getStatus() == 1);
                    commentEditFragment = LiveCommentEditFragment.newInstance(roomNo, video.getNickname() + "的视频直播");
                    // The store count is only touched when recommends is non-empty; otherwise
                    // storeRl keeps its layout default.
                    if (!TextUtils.isEmpty(video.getRecommends())) {
                        setStoreNum(video.getRecommends());
                    }
                    // Player, comment list and editor are committed in one transaction under the
                    // tags video_play, video_comment and comment_edit.
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.video_play_fl, videoPlayFragment, "video_play");
                    transaction.replace(R.id.video_comment_layout, commentFragment, "video_comment");
                    transaction.replace(R.id.comment_edit, commentEditFragment, "comment_edit");
                    transaction.commit();
                    // The owner avatar is requested at 45×45 through transformImageUrl and
                    // circle-cropped; the same load is repeated for the dialog avatar.
                    Glide.with(VideoPlayNewVersionActivity.this)
                            .load(BaseUtils.transformImageUrl(video.getImgPath(), 45, 45))
                            .placeholder(R.drawable.placeholder_circle_head_image)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(VideoPlayNewVersionActivity.this))
                            .into(userImage);
                    tvName.setText(video.getNickname());
                    dialogTvName.setText(video.getNickname());
                    // An empty label hides its view; a non-empty one is only set, so the view's
                    // visibility stays as it is.
                    if (TextUtils.isEmpty(video.getLabel())) {
                        dialogTvLabel.setVisibility(View.GONE);
                    } else {
                        dialogTvLabel.setText(video.getLabel());
                    }
                    dialogTvDesc.setText(video.getSignature());
                    dialogTvFans.setText("粉丝\n" + video.getFollowerNum());
                    dialogTvFollows.setText("关注\n" + video.getFollowNum());
                    dialogTvFeeds.setText("嬉游路\n" + video.getFeedNum());
                    // Sex 1 gets the man badge and any other value gets the woman badge.
                    dialogIvAvatar.setDrawableRightBottomResource(video.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman, true);
                    Glide.with(VideoPlayNewVersionActivity.this)
                            .load(BaseUtils.transformImageUrl(video.getImgPath(), 45, 45))
                            .placeholder(R.drawable.placeholder_circle_head_image)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(VideoPlayNewVersionActivity.this))
                            .into(dialogIvAvatar);
                    setFollowStatus(video.isFollow());
                    // The follow button is hidden in the viewer's own room. The check below then
                    // hides both the button and the dialog's follow row whenever the room's iid
                    // differs from bindIid, overriding this result.
                    if (video.getRid() == BaseApplication.getCurrentUserRole(getBindIid()).getId()) {
                        tvFollow.setVisibility(View.GONE);
                    } else {
                        tvFollow.setVisibility(View.VISIBLE);
                    }
                    if (video.getIid() != bindIid) {
                        tvFollow.setVisibility(View.GONE);
                        dialogTvFollowLl.setVisibility(View.GONE);
                    }
                    // Friends get a message action and others an add-friend action; onChange and
                    // result 104 can change this state later.
                    if (video.isFriends()) {
                        dialogfriendOrChat.setText("发消息");
                        dialogfriendOrChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                    } else {
                        dialogfriendOrChat.setText("加好友");
                        dialogfriendOrChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                    }
                    setResult(RESULT_OK);
                    // Status 2 hides the watcher row and shows play times, hiding the counter at
                    // zero. Other statuses show visitors and actions, show the live count when it
                    // is positive, and schedule the first poll five seconds later.
                    if (video.getStatus() == 2) {
                        llWatcher.setVisibility(View.GONE);
                        if (video.getPlayTimes() > 0) {
                            tvWatchNum.setVisibility(View.VISIBLE);
                            tvWatchNum.setText(video.getPlayTimes() + "次观看");
                        } else {
                            tvWatchNum.setVisibility(View.GONE);
                        }
                    } else {
                        watchVideoUserListView.setUser(response.getVideo().getVisitRoles());
                        commentFragment.setActions(response.getVideo().getActions());
                        if (video.getLiveNum() > 0) {
                            tvWatchNum.setVisibility(View.VISIBLE);
                            tvWatchNum.setText(video.getLiveNum() + "人观看");
                        } else {
                            tvWatchNum.setVisibility(View.GONE);
                        }
                        loopHandler.sendEmptyMessageDelayed(100, 5 * 1000);
                    }
                } else{
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(videoRequest, true);
    }

    /**
     * Only what 0 is handled. A matching contact id flips the dialog to the message action, and
     * runOnUiThread is used so the views are changed on the main thread.
     */
    @Override
    public void onChange(int what, final Contact contact) {
        switch (what) {
            case 0:
                if (contact.getId() == video.getRid()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            video.setFriends(true);
                            dialogfriendOrChat.setText("发消息");
                            dialogfriendOrChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Updates the dialog button and the main button labels together; only the dialog button gets
     * icons.
     */
    private void setFollowStatus(boolean follow) {
        if (follow) {
            dialogTvFollow.setText("取消关注");
            tvFollow.setText("已关注");
            dialogTvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personne_transaction_care_less, 0, 0, 0);
        } else {
            tvFollow.setText("关注");
            dialogTvFollow.setText("添加关注");
            dialogTvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_other_attention, 0, 0, 0);
        }
    }

    /**
     * Posts a follow for rid. On success it updates video, both labels, broadcasts the change and
     * closes the dialog; on failure the state stays as it was.
     */
    private void follow(long rid) {
        ApiParam localFollowUserParam = new ApiParam();
        localFollowUserParam.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        localFollowUserParam.setResponseClazz(FriendshipsCreateResponse.class);
        localFollowUserParam.putParam("rid", rid);
        ApiRequest apiRequest = new ApiRequest(localFollowUserParam, new MyResponseListener<FriendshipsCreateResponse>(
                this) {

            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Toast.makeText(VideoPlayNewVersionActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    video.setFollow(true);
                    setFollowStatus(true);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    followDialog.dismiss();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(apiRequest);
    }

    /**
     * Mirrors follow() with the destroy URL, and on success also makes the main follow button
     * visible again.
     */
    private void notConcern(long rid) {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        apiParam.putParam("rid", rid);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<ApiResponse>(this) {

                    @Override
                    public void onResponse(ApiResponse result) {
                        super.onResponse(result);
                        if (result.isSuccess()) {
                            Toast.makeText(VideoPlayNewVersionActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            video.setFollow(false);
                            setFollowStatus(false);
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            followDialog.dismiss();
                            tvFollow.setVisibility(View.VISIBLE);
                        }
                    }
                }, new MyResponseErrorListener(this));
        executeRequest(apiRequest);
    }

    @Override
    public void onCommentSuccess(Comment response) {
        commentFragment.commitCommentSuccess(response);
    }

    /**
     * One poll of the room's latest state. The next poll is scheduled from inside the response and
     * error handlers rather than here, so each call keeps at most one chain going.
     */
    private void loadLiveComment(long timeStamp) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(VideoDetailResponse.class);
        param.setUrl(Url.YUN_SERVER_URL + "/online/getLastInfo");
        param.putParam("iid", getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("roomNo", roomNo);
        param.putParam("timeStamp", timeStamp);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<VideoDetailResponse>(this) {
            @Override
            public void onResponse(VideoDetailResponse response) {
                super.onResponse(response);
                // The loop is re-armed only when the response carries a video whose status is not
                // 3; an empty response or status 3 ends polling.
                if (response != null && response.getVideo() != null
                        && response.getVideo().getStatus().intValue() != 3) {
                    loopHandler.sendEmptyMessageDelayed(100, 5 * 1000);
                    Video video = response.getVideo();
                    watchVideoUserListView.setUser(video.getVisitRoles());
                    commentFragment.setActions(video.getActions());
                    // The count is only written when positive, so a zero keeps the previous text.
                    if (video.getLiveNum() > 0) {
                        tvWatchNum.setVisibility(View.VISIBLE);
                        tvWatchNum.setText(video.getLiveNum() + "人观看");
                    }
                    // Hearts equal the praise increase. With a stored 10 and a new 13, three
                    // hearts fly; a zero or negative difference adds none. Storing the new count
                    // keeps the next difference relative.
                    int diff = video.getPraiseNum() - VideoPlayNewVersionActivity.this.video.getPraiseNum();
                    VideoPlayNewVersionActivity.this.video.setPraiseNum(video.getPraiseNum());
                    if (!TextUtils.isEmpty(response.getVideo().getRecommends())) {
                        setStoreNum(response.getVideo().getRecommends());
                    }
                    for (int i = 0; i < diff; i++) {
                        heartFlyView.addHeart();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            // Does not call super, so base error handling is skipped and a failed poll simply
            // retries after five seconds.
            @Override
            public void onErrorResponse(VolleyError error) {
                loopHandler.sendEmptyMessageDelayed(100, 5 * 1000);
            }
        });
        executeRequest(request, false);

    }

    /**
     * Dispatches by view id; super.onClick runs after every branch.
     */
    @Override
    public void onClick(View v) {
        // Toggles the clean-screen mode. When restoring, the watcher row comes back only for live
        // videos.
        if (v.getId() == R.id.iv_clear) {
            if (rlBottom.getVisibility() == View.GONE) {
                rlBottom.setVisibility(View.VISIBLE);
                flComment.setVisibility(View.VISIBLE);
                ivClear.setImageResource(R.drawable.live_look_btn_full);
                videoPlayFragment.showScreen();
                if (video.isLive()) {
                    llWatcher.setVisibility(View.VISIBLE);
                }
                llUserInfoView.setVisibility(View.VISIBLE);
                ivVoice.setVisibility(View.VISIBLE);
            } else {
                rlBottom.setVisibility(View.GONE);
                flComment.setVisibility(View.GONE);
                ivClear.setImageResource(R.drawable.live_look_btn_narrow);
                videoPlayFragment.clearScreen();
                llWatcher.setVisibility(View.GONE);
                llUserInfoView.setVisibility(View.GONE);
                ivVoice.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_follow) {
            if (video.isFollow()) {
                notConcern(video.getRid());
            } else {
                follow(video.getRid());
            }
        } else if (v.getId() == R.id.tv_friendOrChat) {
            // Friends open a chat with a Contact built from the video's owner fields. Others open
            // the friend-apply screen for result 104, which onActivityResult treats as followed.
            followDialog.dismiss();
            if (video.isFriends()) {
                Contact contact = new Contact();
                contact.setId(video.getRid());
                contact.setUserId(video.getUid());
                contact.setImgPath(video.getImgPath());
                contact.setNickename(video.getNickname());
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("contact", contact);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, FriendApplyVerifyActivity.class);
                intent.putExtra("role_id", video.getRid());
                startActivityForResult(intent, 104);
            }
        } else if (v.getId() == R.id.iv_share) {
            share();
        } else if (v.getId() == R.id.iv_voice) {
            // Mute and unmute go through closeVoice, and the flag and icon are updated after each
            // call.
            if (isCloseVoice) {
                closeVoice(false);
                isCloseVoice = false;
                ivVoice.setImageResource(R.drawable.live_look_btn_mute);
            } else {
                closeVoice(true);
                isCloseVoice = true;
                ivVoice.setImageResource(R.drawable.live_look_btn_sound);
            }
        } else if (v.getId() == R.id.iv_heart) {
            // The heart animates locally at once, then the praise request is sent.
            heartFlyView.addHeart();
            digg(video);
        } else if (v.getId() == R.id.iv_store) {
            // initPager runs only when GuestUtils.checkLogin returns false.
            if (!GuestUtils.checkLogin(this)) {
                initPager();
            }
        }
        super.onClick(v);
    }

    /**
     * Does nothing before video loads. The card's click payload holds aid, the owner rid, distrKey
     * and p, where p is roomNo serialized as a nested JSON string rather than an object.
     */
    private void share() {
        if(video!=null){
            CommonCard card = new CommonCard();
            card.setCardTitle(video.getTitle());
            card.setCardType(0);
            card.setCardImage(video.getCover());
            card.setCardDescr("时间: "+ CommonDateUtils.getYMD(video.getCreateTime()));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("aid", 41);
                JSONObject param3 = new JSONObject();
                param3.put("roomNo",video.getRoomNo());
                jsonObject.put("rid",video.getRid());
                jsonObject.put("p", param3.toString());
                jsonObject.put("distrKey",distrKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(jsonObject.toString());
            // Passing this as the listener routes a share success to onSuccess.
            ShareDialogManager.getShareDialog().show(this, card, this, false, false);
        }
    }

    /**
     * Posts a praise for the room; on success it sets the praise flag on the passed object, which
     * is the shared video.
     */
    private void digg(final Video info){
        ApiParam param = new ApiParam();
        param.putParam("iid", BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
        param.putParam("rid", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("roomNo",info.getRoomNo());
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.YUN_SERVER_URL+"/online/praise");
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    info.setPraise(true);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request, false);
    }
    /**
     * Muting re-reads the volume first, so unmuting returns to the level just before muting:
     * volume 7 goes to 0 and back to 7. Flags 0 show no system volume UI.
     */
    private void closeVoice(boolean close) {
        if (close) {
            voiceValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceValue, 0);
        }
    }

    /**
     * Restores the saved volume, so a muted stream is not left silent, and drops pending poll
     * messages so no new poll starts after destroy.
     */
    @Override
    protected void onDestroy() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceValue, 0);
        loopHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sizes the content to the full screen minus the status bar: 1920 tall with a 63 px bar gives
     * 1857. It is rerun after rotation with the new dimensions.
     */
    private void initContentView() {
        int toolbarHeight = BaseUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight() - toolbarHeight);
        contentRl.setLayoutParams(layoutParams);
    }

    /**
     * Handles rotation in place. The editor is hidden and tvEdit is synced with the draft the same
     * way as when the keyboard hides.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        editCommentLayout.setVisibility(View.INVISIBLE);
        if (commentEditFragment != null) {
            if (TextUtils.isEmpty(commentEditFragment.getEditText())) {
                tvEdit.setText("评论互动");
            } else {
                tvEdit.setText(commentEditFragment.getEditText());
            }
        }
        // In landscape the comment list is pinned to the parent bottom instead of sitting above
        // the editor, and the bottom bar is narrowed by 306.66 dp; at density 3 a 1920 px width
        // becomes about 1000.
        if (DeviceUtils.getScreenWidth() > DeviceUtils.getScreenHeight()) {
            RelativeLayout.LayoutParams commentLayoutParams = (RelativeLayout.LayoutParams) flComment.getLayoutParams();
            // An anchor of 0 removes the ABOVE rule.
            commentLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            RelativeLayout.LayoutParams commentLayoutLayoutParams = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
            commentLayoutLayoutParams.width = DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(306.66f);
        } else {
            RelativeLayout.LayoutParams commentLayoutParams = (RelativeLayout.LayoutParams) flComment.getLayoutParams();
            commentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.comment_edit);
            // removeRule exists only from API 17, so below that ALIGN_PARENT_BOTTOM stays set
            // after returning to portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                commentLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            RelativeLayout.LayoutParams commentLayoutLayoutParams = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
            commentLayoutLayoutParams.width = DeviceUtils.getScreenWidth();
        }
        // Closes recommendations, hides the keyboard and resets the keyboard listener view before
        // resizing the content.
        closeRecommendLayout();
        BaseUtils.hideKeyBoard(this);
        keyBoardListenerView.reset();
        initContentView();
    }

    /**
     * Keeps the action for onActivityResult. With overlay permission it handles the action at once
     * and starts the background service with the player's source and current position. Without it,
     * it asks for permission and handles the action when the confirm dialog returns, whatever the
     * choice. Either way recommendations close.
     */
    public void startWindowVideo(OperateAction action) {
        this.action = action;
        if (FloatWindowManager.getInstance().checkPermission(VideoPlayNewVersionActivity.this)) {
            //已经有权限了，可以直接开启悬浮窗
            ProtocolHandleManager.handleEvent(this, action);
            ((BaseApplication)getApplication()).startBackgroundService(videoPlayFragment.videoSource,
                    videoPlayFragment.getmCurrentPosition());
        } else {
            FloatWindowManager.getInstance().applyPermission(VideoPlayNewVersionActivity.this);
            FloatWindowManager.getInstance().setDialogResult(new FloatWindowManager
                    .OnConfirmDialogResult() {
                @Override
                public void confirmResult(boolean confirm) {
                    ProtocolHandleManager.handleEvent(VideoPlayNewVersionActivity.this, action);
                }
            });
        }
            closeRecommendLayout();
    }


    /**
     * Last action passed to startWindowVideo; request code 1 in onActivityResult replays it.
     */
    private OperateAction action;

    /**
     * Only RESULT_OK is acted on. Code 1 rechecks overlay permission, handles the action either
     * way and starts the background service only if granted. Code 104 marks the owner as followed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if(requestCode==1){
                if (FloatWindowManager.getInstance().checkPermission(VideoPlayNewVersionActivity.this)) {
                    //已经有权限了，可以直接开启悬浮窗
                    ProtocolHandleManager.handleEvent(this, action);
                    ((BaseApplication)getApplication()).startBackgroundService(videoPlayFragment.videoSource,
                            videoPlayFragment.getmCurrentPosition());
                } else {
                    ProtocolHandleManager.handleEvent(this, action);
                    Toast.makeText(this,"权限授予失败，无法开启悬浮窗",Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode==104){
                video.setFollow(true);
                setFollowStatus(true);
            }
        }
    }
    /**
     * Follow row inside the dialog; hidden when the room's iid differs from bindIid.
     */
    private View dialogTvFollowLl;

    /**
     * 处理微信回调
     */
    private boolean alreadyGoToWeixinPay,isWeixinPaySuccess;
    /**
     * Created lazily in onResume for the delayed pay check.
     */
    private Handler handler;
    @Override
    protected void onResume() {
        super.onResume();
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void call(int type) {
        dismissProgress();
        alreadyGoToWeixinPay = false;
        if (type == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Stays 0 until an order is created, and payResultAction ignores results while it is 0.
     */
    private long orderId;
    /**
     * Creates an order with pay parameters for the room. timeZone is the raw offset in
     * milliseconds, 28800000 for UTC+8. keys is the room number as a string, and property is JSON
     * such as {"fee":9.9}. On success it stores orderId and starts payment.
     */
    private void createOrder(long rid, final double fee){
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(VideoPayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 11);
        param.putParam("rid", rid);
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(video.getRoomNo()));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", video.getNickname());
        param.putParam("ridSecret",BaseShareDialog.createRidSecret());
        Map<String,Double> map = new HashMap<>();
        map.put("fee",fee);
        param.putParam("property", MyGsonUtils.toJson(map));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<VideoPayOrderCreateResponse>(this) {
            @Override
            public void onResponse(VideoPayOrderCreateResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    orderId = response.getOrderId();
                    weixinPay(response.getRet1(),response.getRet(),response.getTimestamp(),response.getSign());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Registers this activity as the pay callback before sending the request, then marks a payment
     * as pending for onResume.
     */
    private void weixinPay(String ret1,String ret,String timeStamp,String sign){
        WeixinPayUtils pay = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        pay.payReq(null, null,ret1,ret,timeStamp,sign);
        alreadyGoToWeixinPay = true;
    }

    /**
     * On success it sets the fee to 0 and calls the player's paySucceed; on failure it only shows
     * a toast.
     */
    private void payResultAction(boolean success){
        if(orderId!=0){
            if (success){
                BaseUtils.showToast(this, "支付成功");
                video.setFee(0);
                videoPlayFragment.paySucceed();
            }else {
                BaseUtils.showToast(this, "支付失败");
            }
        }
    }

    /**
     * Share success triggers the distribution count.
     */
    @Override
    public void onSuccess() {
        LogUtils.e(TAG,"onSuccess");
        countDistrShare();
    }
    /**
     * Returns early while distrKey is empty. Otherwise it reports dataType 3 with the room number
     * and key; listeners and the request are created with false, and the response is not used.
     */
    private void countDistrShare(){
        if(distrKey.length()<=0) return;
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.COUNT_SALE_SHARE);
        param.setResponseClazz(ApiResponse.class);
        UserRole role = BaseApplication.getCurrentUserRole(getBindIid());
        param.putParam("iid",role.getInterestId());
        param.putParam("rid",role.getId());
        param.putParam("dataType",3);
        param.putParam("dataId",roomNo);
        param.putParam("multiDisKey",distrKey);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this,false) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
            }
        }, new MyResponseErrorListener(this,false){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }
}
