/*
 * Shows one live session as a scrolling stream of posted items and lets the user publish text,
 * audio, image, video and video-live items, with comments, recommendations, sharing and paid
 * rewards alongside. onCreate wires the views and fragments, then getLiveInfo loads the session;
 * its first success creates the adapter, loads the first page and starts a five-second timer that
 * polls items, the latest three comments and audio. Items sit in the shared list and are paged in
 * two directions by the firstTime and lastTime cursors, under the isLoading and loadSeq guards.
 * Media is uploaded through OSSManager before publishLiveItem posts it, and a reward runs
 * createOrder, then weixinPay, then call or onResume.
 */
package com.zenvolio.app.module.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveAudio;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.response.LiveAudioGetResponse;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.module.live.bean.response.LiveGetResponse;
import com.zenvolio.app.module.live.bean.response.LiveItemListResponse;
import com.zenvolio.app.module.live.fragment.CommentListFragment;
import com.zenvolio.app.module.live.fragment.RecommendFragment;
import com.zenvolio.app.module.live.view.LiveContentPublishPop;
import com.zenvolio.app.module.live.view.LiveContentRewardPop;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.player.AudioPlayerForLiveActivity;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered with setOnClickListener(this) all report to onClick below. The PayCallback side
 * is call(int), the share listener side is onSuccess(), and the two emoji listener methods pass
 * input on to the comment fragment only while its overlay is open.
 */
public class LiveContentListActivity extends AppBarActivity implements PayCallback, BaseShareDialog.WeiXinShareListener,
        EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private TextView tvComment;
    private TextView tvFavorite;
    private TextView tvRecommend;
    private View commentLayout;
    private View recommendLayout;
    private RecyclerView recyclerView;
    private ImageView ivAddContent;
    private ImageView ivBefore;
    private ImageView ivAfter;
    private ImageView ivFullAudio;
    /**
     * Despite the name, this holds a LinearLayoutManager. The scroll listener uses its first and
     * last visible positions to decide when to load another page.
     */
    private LinearLayoutManager staggeredGridLayoutManager;
    /**
     * createTime of the last item in list, sent as lasttime when loadType is 1. Zero means there
     * is no cursor, so the next successful page replaces the list instead of extending it.
     */
    private long lastTime = 0;
    /**
     * createTime of the first item in list, sent as lasttime when loadType is 2. Both cursors are
     * recomputed from the list ends after every list response.
     */
    private long firstTime = 0;
    /**
     * Direction of the next page request: 1 appends the page after the current items, and 2
     * inserts it in front of them. The scroll listener, the arrow buttons and the polling task all
     * write it before calling getLiveItemList.
     */
    private int loadType = 1;
    private LiveItemListAdapter adapter;
    /**
     * The adapter is built on this same instance, so every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private List<LiveItem> list = new ArrayList<>();
    /**
     * Raw list handed to the audio player. It is cleared and refilled with a single AudioInfo on
     * each full-audio click.
     */
    private List audioList = new ArrayList<>();
    private boolean isLoading;
    private LiveInfo liveInfo;
    private long id;
    /**
     * Starts false and becomes true only after a page of ten or more items loads in direction 1.
     * The scroll listener clears it before each request, so repeated scroll events near the bottom
     * send only one request.
     */
    private boolean hasNextPage;
    /**
     * Starts true so that the first scroll to the top can ask for earlier items. A short page in
     * direction 2 closes it, and publishing or switching the anchor filter reopens it.
     */
    private boolean hasPrePage = true;
    private RecommendFragment recommendFragment;
    private CommentListFragment commentListFragment;
    private LinearLayout llManager;
    private View scrollView;
    private View bulletContentLl;
    /**
     * Runs the delayed arrow-hiding checks and the delayed pay-result check in onResume.
     */
    private Handler handler = new Handler();
    /**
     * Filled by loadDistributionKey, then added to share cards and used by countDistrShare, which
     * does nothing while it is still empty.
     */
    private String distrKey = "";
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Listens on the local broadcast bus. A video-live broadcast becomes a type 5 item through
     * publishVideoLive, and a play-state broadcast restarts or stops the spinning audio icon.
     */
    private BroadcastReceiver commonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE".equals(action)) {
                String number = intent.getStringExtra("video_live_room_number");
                String imgUrl = intent.getStringExtra("extra_image_url");
                String title = intent.getStringExtra("extra_title");
                publishVideoLive(imgUrl, number, title);
            } else if ("action_music_play_state".equals(action)) {
                startAudioAnim();
            }
        }
    };
    /**
     * Set once a payment has been handed to the pay SDK. onResume then checks the outcome shortly
     * after the user returns.
     */
    private boolean hasGoToWeixinPay;
    /**
     * Set only by call(0). The delayed check in onResume reports a failure when this is still
     * false.
     */
    private boolean isWeixinPaySuccess;

    /**
     * Clears any running animation first, so a paused or stopped player leaves the icon still. The
     * rotation restarts only while the static MusicService.mediaPlayer exists and is playing. A
     * LinearInterpolator keeps the spin at a constant speed.
     */
    private void startAudioAnim() {
        ivFullAudio.clearAnimation();
        if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_music);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            ivFullAudio.startAnimation(animation);
        }
    }

    /**
     * The pay SDK result arrives here. Only code 0 counts as success; any other code just
     * dismisses the progress dialog and leaves the failure toast to the delayed check in onResume.
     */
    @Override
    public void call(int errCode) {
        dismissProgress();
        if (0 == errCode) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any view exists and is unregistered in onDestroy, so a
        // broadcast can arrive before getLiveInfo has returned.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE");
        intentFilter.addAction("action_music_play_state");
        mLocalBroadcastManager.registerReceiver(commonBroadcastReceiver, intentFilter);
        setContentView(R.layout.activity_live_content_list);
        // This empty listener makes the bottom bar consume taps, so they do not reach the list
        // that lies under it.
        findViewById(R.id.llBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        recommendLayout = findViewById(R.id.recommendLayout);
        recommendFragment = new RecommendFragment();
        // The recommendation overlay gets its fragment now. The fragment receives its data later,
        // when show() runs after getLiveInfo succeeds.
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();
        llManager = (LinearLayout) findViewById(R.id.llManager);
        scrollView = findViewById(R.id.scrollView);
        ivBefore = (ImageView) findViewById(R.id.ivBefore);
        ivBefore.setOnClickListener(this);
        ivAfter = (ImageView) findViewById(R.id.ivAfter);
        ivAfter.setOnClickListener(this);
        ivFullAudio = (ImageView) findViewById(R.id.ivFullAudio);
        ivFullAudio.setOnClickListener(this);
        ivAddContent = (ImageView) findViewById(R.id.ivAddContent);
        ivAddContent.setOnClickListener(this);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvComment.setOnClickListener(this);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvFavorite.setOnClickListener(this);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvRecommend.setOnClickListener(this);
        commentLayout = findViewById(R.id.commentLayout);
        bulletContentLl = findViewById(R.id.bulletContentLl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        staggeredGridLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The margin_14 size is only the base value; SpacesItemDecoration applies a quarter of it
        // on three sides.
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.margin_14));
        recyclerView.addItemDecoration(decoration);
        // Must run before the scroll listener and before show(), because both use moreView,
        // editTextContent and the other bottom-bar views that it looks up.
        initBottomView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For a multi-anchor session (type 2 with anchors), scrolling down fades the
                // anchor bar out and scrolling up fades it in. A dy of zero counts as scrolling
                // up.
                if (liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
                    if (dy > 0) {
                        //向下滚动
                        hideOrShowView(false);
                    } else {
                        //向上滚动
                        hideOrShowView(true);
                    }
                }

                int findLastVisibleItemPosition = staggeredGridLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPosition();
                // Reset on every scroll event. It becomes true only when the bottom is reached and
                // no next page exists, and it tells the next successful load to scroll to the end.
                isLoadNew = false;
                // Reached the last item while moving down, so the next request appends.
                // hasNextPage is cleared first so that more scroll events do not send duplicates
                // while this request is running.
                if (dy > 0 && findLastVisibleItemPosition == adapter.getItemCount() - 1) {

                    loadType = 1;
                    if (hasNextPage) {
                        hasNextPage = false;
                        getLiveItemList();
                    } else {
                        isLoadNew = true;
                    }
                } else if (dy < 0 && firstVisibleItemPosition == 0) {
                    loadType = 2;
                    if (hasPrePage) {
                        hasPrePage = false;
                        getLiveItemList();
                    }
                }
                // The jump arrows appear only once the list holds ten or more items.
                if (list.size() >= 10) {
                    ivAfter.setVisibility(View.VISIBLE);
                    ivBefore.setVisibility(View.VISIBLE);
                }
                // Each scroll event stamps the time and queues a check five seconds later, which
                // hides the arrows only if more than four seconds have passed since the last
                // stamp. Example: scrolls at 0 and 3000 ms queue checks at 5000 and 8000; the
                // first sees 2000 ms and keeps the arrows, and the second sees 5000 ms and hides
                // them.
                currentMoveTime = System.currentTimeMillis();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - currentMoveTime > 4000) {
                            ivAfter.setVisibility(View.GONE);
                            ivBefore.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
            }
        });
        // Set by newIntent. A missing extra gives 0, and that value is then sent as liveId on
        // every request.
        id = getIntent().getLongExtra("id", 0);
        // The comment fragment receives the live id now and the LiveInfo after getLiveInfo
        // succeeds.
        commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("live_id", id);
        commentListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.commentLayout, commentListFragment).commit();
        // Only starts the chain: the adapter, the first page load and the polling timer are
        // created in its response.
        getLiveInfo();
        loadDistributionKey();
    }

    private long currentMoveTime;

    /**
     * Fetches the share distribution key for the current role. A success with null data stores an
     * empty string, and a failure keeps the previous value.
     */
    private void loadDistributionKey() {
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.SALE_MARK);
        apiParam.setResponseClazz(ShareDistrKeyResponse.class);
        UserRole userRole = AppApplication.getCurrentUserRole(getBindIid());
        apiParam.putParam("iid", userRole.getInterestId());
        apiParam.putParam("rid", userRole.getId());
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<ShareDistrKeyResponse>(this) {
                    @Override
                    public void onResponse(ShareDistrKeyResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            distrKey = response.getData() == null ? "" : response.getData();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest);
    }

    /**
     * Looks up the bottom input bar and builds the more-panel. It calls setListeners last because
     * some of the ids it registers exist only after initMoreView has added them.
     */
    private void initBottomView() {
        moreView = (LinearLayout) findViewById(R.id.more_view);
        initMoreView();
        sendBtn = (TextView) findViewById(R.id.send_iv);
        rlBottom = findViewById(R.id.rl_bottom);
        editTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
        setListeners();
    }

    /**
     * 更多面板
     */
    private void initMoreView() {
        // The order of this array is the left-to-right order of the icons. A new row starts at
        // every sixth index, so these six ids fill one row, and a seventh would start a second
        // row.
        int[] ids = {R.id.tvVoice, R.id.ivEdit, R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvVideoLive, R.id.ivRecommend};
        LinearLayout llMoreItem = null;
        for (int i = 0; i < ids.length; i++) {
            // Each row is weighted 1 inside moreView, so any extra rows split its height equally.
            if (i % 6 == 0) {
                llMoreItem = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                moreView.addView(llMoreItem, params);
                llMoreItem.setOrientation(LinearLayout.HORIZONTAL);
                llMoreItem.setPadding(getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing),
                        getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing),
                        getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing),
                        getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing));
            }
            // Each id gets its own selector drawable. An id with no branch here would still start
            // a row but would add no icon.
            if (ids[i] == R.id.ivEdit) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_text_selector, llMoreItem);
            } else if (ids[i] == R.id.tvChoosePhoto) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_img_selector, llMoreItem);
            } else if (ids[i] == R.id.tvVideo) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_video_selector, llMoreItem);
            } else if (ids[i] == R.id.tvVideoLive) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_videolive_selector, llMoreItem);
            } else if (ids[i] == R.id.ivRecommend) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_recommend_selector, llMoreItem);
            } else if (ids[i] == R.id.tvVoice) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_voice_selector, llMoreItem);
            }
        }
    }

    /**
     * A comment whose subKeyPoint is exactly "1" gets the ask icon on its left. Every other
     * comment has the icon cleared, which matters because the same TextViews are refilled on every
     * poll.
     */
    private void setBulleImg(Comment comment, TextView tvBullet) {
        if (!TextUtils.isEmpty(comment.getSubKeyPoint()) && comment.getSubKeyPoint().equals("1")) {
            tvBullet.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_chat_icon_barrage_ask, 0, 0, 0);
        } else {
            tvBullet.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Fills the three bullet rows from the newest comments. Index 0 goes to the layout2 views,
     * index 1 to layout1, and index 2 to the unnumbered layout. All three are first set INVISIBLE,
     * which keeps their space, so a null or shorter list leaves the unused rows blank.
     */
    private void initBulletContent(List<Comment> list) {
        findViewById(R.id.bulletLayout2).setVisibility(View.INVISIBLE);
        findViewById(R.id.bulletLayout1).setVisibility(View.INVISIBLE);
        findViewById(R.id.bulletLayout).setVisibility(View.INVISIBLE);
        if (list != null) {
            if (list.size() > 0) {
                findViewById(R.id.bulletLayout2).setVisibility(View.VISIBLE);
                CircleImageView ivHeader = (CircleImageView) findViewById(R.id.ivHeader2);
                TextView tvBullet = (TextView) findViewById(R.id.tvBullet2);
                Comment comment = list.get(0);
                tvBullet.setText(comment.getComment());
                setBulleImg(comment, tvBullet);
                // Requests a 24 by 24 version of the avatar URL through
                // BaseUtils.transformImageUrl, then crops it to a circle.
                Glide.with(this).load(BaseUtils.transformImageUrl(comment.getImgPath(), 24, 24))
                        .bitmapTransform(new CircleCropTransformation(this)).into(ivHeader);
            }
            if (list.size() > 1) {
                findViewById(R.id.bulletLayout1).setVisibility(View.VISIBLE);
                CircleImageView ivHeader = (CircleImageView) findViewById(R.id.ivHeader1);
                TextView tvBullet = (TextView) findViewById(R.id.tvBullet1);
                Comment comment = list.get(1);
                tvBullet.setText(comment.getComment());
                setBulleImg(comment, tvBullet);
                Glide.with(this).load(BaseUtils.transformImageUrl(comment.getImgPath(), 24, 24))
                        .bitmapTransform(new CircleCropTransformation(this)).into(ivHeader);
            }
            if (list.size() > 2) {
                findViewById(R.id.bulletLayout).setVisibility(View.VISIBLE);
                CircleImageView ivHeader = (CircleImageView) findViewById(R.id.ivHeader3);
                TextView tvBullet = (TextView) findViewById(R.id.tvBullet);
                Comment comment = list.get(2);
                tvBullet.setText(comment.getComment());
                setBulleImg(comment, tvBullet);
                Glide.with(this).load(BaseUtils.transformImageUrl(comment.getImgPath(), 24, 24))
                        .bitmapTransform(new CircleCropTransformation(this)).into(ivHeader);
            }
        }
    }


    /**
     * Inflated with no parent, so the layout params set here are the only ones used. A zero width
     * with weight 1 gives every icon an equal share of the row. setId makes the icon reachable
     * through findViewById, which is how setListeners and onClick find it.
     */
    private void addMenuItem(int id, int resId, LinearLayout llMore) {
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.live_list_item_menu, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER;
        llMore.addView(imageView, params);
        imageView.setId(id);
        imageView.setImageResource(resId);
    }

    private EmojiconEditText editTextContent;
    private TextView sendBtn;
    private LinearLayout moreView;
    public View rlBottom;
    private CheckBox checkbox;
    private TextDialog pDialog;

    /**
     * Registers this activity as the click handler for the input field, send button, comment and
     * bullet toggles, every more-panel icon and the recommendation image. The text watcher does
     * nothing.
     */
    private void setListeners() {
        editTextContent.setOnClickListener(this);
        editTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendBtn.setOnClickListener(this);
        findViewById(R.id.ivComment).setOnClickListener(this);
        findViewById(R.id.bulletIv).setOnClickListener(this);
        findViewById(R.id.tvChoosePhoto).setOnClickListener(this);
        findViewById(R.id.tvVideo).setOnClickListener(this);
        findViewById(R.id.tvVideoLive).setOnClickListener(this);
        findViewById(R.id.ivRecommend).setOnClickListener(this);
        findViewById(R.id.tvVoice).setOnClickListener(this);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.recommend_img).setOnClickListener(this);
    }

    /**
     * @param b true 显示 false隐藏
     */
    private void hideOrShowView(final boolean b) {
        // The early returns stop every scroll event from restarting the fade when the bar is
        // already in the target state. fillAfter keeps the final alpha. Showing makes the view
        // visible first, because a gone view does not animate; hiding makes it gone when the
        // animation ends.
        AlphaAnimation alphaAnimation = null;
        if (b) {
            if (scrollView.getVisibility() == View.VISIBLE) {
                return;
            }
            alphaAnimation = new AlphaAnimation(0, 1);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            if (scrollView.getVisibility() == View.GONE) {
                return;
            }
            alphaAnimation = new AlphaAnimation(1, 0);
        }
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (b) {
                    if (scrollView.getVisibility() == View.GONE) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        scrollView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        scrollView.startAnimation(alphaAnimation);
    }

    /**
     * The anchor-bar icon that is currently selected. showAnchors sets it to the "all" icon; each
     * click turns it grey again and moves the selection.
     */
    private ImageView currentIv;

    /**
     * Loads a 41 by 41 circular avatar and shows it in greyscale; this is how every anchor that is
     * not selected looks. Because a custom SimpleTarget is used, the bitmap is set by hand when it
     * is ready.
     */
    private void showBlackWhiteImg(ImageView iv, String url) {
        Glide.with(this).load(BaseUtils.transformImageUrl(url, 41, 41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(this)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                iv.setImageBitmap(convertToBlackWhite(resource));
            }
        });
    }

    /**
     * Same request as showBlackWhiteImg, but the bitmap is shown unchanged. It marks the selected
     * anchor.
     */
    private void showNormalImg(ImageView iv, String url) {
        Glide.with(this).load(BaseUtils.transformImageUrl(url, 41, 41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(this)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                iv.setImageBitmap(resource);
            }
        });
    }

    /**
     * Converts to grey by reading every pixel row by row and weighting red, green and blue by 0.3,
     * 0.59 and 0.11, with the alpha forced fully opaque. Example: red 200, green 100, blue 50
     * gives 60 + 59 + 5.5 = 124.5, which truncates to 124, so the pixel becomes 0xFF7C7C7C.
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 has no alpha channel, so transparent corners from the circle crop come out
        // opaque in the result.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // extractThumbnail scales and center-crops to 380 by 460, whatever the size of the source.
        // The greyscale bitmap is therefore always that size, and the 31 dp anchor view scales it
        // down again.
        newBmp = ThumbnailUtils.extractThumbnail(newBmp, 380, 460);
        return newBmp;
    }


    /**
     * Shows the anchor bar and pads the list by 56 dp so the first item is not hidden under it.
     * The early return stops a second call to show(), for example after returning from settings,
     * from adding the avatars again. The anchors string is a JSON array of objects with rid and
     * img; name is read but not used.
     */
    public void showAnchors() {
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setPadding(0, DeviceUtils.dip2px(56), 0, 0);
        if (llManager.getChildCount() > 0) {
            return;
        }
        llManager.removeAllViews();
        if (liveInfo != null && liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
            try {
                JSONArray a = new JSONArray(liveInfo.getAnchors());
                for (int i = 0; i < a.length(); i++) {
                    // Captured by the click listener below, so each avatar filters by its own
                    // anchor's rid.
                    long rid = a.getJSONObject(i).optLong("rid");
                    final String img = a.getJSONObject(i).optString("img");
                    a.getJSONObject(i).optString("name");
                    final CircleImageView civ = new CircleImageView(this);
                    // The tag keeps the image URL so the icon can be turned grey again when
                    // another anchor is chosen. The "all" icon has no tag, and that is how the
                    // click handlers tell the two apart.
                    civ.setTag(img);
                    showBlackWhiteImg(civ, img);
                    llManager.addView(civ);
                    // addView has already given the child default LinearLayout params. They are
                    // edited in place to a 31 dp square with a 12 dp right gap.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) civ.getLayoutParams();
                    layoutParams.rightMargin = DeviceUtils.dip2px(12);
                    layoutParams.width = DeviceUtils.dip2px(31);
                    layoutParams.height = DeviceUtils.dip2px(31);
                    civ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Turns the previous selection grey again, or back to the unpressed
                            // "all" drawable if it was the untagged "all" icon. Then it colours
                            // this avatar and reloads the list filtered by this anchor.
                            if (currentIv.getTag() != null) {
                                showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                            } else {
                                currentIv.setImageResource(R.drawable.live_content_img_all_normal);
                            }
                            currentIv = civ;
                            showNormalImg(currentIv, img);
                            getLiveItemListByAnchor(rid);
                        }
                    });
                }
                // The "all" icon is added last but inserted at index 0, so it sits before every
                // avatar. It starts pressed because it is the initial selection and the list
                // starts unfiltered.
                final ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.live_content_img_all_pressed);
                llManager.addView(iv, 0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.rightMargin = DeviceUtils.dip2px(12);
                layoutParams.width = DeviceUtils.dip2px(31);
                layoutParams.height = DeviceUtils.dip2px(31);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentIv.getTag() != null) {
                            showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                        }
                        currentIv = iv;
                        currentIv.setImageResource(R.drawable.live_content_img_all_pressed);
                        // Zero clears the anchor filter, so the reloaded list covers every anchor
                        // again.
                        getLiveItemListByAnchor(0);
                    }
                });
                currentIv = iv;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling the timer stops the five-second polling, which would otherwise keep sending
     * requests after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mLocalBroadcastManager != null && commonBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(commonBroadcastReceiver);
        }
        if (timer != null) timer.cancel();
        if (adapter != null) adapter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) adapter.onPause();
    }

    /**
     * Switches the anchor filter. Zero means no filter, because getLiveItemList only sends rid
     * when it is non-zero. The bounds are reset so the response replaces the list, and hasPrePage
     * is reopened. loadType is left as it was. A request still in flight is superseded, and its
     * response is ignored.
     */
    public void getLiveItemListByAnchor(long rid) {
        loadSeq++;
        isLoading = false;
        lastTime = 0;
        firstTime = 0;
        hasPrePage = true;
        filterRId = rid;
        getLiveItemList();
    }

    /**
     * Anchor rid that getLiveItemList sends as rid. Zero means no filter.
     */
    private long filterRId;
    /**
     * Generation counter for list requests. Each request captures the value when it is sent, and a
     * response whose value no longer matches is dropped.
     */
    private int loadSeq;
    /**
     * Latest audio info from polling. The full-audio button prefers it over the mp3 JSON inside
     * liveInfo.
     */
    private LiveAudio liveAudio;
    private Timer timer;

    /**
     * Builds the intent that opens this screen for one session; onCreate reads the id back with a
     * default of 0.
     */
    public static Intent newIntent(Context context, long id) {
        Intent intent = new Intent(context, LiveContentListActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * Shares the same card that createCard builds, with distrKey included if it has loaded by
     * then.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.show(this, createCard(), this, true, false);
    }

    /**
     * Opens the session settings with request code 104. Its OK result makes onActivityResult fetch
     * the session again.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        Intent intent = LiveCreateActivity.newIntent(this, 1, liveInfo);
        startActivityForResult(intent, 104);
    }

    /**
     * Only RESULT_OK (-1) is handled. Request codes 100 (text), 101 (picked images), 102 (picked
     * video) and 103 (chosen recommendation) come from launches made in this class, and 104 is the
     * settings screen. 1010 and 1020 carry ready URLs and publish directly as type 3 and type 4
     * items.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (-1 == resultCode) {
            switch (requestCode) {
                case 100:
                    String text = data.getStringExtra("text");
                    Map<String, Object> param = new HashMap<>();
                    param.put("text", text);
                    // Publish types used in this class: 1 text, 2 audio, 3 images, 4 video, 5
                    // video live. The content is a JSON object built from a map.
                    publishLiveItem(1, MyGsonUtils.toJson(param));
                    break;
                case 101:
                    String[] images = data.getStringArrayExtra("extra_multiple_images_path");
                    if (images != null && images.length > 0) {
                        // At most nine images can be picked, because selectMultiImage is called
                        // with a limit of 9. uploadImage compresses them before uploading.
                        uploadImage(images);
                    }

                    break;
                case 102:
                    String videoPath = data.getStringExtra("extra_video_path");
                    int videoTime = data.getIntExtra("extra_video_time", 0);
                    // Extracts a 640 by 480 frame as the thumbnail, saves it under a file name
                    // taken from the current time, and recycles the bitmap because only the saved
                    // path is needed from here on.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoPath, 640, 480, 1);
                    String saveBitmap = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    buildHttpVideoUrl(videoPath, saveBitmap, videoTime);
                    break;
                case 103:
                    String data1 = data.getStringExtra("data");
                    BusinessItem businessItem = MyGsonUtils.gson.fromJson(data1, BusinessItem.class);
                    // Type 1 means add. updateRecommends removes any entry with the same key
                    // before it appends the new one.
                    updateRecommends(businessItem, 1);
                    break;
                case 104:
                    getLiveInfo();
                    break;
                case 1010:
                    String[] imageUrls = data.getStringArrayExtra("content");
                    String content = data.getStringExtra("text");
                    Map<String, Object> param3 = new HashMap<>();
                    param3.put("text", content);
                    param3.put("images", imageUrls);
                    publishLiveItem(3, MyGsonUtils.toJson(param3));
                    break;
                case 1020:
                    String videoUrl = data.getStringExtra("url");
                    String imageUrl = data.getStringExtra("imageUrl");
                    int duration = data.getIntExtra("duration", 0);
                    String content2 = data.getStringExtra("text");
                    Map<String, Object> param2 = new HashMap<>();
                    param2.put("text", content2);
                    param2.put("image", imageUrl);
                    param2.put("video", videoUrl);
                    param2.put("duration", duration);
                    publishLiveItem(4, MyGsonUtils.toJson(param2));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All clicks from views registered with this activity arrive here. Unmatched ids, and the
        // back icons when no comment overlay is open, go to the base class.
        switch (v.getId()) {
            case R.id.ivComment:
            case R.id.tvComment:
                // The keyboard is hidden first so the comment overlay opens over the full screen.
                BaseUtils.hideKeyBoard(this);
                commentLayout.setVisibility(View.VISIBLE);
                commentListFragment.hideCheckBox();
                break;
            case R.id.ivRecommend:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                // The limit is six recommendations: the picker is not opened once the stored JSON
                // list already holds six or more entries.
                List<BusinessItem> recommendItems = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                }.getType());
                if (recommendItems != null && recommendItems.size() >= 6) {
                    BaseUtils.showToast(this, "推荐数量不能超过6个");
                } else {
                    startActivityForResult(new Intent(this, RecommendListActivity.class), 103);
                }
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.ivAddContent:
                // Only the owner role, whose rid matches the role bound to bindIid, is passed true
                // here. The popup's callbacks repeat the actions of the bottom-panel icons.
                boolean isOwner = liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid) ? true : false;
                LiveContentPublishPop.initPopupWindow(isOwner, layoutInflater, ivAddContent, new LiveContentPublishPop.SelectListener() {
                    @Override
                    public void addImageListener() {
                        BaseUtils.selectMultiImage(LiveContentListActivity.this, 9, 101);
                    }

                    @Override
                    public void addAudioListener() {
                        AudioRecordPopWindow.getInstance().getPopupWindow(LiveContentListActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                            @Override
                            public void onComplete(String path, final int duration) {
                                uploadAudio(path, duration);
                            }
                        }).showAtLocation(ivAddContent, Gravity.BOTTOM, 0, 0);

                    }

                    @Override
                    public void addVideoListener() {
                        BaseUtils.selectVideo(LiveContentListActivity.this, false, 102);

                    }

                    @Override
                    public void addTextListener() {
                        Intent intent1 = TextEditActivity.newIntent(LiveContentListActivity.this);
                        startActivityForResult(intent1, 100);
                    }

                    @Override
                    public void addBusinessListener() {
                        List<BusinessItem> businessItems = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                        }.getType());
                        if (businessItems != null && businessItems.size() >= 6) {
                            BaseUtils.showToast(LiveContentListActivity.this, "推荐数量不能超过6个");
                            return;
                        }
                        Intent intent1 = new Intent(LiveContentListActivity.this, RecommendListActivity.class);
                        startActivityForResult(intent1, 103);
                    }

                    @Override
                    public void addLiveListener() {
                        Intent intent = new Intent(LiveContentListActivity.this, AliLiveRecorderActivity.class);
                        intent.putExtra("from", "live");
                        intent.putExtra("extra_from_chat", true);
                        startActivity(intent);
                    }
                });
                break;
            // Both arrows clear the cursors so the next page replaces the list. The scroll checks
            // in getLiveItemList run before the cursors are recomputed, so direction 1 then
            // scrolls to the top and direction 2 to the end. A click is ignored while another list
            // request is running.
            case R.id.ivBefore:
                loadType = 1;
                firstTime = 0;
                lastTime = 0;
                getLiveItemList();
                break;
            case R.id.ivAfter:
                loadType = 2;
                firstTime = 0;
                lastTime = 0;
                getLiveItemList();
                break;
            case R.id.ivFullAudio:
                // Either source of audio is enough. The item gets type -1 and the live id, and its
                // URL and duration come from liveAudio if present, otherwise from the mp3 JSON in
                // liveInfo.
                if ((liveInfo != null && liveInfo.getMp3() != null) || liveAudio != null) {
                    AudioInfo audioInfo = new AudioInfo();
                    try {
                        audioInfo.setId(liveInfo.getId());
                        audioInfo.setType(-1);
                        if (liveAudio != null) {
                            audioInfo.setUrl(liveAudio.getMp3());
                            audioInfo.setDur(liveAudio.getDuration());
                        } else {
                            JSONObject jsonObject = new JSONObject(liveInfo.getMp3());
                            audioInfo.setUrl(jsonObject.optString("mp3"));
                            audioInfo.setDur(jsonObject.optInt("duration"));
                        }
                        audioInfo.setName(liveInfo.getTitle());
                        audioInfo.setNickname(liveInfo.getName());
                        audioInfo.setThumb(liveInfo.getPoster());
                        audioList.clear();
                        audioList.add(audioInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If this same audio is already playing, the player opens on it without
                    // restarting; otherwise it starts from a one-item list at index 0.
                    if (AudioUtils.isAudioIsPlaying(audioInfo.getId(), audioInfo.getType())) {
                        startActivity(AudioPlayerForLiveActivity.newIntent(LiveContentListActivity.this, audioInfo.getId(), audioInfo));
                    } else {
                        startActivity(AudioPlayerForLiveActivity.newIntent(LiveContentListActivity.this, audioList, 0));
                    }
                } else {
                    BaseUtils.showToast(this, "暂无音频可供播放");
                }
                break;
            // The icon's selected state marks the bullets as hidden: it is set when the area is
            // closed and cleared when it reopens.
            case R.id.bulletIv:
                if (bulletContentLl.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bulletIv).setSelected(true);
                    bulletContentLl.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.bulletIv).setSelected(false);
                    bulletContentLl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvChoosePhoto:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                BaseUtils.selectMultiImage(this, 9, 101);
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.tvVideo:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                BaseUtils.selectVideo(this, false, 102);
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.tvVoice:
            // Records audio in a bottom popup. The finished file then goes through uploadAudio and
            // is published as a type 2 item.
            case R.id.ivVoiceOrKeyboard:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                BaseUtils.hideKeyBoard(this);
                AudioRecordPopWindow.getInstance().getPopupWindow(this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                    @Override
                    public void onComplete(String path, final int duration) {
                        uploadAudio(path, duration);
                    }
                }).showAtLocation(ivAddContent, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvVideoLive:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                Intent intent = new Intent(this, AliLiveRecorderActivity.class);
                intent.putExtra("from", "live");
                intent.putExtra("extra_from_chat", true);
                startActivity(intent);
                BaseUtils.hideKeyBoard(this);
                break;
            // Empty text is ignored. When the publish panel is visible, meaning show() has granted
            // publishing, the text becomes a type 1 item and is cleared only after the server
            // accepts it. Otherwise it is posted as a comment, with the checkbox sending "1" or
            // null, and the field is cleared at once.
            case R.id.send_iv:
                String content = editTextContent.getText().toString();
                if (TextUtils.isEmpty(content)) return;
                if (moreView.getVisibility() == View.VISIBLE) {
                    Map<String, Object> param4 = new HashMap<>();
                    param4.put("text", content);
                    publishLiveItem(1, MyGsonUtils.toJson(param4));
                } else {
                    commentListFragment.addComment(content, "", 0, 0, checkbox.isChecked() ? "1" : null);
                    editTextContent.getText().clear();
                }
                break;
            case R.id.ivEdit:
                findViewById(R.id.editRl).setVisibility(View.VISIBLE);
                BaseUtils.showKeyBoard(this);
                editTextContent.requestFocus();
                break;
            // While the comment overlay is open, the back icon only closes the overlay and does
            // not leave the screen.
            case R.id.leftIcon:
            case R.id.leftTextView:
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    closeCommentLayout();
                    return;
                }
                super.onClick(v);
                break;
            case R.id.tvFavorite:
                //收藏
                CommonCard card = createCard();
                BaseShareDialog dialog = ShareDialogManager.getShareDialog();
                // The favorite icon switches to its pressed drawable only from the collect
                // callback, so a failed collect leaves it unchanged.
                dialog.collect(card, this, new BaseShareDialog.CollectListener() {
                    @Override
                    public void onListener() {
                        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed, 0, 0, 0);
                    }
                });
                break;
            case R.id.recommend_img:
            case R.id.tvRecommend:
                // The recommendation overlay opens only when the stored JSON holds at least one
                // item.
                List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                }.getType());
                if (list == null || list.size() == 0) {
                    BaseUtils.showToast(this, "当前没有相关推荐");
                } else {
                    recommendLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                super.onClick(v);
                break;

        }
    }

    /**
     * Publishes a type 5 item from the room number, cover and title carried by the VIDEO_LIVE
     * broadcast, with status 1.
     */
    private void publishVideoLive(String imgUrl, String number, String title) {
        Map<String, Object> param = new HashMap<>();
        param.put("cover", imgUrl);
        param.put("roomNo", number);
        param.put("status", 1);
        param.put("text", title);
        publishLiveItem(5, MyGsonUtils.toJson(param));
    }

    @Override
    public void onBackPressed() {
        // If either overlay is open, back closes both and stays on this screen.
        if (commentLayout.getVisibility() == View.VISIBLE || recommendLayout.getVisibility() == View.VISIBLE) {
            closeCommentLayout();
            closeRecommendLayout();
        } else {
            super.onBackPressed();
        }
    }

    public void closeCommentLayout() {
        commentLayout.setVisibility(View.GONE);
    }

    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Returns null while liveInfo has not loaded. The click payload is a JSON object holding aid
     * 68, the title, the nested id and bindIid under p as a string, and the current distrKey. A
     * put failure is swallowed, and the partly built object is used anyway.
     */
    private CommonCard createCard() {
        CommonCard card = null;
        if (liveInfo != null) {
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle("[我推荐]" + liveInfo.getTitle());
            card.setCardDescr("点击即可参与");
            card.setCardImage(liveInfo.getPoster());

            JSONObject cardObj = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", liveInfo.getId());
                p.put("iid", bindIid);
                cardObj.put("aid", 68);
                cardObj.put("con", liveInfo.getTitle());
                cardObj.put("p", p.toString());
                cardObj.put("distrKey", distrKey);
            } catch (Exception e) {
            }
            card.setCardClick(cardObj.toString());
        }
        return card;
    }

    /**
     * Stores the link between an uploaded URL and its local file on an AsyncTask thread, off the
     * UI thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    /**
     * Shows progress and uploads the recording. On success it links the URL to the local file and
     * publishes a type 2 item with the audio URL and duration; a failure only shows a toast.
     */
    public void uploadAudio(final String soundPath, final int duration) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_AUDIO, soundPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                  String localPath, String url) {
                dismissProgress();
                setupServerUrlLocalPathRelationshipAsync(url, localPath);
                Map<String, Object> param = new HashMap<>();
                param.put("audio", url);
                param.put("duration", duration);
                publishLiveItem(2, MyGsonUtils.toJson(param));
            }

            @Override
            public void onFailure(boolean isRetry, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                BaseUtils.showToast(LiveContentListActivity.this, "音频上传失败");
                dismissProgress();
            }
        });
    }

    /**
     * Posts one new item as the current role, with sender avatar and nickname. On success the
     * server response replaces the whole list, the cursors are reset from its ends and the view
     * jumps to the last item. An empty item list in the response leaves the list as it was.
     */
    public void publishLiveItem(final int type, String liveContent) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_ITEM_SAVE);
        apiParam.setResponseClazz(LiveItemListResponse.class);
        apiParam.putParam("liveId", id);
        apiParam.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        apiParam.putParam("senderImg", AppApplication.getCurrentUserRole(bindIid).getImgPath());
        apiParam.putParam("senderName", AppApplication.getCurrentUserRole(bindIid).getNickname());
        apiParam.putParam("type", type);
        apiParam.putParam("content", liveContent);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<LiveItemListResponse>(this) {
                    @Override
                    public void onResponse(LiveItemListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(LiveContentListActivity.this, "发布成功");
                            // Reopened because the replaced list may now have earlier pages again.
                            hasPrePage = true;
                            if (type == 1) {
                                editTextContent.getText().clear();
                            }
                            if (response.getT() != null && response.getT().size() > 0) {
                                list.clear();
                                list.addAll(response.getT());
                                firstTime = list.get(0).getCreateTime();
                                lastTime = list.get(list.size() - 1).getCreateTime();
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest);

    }

    /**
     * Removes the item on screen only. firstTime and lastTime keep their old values until the next
     * list response recomputes them.
     */
    public void delLiveItem(LiveItem item) {
        list.remove(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Set by the scroll listener when the bottom is reached with no next page. It makes the next
     * successful list load scroll to the end.
     */
    private boolean isLoadNew = false;

    /**
     * Loads one page of items. Direction 1 sends lastTime and appends the page; direction 2 sends
     * firstTime and prepends it. An anchor filter is added when filterRId is not zero. isLoading
     * drops overlapping calls, including those from the polling timer, and both the success and
     * error paths of the current request clear it.
     */
    private void getLiveItemList() {
        if (liveInfo == null) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Captured here so the listeners can tell whether getLiveItemListByAnchor has replaced
        // this request while it was in flight.
        final int seq = loadSeq;
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_ITEM_LIST);
        apiParam.putParam("liveId", id);
        apiParam.putParam("type", loadType);
        if (loadType == 2) {
            apiParam.putParam("lasttime", firstTime);
        } else {
            apiParam.putParam("lasttime", lastTime);
        }
        if (filterRId != 0) {
            apiParam.putParam("rid", filterRId);
        }
        apiParam.setResponseClazz(LiveItemListResponse.class);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<LiveItemListResponse>(this, false) {
                    @Override
                    public void onResponse(LiveItemListResponse response) {
                        super.onResponse(response);
                        // A stale response returns before touching isLoading, because the anchor
                        // switch has already cleared it for the newer request.
                        if (seq != loadSeq) return;
                        isLoading = false;
                        if (response.isSuccess()) {
                            // A zero lastTime means the cursors were reset, so this page replaces
                            // the list in either direction.
                            if (lastTime == 0) {
                                list.clear();
                            }
                            if (response.getT() != null && response.getT().size() > 0) {
                                if (loadType == 2) {
                                    list.addAll(0, response.getT());
                                } else {
                                    list.addAll(response.getT());
                                }
                                // Ten items counts as a full page, so more may exist in that
                                // direction. Example: ten items in direction 1 set hasNextPage,
                                // and the next arrival at the bottom loads again; seven items
                                // clear it, and the next arrival sets isLoadNew instead.
                                if (response.getT().size() >= 10) {
                                    if (loadType == 2) {
                                        hasPrePage = true;
                                    } else {
                                        hasNextPage = true;
                                    }

                                } else {
                                    if (loadType == 2) {
                                        hasPrePage = false;
                                    } else {
                                        hasNextPage = false;
                                    }
                                }
                            } else {
                                if (loadType == 2) {
                                    hasPrePage = false;
                                } else {
                                    hasNextPage = false;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (isLoadNew && adapter.getItemCount() > 0) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                            // These scroll checks still see the cursors from before the response,
                            // so they fire only after a reset: direction 1 goes to the top, and
                            // direction 2 goes to the end.
                            if (loadType == 1 && lastTime == 0) {
                                recyclerView.smoothScrollToPosition(0);
                            }
                            if (loadType == 2 && firstTime == 0 && adapter.getItemCount() > 0) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                        // Runs after failed responses too; the cursors are then rebuilt from the
                        // list unchanged. An empty list leaves them as they were.
                        if (list != null && list.size() > 0) {
                            firstTime = list.get(0).getCreateTime();
                            lastTime = list.get(list.size() - 1).getCreateTime();
                        }

                    }
                },
                new MyResponseErrorListener(this, false) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (seq == loadSeq) isLoading = false;
                    }
                });
        executeRequest(apiRequest, false);
    }

    /**
     * Fetches the session. The flag given to both listeners and to executeRequest is true only
     * while lastTime is 0. The adapter check makes the first success the only one that creates the
     * adapter, loads the first page and starts the timer, so a reload after settings refreshes the
     * screen without a second timer.
     */
    private void getLiveInfo() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_GET);
        apiParam.setResponseClazz(LiveGetResponse.class);
        apiParam.putParam("liveId", id);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<LiveGetResponse>(this, (lastTime == 0) ? true : false) {
                    @Override
                    public void onResponse(LiveGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            liveInfo = response.getT();
                            // The comment fragment is given the new LiveInfo on every success,
                            // including reloads.
                            commentListFragment.setLiveInfo(liveInfo);
                            if (adapter == null) {
                                adapter = new LiveItemListAdapter(list, liveInfo, LiveContentListActivity.this);
                                recyclerView.setAdapter(adapter);
                                getLiveItemList();
                                startTimer();
                            }
                            show();
                        }
                    }
                },
                new MyResponseErrorListener(this, (lastTime == 0) ? true : false) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest, (lastTime == 0) ? true : false);

    }

    /**
     * java.util.Timer runs LoadTask at once and then every 5000 ms on its own thread, until
     * onDestroy cancels it.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new LoadTask(), 0, 5000);
    }

    /**
     * Each tick polls the list, the three newest comments and the audio info. While the list has
     * 19 or fewer items, direction 1 is forced, so polling appends after lastTime; with 20 or
     * more, the last direction chosen is kept. The list request is dropped while another one is in
     * flight.
     */
    class LoadTask extends TimerTask {

        @Override
        public void run() {
            if (list != null && list.size() <= 19) {
                loadType = 1;
            }
            getLiveItemList();
            getComments();
            getLiveAudioInfo();
        }
    }

    /**
     * Same comment-count rule as in show(): the count is shown when above zero, otherwise the
     * plain label.
     */
    public void showCommentNumber() {
        if (liveInfo.getComments() > 0) {
            tvComment.setText("" + liveInfo.getComments());
        } else {
            tvComment.setText("评论");
        }
    }

    /**
     * Applies liveInfo to the screen: title, favorite icon, comment count and app bar icons, where
     * only the owner also gets the settings icon. It then passes the recommendations to their
     * fragment. The publish panel replaces the comment checkbox and edit row for type 3 sessions,
     * for the owner, and for any role listed in a type 2 session's anchors.
     */
    private void show() {
        if (liveInfo != null) {
            setAppBarTitle(liveInfo.getTitle());
            if (liveInfo.isCollect()) {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed, 0, 0, 0);
            } else {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_normal, 0, 0, 0);
            }

            if (liveInfo.getComments() > 0) {
                tvComment.setText("" + liveInfo.getComments());
            } else {
                tvComment.setText("评论");
            }
            if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                setAppBarRightIcon(R.drawable.appbar_icon_share);
                setAppBarRightIcon2(R.drawable.appbar_settings_selector);
            } else {
                setAppBarRightIcon(R.drawable.appbar_icon_share);
            }
            // Gson gives null for an empty or null JSON string, and the fragment receives that
            // null as it is.
            List<BusinessItem> businessItems = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
            }.getType());
            recommendFragment.setLiveInfo(liveInfo);
            recommendFragment.setRecommedList(businessItems);

            if (liveInfo.getType() == 3 || liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                moreView.setVisibility(View.VISIBLE);
                findViewById(R.id.checkbox).setVisibility(View.GONE);
                findViewById(R.id.editRl).setVisibility(View.GONE);
            }
            if (liveInfo.getType() == 2) {
                if (!TextUtils.isEmpty(liveInfo.getAnchors())) {
                    showAnchors();
                }
                // The anchors are parsed a second time, only to check whether the current role is
                // one of them. A parse failure is printed and leaves the panel as it is.
                try {
                    JSONArray a = new JSONArray(liveInfo.getAnchors());
                    for (int i = 0; i < a.length(); i++) {
                        long rid = a.getJSONObject(i).optLong("rid");
                        if (rid == AppApplication.getRoleIdByInterestId(bindIid)) {
                            moreView.setVisibility(View.VISIBLE);
                            findViewById(R.id.checkbox).setVisibility(View.GONE);
                            findViewById(R.id.editRl).setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Polled by LoadTask. A successful response replaces liveAudio; a failed request keeps the
     * previous value.
     */
    private void getLiveAudioInfo() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_GETMP3);
        apiParam.putParam("liveId", liveInfo.getId());
        apiParam.setResponseClazz(LiveAudioGetResponse.class);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<LiveAudioGetResponse>(this) {
                    @Override
                    public void onResponse(LiveAudioGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            liveAudio = response.getT();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest, false);

    }

    /**
     * Rewrites the whole recommendation list on the server. Type 1 appends the item after any
     * entry with the same key has been removed, so adding an existing key moves it to the end; for
     * example [A, B, C] plus B gives [A, C, B]. Any other type only removes. liveInfo and the
     * fragment are updated only after the server accepts the change.
     */
    public void updateRecommends(BusinessItem item, final int type) {
        List<BusinessItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(liveInfo.getRecomnds())) {
            list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                // remove the first entry with the same key
                for (Iterator<BusinessItem> iterator = list.iterator(); iterator.hasNext(); ) {
                    BusinessItem businessItem = iterator.next();
                    if (item.getKey().equals(businessItem.getKey())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        if (type == 1) {
            // Gson can return null for stored JSON such as "null", so the list is created again
            // before the add.
            if (list == null) list = new ArrayList<>();
            list.add(item);
        }
        final String recommendsStr = MyGsonUtils.toJson(list);
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_CREATE);
        apiParam.setResponseClazz(LiveCreateResponse.class);
        apiParam.putParam("id", liveInfo.getId());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("recomnds", recommendsStr);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<LiveCreateResponse>(this) {
                    @Override
                    public void onResponse(LiveCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            liveInfo.setRecomnds(recommendsStr);
                            List<BusinessItem> businessItems = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                            }.getType());
                            recommendFragment.setRecommedList(businessItems);
                            if (type == 1) {
                                BaseUtils.showToast(LiveContentListActivity.this, "推荐添加成功");
                            } else {
                                BaseUtils.showToast(LiveContentListActivity.this, "推荐删除成功");
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest);
    }

    /**
     * Emoji input is handled only by the comment overlay; when it is closed, the event is dropped.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentListFragment.onEmojiconClicked(emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentListFragment.onEmojiconBackspaceClicked(v);
        }
    }

    /**
     * Restarts the icon animation in case playback changed while away, and closes a permission
     * dialog that may still be open. After returning from payment, a check 500 ms later reports
     * failure unless call(0) has already marked success. hasGoToWeixinPay stays set after that, so
     * the check runs on every later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startAudioAnim();

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        if (hasGoToWeixinPay) {
            if (null == handler) {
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

    /**
     * On Android 6.0 and above, the three permissions are requested again. Below that, a dialog is
     * built asking the user to grant recording permission in the system settings.
     */
    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }

    /**
     * Uploads only when isFingerUrl is false for the video or for the thumbnail path. When it is
     * true for both, nothing happens.
     */
    private void buildHttpVideoUrl(String url, String thumbImageUrl, int time) {
        if (!com.zenvolio.core.util.BaseUtils.isFingerUrl(url) || !com.zenvolio.core.util.BaseUtils.isFingerUrl(thumbImageUrl)) {
            uploadVideo(AppApplication.getRoleIdByInterestId(bindIid), url, thumbImageUrl, time);
        }
    }

    /**
     * Last percentage shown. Progress callbacks update the dialog only when the whole-number value
     * changes.
     */
    private int percent = 0;

    /**
     * If isFingerUrl is true for the thumbnail, its upload is skipped and only the video is
     * uploaded. Otherwise the thumbnail is uploaded first and its returned URL replaces the local
     * path for the video step. A failure offers a retry that starts again from this method with
     * the original paths.
     */
    private void uploadVideo(final long fromRoleId, final String videoPath, final String videoImgPath, final int time) {
        if (com.zenvolio.core.util.BaseUtils.isFingerUrl(videoImgPath)) {
            if (!com.zenvolio.core.util.BaseUtils.isFingerUrl(videoPath)) {
                _uploadVideo(fromRoleId, videoPath, videoImgPath, time);
            }
        } else {
            showProgress();
            OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, videoImgPath, com.zenvolio.core.util.BaseUtils
                    .generateUniqueKey(fromRoleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                      String localPath, String url) {
                    dismissProgress();
                    if (!BaseUtils.isFingerUrl(videoPath)) {
                        _uploadVideo(fromRoleId, videoPath, url, time);
                    }
                }

                @Override
                public void onFailure(boolean isRetry, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    dismissProgress();
                    showSendVideoError(videoPath, videoImgPath, time);
                }
            });
        }
    }

    /**
     * Uploads the video with a percentage dialog, then links the URL to the local file and
     * publishes a type 4 item with the thumbnail, the video URL and the duration.
     */
    private void _uploadVideo(final long fromRoleId, final String videoPath, final String videoImgPath, final int time) {
        percent = 0;
        showProgressPercent(percent + "%");
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_VIDEO, videoPath, com.zenvolio.core.util.BaseUtils
                .generateUniqueKey(fromRoleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                  String localPath, String url) {
                dismissProgress();
                CommonHandler.setupServerUrlLocalPathRelationship(url, localPath);
                Map<String, Object> param5 = new HashMap<>();
                param5.put("image", videoImgPath);
                param5.put("video", url);
                param5.put("duration", time);
                publishLiveItem(4, MyGsonUtils.toJson(param5));
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
                // Example: 3,500,000 of 10,000,000 bytes gives 35. Unchanged values return early
                // so the dialog is not redrawn for each chunk.
                int newPer = (int) ((float) currentSize / totalSize * 100);
                if (newPer == percent) {
                    return;
                }
                percent = newPer;
                String result = String.valueOf(percent);
                LogUtils.e(TAG, "result:" + result);
                showProgressPercent(percent + "%");
            }

            @Override
            public void onFailure(boolean isRetry, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                dismissProgress();
                showSendVideoError(videoPath, videoImgPath, time);
            }
        });
    }

    /**
     * Compresses every picked image, then uploads the compressed copies one by one, starting at
     * index 0 with an empty URL list.
     */
    private void uploadImage(String[] path) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        BitmapCompressUtils.compressImage(path, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] paths, String[] sourcePaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(sourcePaths, paths, 0, new ArrayList<String>());
            }
        });
    }

    /**
     * Uploads newPath[index]. Each success deletes the compressed file, links the URL to the
     * original path and recurses to the next index. After the last image, one type 3 item is
     * published per URL. Example: three images give three uploads in sequence, then three publish
     * calls.
     */
    private void _uploadImage(final String[] oldPath, final String[] newPath, final int index, final List<String> listUrls) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE, newPath[index],
                com.zenvolio.core.util.BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                          String localPath, String url) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                        setupServerUrlLocalPathRelationshipAsync(url, oldPath[index]);
                        listUrls.add(url);
                        if (index + 1 < newPath.length) {
                            _uploadImage(oldPath, newPath, index + 1, listUrls);
                        } else {
                            for (String s : listUrls) {
                                String[] images = new String[]{s};
                                Map<String, Object> param2 = new HashMap<>();
                                param2.put("images", images);
                                publishLiveItem(3, MyGsonUtils.toJson(param2));
                            }
                        }
                    }

                    @Override
                    public void onFailure(boolean isRetry, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // The retry dialog restarts from index 0 with a fresh URL list, so images
                        // that were already uploaded are sent again.
                        showSendImageError(oldPath, newPath);
                        dismissProgress();
                    }
                });
    }

    /**
     * Cancel only closes the dialog. Retry restarts the whole sequential image upload.
     */
    private void showSendImageError(final String[] oldPath, final String[] newPath) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("上传图片失败,是否重试？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                _uploadImage(oldPath, newPath, 0, new ArrayList<String>());
            }
        });
    }

    /**
     * Retry starts again from uploadVideo with the original paths, so the thumbnail is uploaded
     * again as well.
     */
    private void showSendVideoError(final String videoPath, final String videoImgPath, final int time) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("上传视频失败,是否重试？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadVideo(AppApplication.getRoleIdByInterestId(bindIid), videoPath, videoImgPath, time);
            }
        });
    }

    /**
     * Requests the three newest comments for the key made from "live_" plus the id, starting from
     * ctime 0. A success refills the bullet rows; a failure leaves them as they were.
     */
    public void getComments() {
        ComponentCommentGetParam componentCommentGetParam = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        componentCommentGetParam.setApiIid(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
        componentCommentGetParam.setApiCtime(0L);
        componentCommentGetParam.setApiKeyPoint("live_" + (id));
        componentCommentGetParam.setLt(true);
        componentCommentGetParam.setPageSize(3);
        ApiRequest request = new ApiRequest(componentCommentGetParam,
                new MyResponseListener<ComponentCommentGetResponse>(this, false) {
                    @Override
                    public void onResponse(ComponentCommentGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            List<Comment> comments = response.getComments();
                            initBulletContent(comments);
                        }
                    }
                },
                new MyResponseErrorListener(this, false) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request, false);
    }


    /**
     * Gives every item except the first a quarter of the base spacing on top, left and right, and
     * the last item a 5 dp bottom gap. Example: a base of 28 px gives 7 px offsets.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);

            // Position 0 gets no offsets at all, so the first item sits flush with the list edges.
            if (position != 0) {
                if (adapter.getItemCount() - 1 == position) {
                    outRect.bottom = DeviceUtils.dip2px(5);
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space / 4;
                outRect.left = space / 4;
                outRect.right = space / 4;
            }

        }
    }

    /**
     * Offers preset amounts or a custom amount, and each leads to createOrder for the item's
     * sender. The custom field accepts only digits and a dot, up to ten characters. Zero, negative
     * or unparsable input shows a toast and keeps the dialog open.
     */
    public void rewardDialog(LiveItem item) {
        LiveContentRewardPop.initPopupWindow(item, layoutInflater, rootView, new LiveContentRewardPop.SelectListener() {
            @Override
            public void rewardNum(double money) {
                createOrder(item.getSenderId(), money);
            }

            @Override
            public void rewardOtherNum() {
                EditTextDialog dialog = new EditTextDialog(LiveContentListActivity.this);
                dialog.setTitle("打赏");
                dialog.setMaxLength(10);
                dialog.setHint("输入打赏金额");
                dialog.getInputEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                dialog.setLeftBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.hideKeyBoard(LiveContentListActivity.this);
                        dialog.dismiss();
                    }
                });
                dialog.setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double amount = 0;
                        try {
                            amount = Double.valueOf(dialog.getInputText());
                        } catch (Exception e) {
                            // empty or malformed input counts as no amount
                        }
                        if (amount <= 0) {
                            BaseUtils.showToastTop(LiveContentListActivity.this, "请输入金额");
                        } else {
                            BaseUtils.hideKeyBoard(LiveContentListActivity.this);
                            dialog.dismiss();
                            createOrder(item.getSenderId(), amount);
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Order id from the last successful createOrder. While it is 0, payResultAction shows nothing.
     */
    private long orderId;

    /**
     * Creates the reward order: order type 13, pay type 2, the sender id as keys, the device's raw
     * UTC offset in milliseconds, and a property JSON holding fee, title and liveId. A successful
     * response stores the order id and starts payment with the returned fields.
     */
    private void createOrder(long senderId, double amount) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        apiParam.setResponseClazz(PayOrderCreateResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("orderType", 13);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        apiParam.putParam("keys", String.valueOf(senderId));
        apiParam.putParam("remark", "");
        apiParam.putParam("payType", 2);
        apiParam.putParam("name", liveInfo.getTitle());
        apiParam.putParam("ridSecret", BaseShareDialog.createRidSecret());
        Map<String, Object> param = new HashMap<>();
        param.put("fee", amount);
        param.put("title", liveInfo.getTitle());
        param.put("liveId", liveInfo.getId());
        apiParam.putParam("property", MyGsonUtils.toJson(param));

        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<PayOrderCreateResponse>(this) {
                    @Override
                    public void onResponse(final PayOrderCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            orderId = response.getOrderId();
                            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest);
    }

    /**
     * This activity is registered as the pay callback before the request is sent, so call()
     * receives the result. The flag set afterwards lets onResume run the fallback check.
     */
    private void weixinPay(String partnerId, String orderId, String timestamp, String sign) {
        WeixinPayUtils weixinPayUtils = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(LiveContentListActivity.this);

        weixinPayUtils.payReq(null, null, partnerId, orderId, timestamp, sign);
        hasGoToWeixinPay = true;
    }

    /**
     * Shows the result toast only after an order exists. call() reports success, and the delayed
     * check in onResume reports failure.
     */
    private void payResultAction(boolean success) {
        if (orderId != 0) {
            if (success) {
                BaseUtils.showToast(LiveContentListActivity.this, "支付成功");
            } else {
                BaseUtils.showToast(LiveContentListActivity.this, "支付失败");
            }
        }
    }

    /**
     * Share-success callback from the share dialog. It counts the share for distribution.
     */
    @Override
    public void onSuccess() {
        LogUtils.e(TAG, "onSuccess");
        countDistrShare();
    }

    /**
     * Reports the share with data type 23, the live id and the distribution key. It sends nothing
     * while the key is empty, and the response is not used.
     */
    private void countDistrShare() {
        if (distrKey.length() <= 0) return;
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.COUNT_SALE_SHARE);
        apiParam.setResponseClazz(ApiResponse.class);
        UserRole userRole = AppApplication.getCurrentUserRole(getBindIid());
        apiParam.putParam("iid", userRole.getInterestId());
        apiParam.putParam("rid", userRole.getId());
        apiParam.putParam("dataType", 23);
        apiParam.putParam("dataId", liveInfo.getId());
        apiParam.putParam("multiDisKey", distrKey);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<ApiResponse>(this, false) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                    }
                },
                new MyResponseErrorListener(this, false) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest, false);
    }
}
