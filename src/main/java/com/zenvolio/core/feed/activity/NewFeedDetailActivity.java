/*
 * Shows one feed post in full: a header with the sender, the text, an optional location map and
 * media (an image pager or a video), then the comment list and a comment bar with emoji input. The
 * post is identified by an id; getFeedDetail fetches it, and setHeaderView then inflates the
 * header for the feed type and hands off to fillFeedContent, which starts either the image pager
 * or the video-sizing thread. Scroll callbacks from the outer scroll view go to handlerScrollView.
 * It fades the app bar in over the media, pauses or resumes the video, and slides the comment bar
 * into view. It relies on the heights playerViewH, commentEditHeight and statusHeight, which the
 * layout listeners and the pager keep current. Comments, likes, follows and deletion each send an
 * API request, and the request's callback updates the shared feed object and the views.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.CommentCacheHandler;
import com.zenvolio.core.feed.adapter.NewFeedDetailAdapter;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserDestroyParam;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.ObserveScrollView;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.HashMap;
import java.util.List;

/**
 * Activity for one feed post; it receives its own item clicks plus emoji clicks and backspaces
 * from the emoji fragment, which it applies to the comment box.
 */
public class NewFeedDetailActivity extends AppBarActivity implements AdapterView.OnItemClickListener,
        EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Video surface for type 3 feeds; its visibility is checked throughout to decide whether video
     * handling applies at all.
     */
    private VideoPlayerView videoPlayerView;
    /**
     * Cover image shown over the video until playback is prepared, and again whenever playback
     * stops.
     */
    private ImageView thumbIv;
    /**
     * Current post; stays null until getFeedDetail succeeds, so every method that reads it runs
     * only after the header has been built.
     */
    private Feed feed;
    /**
     * Id used by getFeedDetail; taken from the "feed_string" extra and then overridden by an "id"
     * extra if one is present.
     */
    private Long feedId;

    private ObserveScrollView scrollView;

    //comment
    private LoadingFooter commentLoadingFooter;
    /**
     * True while more comment pages may exist; cleared once a page returns fewer than the
     * 10000-item page size.
     */
    private boolean commentHasNext = true;


    private ListView listView;
    private View emotionFragment;
    private EmojiconEditText commentEdt;
    private ImageView emotionIv;
    private Button sendCommentBtn;
    private ViewGroup headerView;

    /**
     * Reply state read by sendComment and reset by clearReplyAction; replyUserName is copied into
     * the locally added comment.
     */
    private boolean isReply;
    private Long replyUserId;
    private String replyUserName;


    private TextView tvLikeNumber, tvCommentNumber;

    /**
     * Guards digg so that a second tap cannot send another like request before the first one
     * answers.
     */
    private boolean isDigging;

    /**
     * Marker bitmap placed at the post's location on the header map.
     */
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location);

    //location
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private MapView mapView;
    private TextView addressTv;

    private View llForwardCheck;

    private int screenWidth, screenHeight;
    /**
     * App-bar zone height used by the fade math: the status bar height plus the content top margin
     * on KitKat and later, otherwise 0.
     */
    private int statusHeight = 0;


    private VideoPlayerManager<MetaData> mVideoPlayerManager;
    /**
     * Set once initVideo has started playback, so that onPause and onResume only touch a player
     * that exists.
     */
    private boolean isInitVideo;

    /**
     * Set when onPause pauses a playing video, so that onResume restarts only that video.
     */
    private boolean isPause;
    private Handler handler = new Handler();

    private ImageView shadowIv;

    /**
     * Follow state of the sender: 1 means followed, 2 hides the follow button, and any other value
     * shows it as not followed.
     */
    private int isFollow;

    private TextView followTv;

    /**
     * commentPageIndex is the next comment page to request; commentEditHeight is how far the
     * header plus the media overflow the visible content, and it is the scroll offset at which the
     * comment bar starts to slide in.
     */
    private int commentPageIndex, commentEditHeight;

    /**
     * isLoadingComment stops loadCommentsData from sending overlapping page requests.
     */
    private boolean hasComment, isLoadingComment;

    /**
     * Current height of the media area (pager or video), which is the scroll range the app bar
     * fades over.
     */
    private int playerViewH;
    private TextView numIv;

    /**
     * Scaled display height of each pager image, indexed by page; 0 means the image has not loaded
     * yet.
     */
    private int[] imgheights;
    private NewFeedDetailAdapter myAdapter;
    /**
     * Height of the content view, measured in the header layout listeners and reused when the
     * pager settles.
     */
    private int contentHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate runs; the app bar is then made transparent and placed
        // behind the status bar so the media can extend under it.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);

        setAppBarTransparent();
        adjustAppBarBehindStatusBar();

        // changeStatusBar records whether light status-bar mode was applied; when it is false, the
        // scroll code tints the KitKat status bar itself.
        changeStatusBar = Eyes.setStatusBarLightMode(this);

        setContentView(R.layout.activity_new_feed_detail);

        setAppBarLeftIcon(R.drawable.appbar_feed_back);

        // initView must run first because setHeaderView uses the list, scroll view, comment box
        // and emoji panel that initView finds.
        initView();
        setHeaderView();
    }

    private void initView() {
        // Assumes the launching intent carries extras with either "feed_string" or "id".
        Bundle bundle = getIntent().getExtras();

        setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
        setAppBarRightIcon2(R.drawable.appbar_icon_like_white);

        // Only the id is kept from the serialized feed; feed is set back to null, so setHeaderView
        // always loads the full record through getFeedDetail.
        if (bundle.containsKey("feed_string")) {
            feed = MyGsonUtils.fromJson(bundle.getString("feed_string"), Feed.class);
            feedId = feed.getFeedId();

            feed = null;
        }

        if (bundle.containsKey("id")) {
            feedId = bundle.getLong("id");
        }

        llForwardCheck = findViewById(R.id.llForwardCheck);
        shadowIv = (ImageView) findViewById(R.id.shadowIv);

        // On KitKat and later the status bar is see-through, so the shadow is pushed below it and
        // statusHeight grows by the content top margin as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4以后支持沉浸式状态栏
            statusHeight = BaseUtils.getStatusBarHeight(this);
            ((RelativeLayout.LayoutParams) shadowIv.getLayoutParams()).topMargin += statusHeight;
            statusHeight += (int) getResources().getDimension(R.dimen.content_view_margin_top);

        }


        numIv = (TextView) findViewById(R.id.numIv);

        screenWidth = DeviceUtils.getScreenWidth();
        screenHeight = DeviceUtils.getScreenHeight();


        // viewpager


        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        thumbIv = (ImageView) findViewById(R.id.thumbIv);
        videoPlayerView = (VideoPlayerView) findViewById(R.id.video_player);
        listView = (ListView) findViewById(R.id.list);
        scrollView = (ObserveScrollView) findViewById(R.id.scrollView);


        // Long-pressing a comment opens the reply, copy and delete menu; scrolling the outer view
        // drives handlerScrollView.
        listView.setOnItemLongClickListener(onItemLongClickListener);
        scrollView.setScrollListener(scrollListener);

        commentLoadingFooter = new LoadingFooter(this);
        // The footer is added as not selectable, so it shows the loading state without taking item
        // clicks.
        listView.addFooterView(commentLoadingFooter.getView(), null, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; nothing is loaded for an empty list, before
                // the feed exists, or after the last page.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (totalItemCount == 0) {
                        return;
                    }
                    if (feed == null) {
                        return;
                    }
                    if (commentHasNext) {
                        commentLoadingFooter.setState(LoadingFooter.State.Loading);
                        loadCommentsData();
                    }

                }
            }
        });
        // Puts the emoji grid fragment into its container in the small size.
        setEmojiFragment(false);


        commentEdt = (EmojiconEditText) findViewById(R.id.etComment);
        emotionIv = (ImageView) findViewById(R.id.ivEmotion);
        sendCommentBtn = (Button) findViewById(R.id.btnSend);

        emotionFragment = findViewById(R.id.emojicons);
    }

    /**
     * Sets up the header map as a static preview: every gesture, the compass and the zoom controls
     * are off, and zoom is set to level 13.
     */
    private void initBaiduMap() {

        mapView.showZoomControls(false);

        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();

        mBaiduMap.setMyLocationEnabled(false);

        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setAllGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setZoomGesturesEnabled(false);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

    }


    /**
     * Takes the outer scroll offset t and places the comment bar, fades the app bar in, swaps the
     * icons and pauses or resumes the video.
     */
    private void handlerScrollView(int t) {
        // Only when the content overflows (commentEditHeight > 0) is the comment bar slid; a
        // negative scrollTo pushes it down out of its slot.
        if (commentEditHeight > 0) {
            if (t > commentEditHeight) {
                // The bar slides in over its own height: with commentEditHeight 500 and a bar
                // height of 100, t = 550 gives scrollTo(0, -50), half visible, and from t = 600 on
                // it is fully shown at 0.
                if (t - commentEditHeight - llForwardCheck.getHeight() <= 0) {
                    llForwardCheck.scrollTo(0, t - commentEditHeight - llForwardCheck.getHeight());
                } else {
                    if (llForwardCheck.getScrollY() != 0)
                        llForwardCheck.scrollTo(0, 0);
                }

            } else {
                // Below the threshold the bar is parked one full height under its slot.
                if (llForwardCheck.getScaleY() > -llForwardCheck.getHeight())
                    llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());
            }

        }
        LogUtils.e(TAG, playerViewH - statusHeight * 2 + "commentEditHeight:" + playerViewH + " t:" + t);

        //如果是视频或者 多张图片 滚动时渐变显示隐藏
        if (listView != null && playerViewH - statusHeight * 2 > 0) {
            // Fades over a band one statusHeight wide ending statusHeight above the media bottom:
            // with playerViewH 800 and statusHeight 150 the band is 500..650, and t = 575 gives
            // alpha (75 / 150) * 237 = 118.
            if (t >= playerViewH - statusHeight * 2 && t <= playerViewH - statusHeight) {
                int alpha = (int) ((t - playerViewH + statusHeight * 2) / (float) statusHeight * 237);
                // Alpha is clamped to 0..237, the same opacity used for the fully shown app bar.
                if (alpha > 237)
                    alpha = 237;

                if (alpha < 0)
                    alpha = 0;
                shadowIv.setVisibility(View.GONE);
                setAppBarBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor
                        (R.color.appbar_color), alpha));
            } else if (t < playerViewH - statusHeight * 2) {

                // Above the band the media shows through: white icons, no title, a transparent
                // bar, and a paused video resumes.
                setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
                // The like icon changes only when the post is not liked, so the pressed icon set
                // by fillDiggView stays.
                if (!feed.isPraiseByMe()) {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like_white);
                }
                setAppBarTitle("");
                setAppBarLeftIcon(R.drawable.appbar_feed_back);
                setAppBarBackgroundColor(Color.TRANSPARENT);

                shadowIv.setVisibility(View.GONE);
                setAppBarTitleIvVisible(false);
                if (!changeStatusBar) {
                    changeKitkatStatusBarTintColor(Color.TRANSPARENT);
                }

                // Playback restarts only if it is currently paused; otherwise it is left alone.
                if (videoPlayerView.getVisibility() == View.VISIBLE && videoPlayerView
                        .getCurrentState() == MediaPlayerWrapper.State.PAUSED) {

                    videoPlayerView.start();
                }
            } else {
                // Past the band the bar is opaque and shows the sender's name and dark icons, and
                // playing video is paused while it is scrolled out of view.
                setAppBarTitle(feed.getSenderName());
                setAppBarTitleIvVisible(true);
                setAppBarRightIcon(R.drawable.appbar_feed_icon_share);
                if (!feed.isPraiseByMe()) {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like);
                }
                setAppBarLeftIcon(R.drawable.appbar_feed_back_black);
                setAppBarBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color
                        .appbar_color), 237));

                shadowIv.setVisibility(View.VISIBLE);
                if (!changeStatusBar) {
                    changeKitkatStatusBarTintColor(getResources().getColor(R.color.new_black));
                }


                if (videoPlayerView.getVisibility() == View.VISIBLE && videoPlayerView.getCurrentState() ==
                        MediaPlayerWrapper.State.STARTED) {
                    videoPlayerView.pause();
                }
            }
        }

    }

    /**
     * Forwards the vertical offset of the outer scroll view to handlerScrollView.
     */
    private ObserveScrollView.ScrollListener scrollListener = new ObserveScrollView.ScrollListener() {


        @Override
        public void scrollOritention(int l, int t, int oldl, int oldt) {
            handlerScrollView(t);
        }
    };

    /**
     * Sizes the pager from the first image: a 1000x750 image on a 1080-wide screen gives 750 /
     * 1000 * 1080 = 810, capped at the screen height, with 0 replaced by 200.
     */
    public void initImage() {
        findViewById(R.id.imageRl).setVisibility(View.VISIBLE);
        Glide.with(this).load(urls[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int height = (int) (((float) resource.getHeight() / resource.getWidth()) * screenWidth);
                if (height > screenHeight)
                    height = screenHeight;

                if (height == 0)
                    height = 200;

                ViewGroup.LayoutParams params = mViewpager.getLayoutParams();
                params.height = height;
                mViewpager.setLayoutParams(params);
                // playerViewH follows the pager height so that the fade band in handlerScrollView
                // matches the media; initViewPager uses this height for pages that have not
                // loaded.
                playerViewH = height;
                initViewPager(height);
            }
        });

    }

    /**
     * Attaches the playback listener, starts the video through the manager and shows the player;
     * mVideoPlayerManager must already exist, which getVideoWH ensures.
     */
    public void initVideo(String videoUrl) {
        videoPlayerView.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                videoPlayerView.unMuteVideo();
                // The cover stays on screen for 500 ms after the video is prepared, then is
                // hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thumbIv.setVisibility(View.GONE);
                    }
                }, 500);

                LogUtils.e(TAG, "onVideoPreparedMainThread");
            }

            @Override
            public void onVideoStoppedMainThread() {
                LogUtils.e(TAG, "onVideoStoppedMainThread");

                thumbIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoCompletionMainThread() {
                // On completion the cover stays hidden and playback starts again, so the video
                // loops.
                LogUtils.e(TAG, "onVideoCompletionMainThread");
                thumbIv.setVisibility(View.GONE);
                videoPlayerView.start();
            }
        });

        mVideoPlayerManager.playNewVideo(null, videoPlayerView, videoUrl);

        // Marks the player as started for the pause and resume logic in the lifecycle methods.
        isInitVideo = true;


        videoPlayerView.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);

        videoPlayerView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the player manager, shows the cover, then reads the video's size on a background
     * thread and posts the sizing and playback start back to the main thread.
     */
    private void getVideoWH(final String url, final String cover) {


        mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
            @Override
            public void onPlayerItemChanged(MetaData currentItemMetaData) {

            }
        });

        Glide.with(this).load(cover).placeholder(R.color.default_img).centerCrop().into(thumbIv);

        thumbIv.setVisibility(View.VISIBLE);
        // With no video URL, only the cover is shown and no player is started.
        if (url != null) {
            new Thread() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // Headers sent with the metadata request.
                        headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) " +
                                "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 " +
                                "Mobile Safari/533.1");
                        media.setDataSource(url, headers);
                        String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        // The value read here is the rotation key, not a duration; it decides
                        // which way the width and height ratio is applied.
                        String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        final float videoW, videoH;
                        final int videoDuration;
                        // Missing metadata makes valueOf throw; the catch below logs it, and the
                        // player then stays unsized and unstarted.
                        videoW = Float.valueOf(width);
                        videoH = Float.valueOf(height);
                        videoDuration = Integer.valueOf(time);


                        // View changes must run on the main thread, so the result is posted
                        // through the activity's handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For a 1920x1080 video on a 1080-wide screen, rotation 0 or 180
                                // gives 1080 * 1080 / 1920 = 607; any other rotation such as 90
                                // keeps 1080 * 1920 / 1080 = 1920, because the frame is stored
                                // sideways.
                                int playerH = (int) (screenWidth * (videoW / videoH));
                                if (videoDuration == 0 || videoDuration == 180) {
                                    playerH = (int) (screenWidth * (videoH / videoW));
                                }
                                LogUtils.e(TAG, "playerH" + playerH);
                                // The activity may have finished while the metadata was being
                                // read, so nothing is touched then.
                                if (NewFeedDetailActivity.this.isFinishing())
                                    return;
                                ViewGroup.LayoutParams params = videoPlayerView.getLayoutParams();
                                params.height = playerH;
                                videoPlayerView.setLayoutParams(params);
                                // The player and the cover get the same height, and playerViewH is
                                // updated so the scroll fade uses the video height.
                                playerViewH = playerH;
                                ViewGroup.LayoutParams params2 = thumbIv.getLayoutParams();
                                params2.height = playerH;
                                thumbIv.setLayoutParams(params2);
                                Glide.with(NewFeedDetailActivity.this).load(cover).override(DeviceUtils
                                        .getScreenWidth(), playerH).placeholder(R.color
                                        .default_img).centerCrop().into(thumbIv);
                                initVideo(url);

                            }
                        });
                    } catch (Exception e) {
                        LogUtils.e(TAG, "MediaMetadataRetriever exception " + e);
                    } finally {
                        try {
                            // Releases the retriever whether or not reading succeeded.
                            media.release();
                        } catch (java.io.IOException e) {
                            LogUtils.e(TAG, "MediaMetadataRetriever release " + e);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Builds the header once feed is known; with no feed it requests the detail, whose callback
     * calls this method again.
     */
    private void setHeaderView() {

        if (feed != null) {
            // Types 1, 2 and 3 use the text layout and type 8 the card layout; the rest of this
            // method requires headerView to have been inflated.
            switch (feed.getFeedType()) {
                case 1:
                case 2:
                case 3:
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.new_feed_list_item_text, null);
                    break;
                case 8:
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.new_feed_list_item_cards, null);
                    break;
            }

            // Text and card posts have no top media, so the list is padded below the app bar and
            // the bar is shown opaque from the start rather than faded in.
            if (feed.getFeedType() == 1 || feed.getFeedType() == 8) {
                int padding = (int) getResources().getDimension(R.dimen.content_view_margin_top);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    padding += BaseUtils.getStatusBarHeight(this);
                }

                scrollView.setPadding(0, padding, 0, 0);

                setAppBarBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color
                        .appbar_color), 237));

                shadowIv.setVisibility(View.VISIBLE);
                setAppBarRightIcon(R.drawable.appbar_feed_icon_share);
                setAppBarTitleIvVisible(true);
                if (feed.isPraiseByMe()) {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like_pressed);
                } else {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like);
                }
                setAppBarTitle(feed.getSenderName());
                setAppBarLeftIcon(R.drawable.appbar_feed_back_black);

                if (!changeStatusBar) {
                    changeKitkatStatusBarTintColor(getResources().getColor(R.color.new_black));

                }
            }

            // The sender's avatar is loaded at medium avatar size, cropped to a circle, into the
            // app-bar title icon.
            Glide.with(this).load(BaseUtils.transformImageUrl(feed.getSenderImg(), getResources()
                    .getDimensionPixelSize(R.dimen
                            .avatar_size_medium), getResources().getDimensionPixelSize
                    (R.dimen.avatar_size_medium))).placeholder(R.drawable.placeholder_circle).centerCrop().bitmapTransform(new
                    CircleCropTransformation(this)).into(getTitleIv());


            mapView = (MapView) headerView.findViewById(R.id.locationMp);
            addressTv = (TextView) headerView.findViewById(R.id.addressTv);
            mapView.setEnabled(false);
            // The map preview is configured before the location code below moves the camera and
            // adds the marker.
            initBaiduMap();


            final CircleImageView avatarIv = (CircleImageView) headerView.findViewById(R.id.ivAvatar);
            TextView timeTv = (TextView) headerView.findViewById(R.id.tvTime);
            TextView nameTv = (TextView) headerView.findViewById(R.id.tvName);
            TextView levelTv = (TextView) headerView.findViewById(R.id.tvLevel);
            TextView locationTv = (TextView) headerView.findViewById(R.id.tvLocation);
            final ImageView gifLocationIv = (ImageView) headerView.findViewById(R.id.gifLocation);

            followTv = (TextView) headerView.findViewById(R.id.followTv);

            TextViewFixTouchConsume contentTv = (TextViewFixTouchConsume) headerView.findViewById(R.id.tvText);


            tvLikeNumber = (TextView) headerView.findViewById(R.id.tvLikeNumber);
            tvCommentNumber = (TextView) headerView.findViewById(R.id.tvCommentNumber);

            contentTv.setAsTextView(true);
            contentTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            contentTv.setMaxLines(Integer.MAX_VALUE);


            // The activity is the long-click and click listener for these views; onClick
            // dispatches on the view id.
            contentTv.setOnLongClickListener(this);


            followTv.setOnClickListener(this);

            getTitleIv().setOnClickListener(this);
            // The title icon and the avatar carry the sender id as their tag, which onClick reads
            // to open the profile.
            getTitleIv().setTag(feed.getSenderId());

            // The follow button is hidden on the user's own posts and when isFollow is 2.
            if (feed.getSenderId() == BaseApplication.getCurrentUserRole(bindIid).getId() ||
                    isFollow == 2) {
                followTv.setVisibility(View.GONE);
            }

            changeFollow();
            // The header is added as a non-selectable list header, so item positions that are
            // clicked refer to the comment rows.
            listView.addHeaderView(headerView, null, false);
            myAdapter = new NewFeedDetailAdapter(this, feed.getFeedId());
            listView.setAdapter(myAdapter);
            fillDiggView();

            //恢复用户草稿
            String draft = CommentCacheHandler.getCommentContent(BaseApplication.getCurrentUserRole(bindIid)
                    .getId(), feed.getFeedId(), 1);


            // A saved comment draft for this user and feed is put back into the comment box.
            if (!TextUtils.isEmpty(draft)) {
                commentEdt.setText(draft);
            }

            avatarIv.setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R.drawable
                    .user_man : R.drawable.user_woman);


            Glide.with(NewFeedDetailActivity.this).load(BaseUtils.transformImageUrl(feed.getSenderImg(),
                    getResources().getDimensionPixelSize(R.dimen.avatar_size_medium), getResources()
                            .getDimensionPixelSize(R.dimen.avatar_size_medium))).placeholder(R.drawable.placeholder_circle)
                    .centerCrop().bitmapTransform(new CircleCropTransformation(NewFeedDetailActivity.this)).into(avatarIv);

            avatarIv.setTag(feed.getSenderId());
            nameTv.setText(feed.getSenderName());

            if (TextUtils.isEmpty(feed.getSenderLabel())) {
                levelTv.setVisibility(View.GONE);
            } else {
                levelTv.setVisibility(View.VISIBLE);
                levelTv.setText(feed.getSenderLabel());
            }
            timeTv.setText(CommonDateUtils.getFeedTimeByMilliseconds(feed.getFeedTime()));

            // The location is a JSON string on the feed; when it is null the map row stays hidden
            // and the location labels are removed.
            Location location = null;
            if (feed.getLocation() != null) {
                location = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
            }

            if (location != null) {

                headerView.findViewById(R.id.locationRl).setVisibility(View.VISIBLE);

                // Points are converted from the COMMON coordinate type into the map's own
                // coordinates before the camera moves and the marker is placed.
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);

                LatLng sourceLatLng = new LatLng(location.latitude, location.longitude);

                LatLng desLatLng = converter.coord(sourceLatLng).convert();

                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(desLatLng);
                mBaiduMap.animateMapStatus(mapStatusUpdate);


                MarkerOptions option = new MarkerOptions().position(desLatLng).icon(makerIcon).zIndex(5);

                Marker marker = (Marker) mBaiduMap.addOverlay(option);


                final Location finalLocation = location;
                // Tapping the map opens the full map screen with the original, unconverted
                // latitude and longitude and the address.
                headerView.findViewById(R.id.foregroundIv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewFeedDetailActivity.this, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", finalLocation.latitude);
                        intent.putExtra("lng", finalLocation.longitude);
                        intent.putExtra("address", finalLocation.address);
                        startActivity(intent);

                    }
                });

                addressTv.setText(location.address);
            } else {
                gifLocationIv.setVisibility(View.GONE);
                locationTv.setVisibility(View.GONE);

            }

            // Content is filled before the first comment page is requested, and the media sizing
            // it starts sets playerViewH.
            fillFeedContent(contentTv);
            loadCommentsData();
            emotionIv.setOnClickListener(this);
            sendCommentBtn.setOnClickListener(this);
            // Touching the comment box hides the emoji panel and scrolls to the bottom; returning
            // false lets the edit box still take focus and place the cursor.
            commentEdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    setListToBottom();
                    return false;
                }
            });

            avatarIv.setOnClickListener(this);
            listView.setOnItemClickListener(NewFeedDetailActivity.this);

            if (feed.isPraiseByMe()) {
                setAppBarRightIcon2(R.drawable.appbar_icon_like_pressed);
            }

            setAppBarTitleColor(getResources().getColor(R.color.new_black));
            setAppBarTitleSize(DeviceUtils.dip2px(4.3f));
        } else {
            // The feed is fetched by id; its callback calls setHeaderView again with feed set.
            getFeedDetail();
        }


    }


    /**
     * Parses feed.getFeedContent as JSON for the feed type: 1 is text, 8 a link card, 2 images and
     * 3 video. It fills the text view and starts the media, then measures the layout once.
     */
    private void fillFeedContent(TextView contentTv) {

        switch (feed.getFeedType()) {
            case 1:
                FeedContentText textContent = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText
                        .class);

                Spanned spannableString = SpanUtils.getFeedSpanned(textContent.getText(), this);

                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(spannableString);
                // The raw text is stored as the tag so that the long-click handler can read the
                // unformatted content.
                contentTv.setTag(textContent.getText());
                break;
            case 8:
                final ImageView coverIv = (ImageView) headerView.findViewById(R.id.ivPicture);
                TextView titleTv = (TextView) headerView.findViewById(R.id.tvTitle);
                TextView descTv = (TextView) headerView.findViewById(R.id.tvContent);

                final FeedContentCard contentCard = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);

                // Tapping the card body opens the linked content through toCardDetailPage.
                headerView.findViewById(R.id.llNewsContent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCardDetailPage(contentCard);
                    }
                });
                String imgUrl = BaseUtils.transformImageUrl(contentCard.getImage(), 96.67f, 96.67f);
                if (!TextUtils.isEmpty(imgUrl)) {

                    Glide.with(NewFeedDetailActivity.this)
                            .load(imgUrl)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(coverIv);
                } else {
                    Glide.with(NewFeedDetailActivity.this)
                            .load(imgUrl)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(coverIv);
                }

                titleTv.setText(contentCard.getTitle());
                descTv.setText(contentCard.getDescr());

                if (!TextUtils.isEmpty(contentCard.getText())) {
                    Spanned spannableString1 = SpanUtils.getFeedSpanned(contentCard.getText(), NewFeedDetailActivity.this);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(spannableString1);
                    contentTv.setTag(contentCard.getText());
                }
                break;
            case 2:
                FeedContentImage imageContent = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentImage
                        .class);

                if (!TextUtils.isEmpty(imageContent.getText())) {
                    Spanned spannableString1 = SpanUtils.getFeedSpanned(imageContent.getText(), this);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(spannableString1);
                    contentTv.setTag(imageContent.getText());
                }

                // The pager only starts when the post has at least one image; urls is replaced
                // first, because initImage and the pager read it.
                if (imageContent.getImages() != null && imageContent.getImages().length > 0) {
                    urls = imageContent.getImages();
                    initImage();
                }
                break;
            case 3:

                FeedContentVideo videoContent = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo
                        .class);
                if (!TextUtils.isEmpty(videoContent.getText())) {
                    Spanned spannableString1 = SpanUtils.getFeedSpanned(videoContent.getText(), this);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(spannableString1);
                    contentTv.setTag(videoContent.getText());
                }

                // Video size and playback start happen asynchronously in getVideoWH.
                getVideoWH(videoContent.getVideoUrl(), videoContent.getVideoImage());
                break;
        }
        // Runs once after the header is laid out: it records the content height and, when the
        // header plus the media overflow it, sets commentEditHeight and hides the comment bar
        // below its slot.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headerViewH = headerView.getHeight();
                contentHeight = contentView.getHeight();
                if (playerViewH + headerViewH > contentHeight) {
                    commentEditHeight = playerViewH + headerViewH - contentHeight;
                    llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());

                }
                // The listener is removed after the first pass; the method was renamed in Jelly
                // Bean, so the older name is used below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Copies the card's type, title, description, image and click target into a CommonCard and
     * lets the protocol manager open it.
     */
    private void toCardDetailPage(FeedContentCard contentCard) {
        CommonCard card = new CommonCard();
        card.setCardType(contentCard.getType());
        card.setCardTitle(contentCard.getTitle());
        card.setCardDescr(contentCard.getDescr());
        card.setCardImage(contentCard.getImage());
        card.setCardClick(contentCard.getClick());
        ProtocolHandleManager.goToDetail(NewFeedDetailActivity.this, card);
    }

    /**
     * Requests the next page of comments; the isLoadingComment flag is cleared in both callbacks,
     * so a failed request can be retried.
     */
    private void loadCommentsData() {
        if (isLoadingComment) {
            return;
        }
        isLoadingComment = true;
        FeedsCommentsListParam param = new FeedsCommentsListParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feed.getFeedId());
        param.setApiPageNo(commentPageIndex);
        // With a page size of 10000, a full page means more may follow; for example, 10000 results
        // move commentPageIndex on by one, while 37 results end paging with the footer at TheEnd.
        param.setPageSize(10000);
        executeRequest(new ApiRequest<FeedsCommentsListResponse>(param, new MyResponseListener<FeedsCommentsListResponse>
                (this) {
            @Override
            public void onResponse(FeedsCommentsListResponse response) {
                super.onResponse(response);
                isLoadingComment = false;
                if (response.isSuccess()) {
                    final List<FeedComment> comments = response.getComments();

                    if (comments != null && comments.size() > 0) {
                        hasComment = true;
                    }

                    if (comments != null && comments.size() >= 10000) {
                        commentPageIndex++;
                        commentHasNext = true;
                        commentLoadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        commentHasNext = false;
                        commentLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }

                    if (comments != null && comments.size() > 0) {
                        myAdapter.addComments(comments);
                        // The count label shows the adapter's total number of comments loaded so
                        // far, not the count from a single page.
                        tvCommentNumber.setText(String.format("%d 评论",
                                myAdapter.getComments().size()));

                    }

                    myAdapter.notifyDataSetChanged();


                } else {

                    // A response that is not a success leaves the page index unchanged, so the
                    // next scroll to the end asks for the same page again.
                    commentLoadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isLoadingComment = false;
                commentLoadingFooter.setState(LoadingFooter.State.Idle, 500);
            }

        }), false);
    }

    /**
     * The parameters deliberately shadow the fields of the same name; replyUserName is still read
     * from the field when the response arrives.
     */
    private void sendComment(final boolean isReply, final Long replyUserId) {
        if (feed == null) {
            BaseUtils.showToast(this, "动态不存在");
            return;
        }
        // Content made only of whitespace is rejected before any request is sent.
        if (TextUtils.isEmpty(commentEdt.getText()) || commentEdt.getText().toString().trim().length() <= 0) {
            BaseUtils.showToast(this, "评论内容不能为空");
            return;
        }

        final String content = commentEdt.getText().toString().trim();
        FeedsCommentParam param = new FeedsCommentParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feed.getFeedId());
        param.setApiComment(content);

        // A reply target is sent only in reply mode and only when the id is non-null and non-zero.
        if (isReply && replyUserId != null && replyUserId != 0)
            param.setApiReplayUserId(replyUserId);

        executeRequest(new ApiRequest<FeedsCommentResponse>(param, new MyResponseListener<FeedsCommentResponse>(this)
        {
            @Override
            public void onResponse(FeedsCommentResponse response) {
                super.onResponse(response);
                // The send button is disabled just after the request is queued and enabled again
                // in both callbacks, which prevents double sends.
                sendCommentBtn.setEnabled(true);

                if (response.isSuccess()) {
                    feed.setRelpyNum(feed.getRelpyNum() + 1);

                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    BaseUtils.hideKeyBoard(NewFeedDetailActivity.this);
                    FeedComment feedComment = new FeedComment();
                    feedComment.setCommentId(response.getCommentId());
                    feedComment.setContent(content);

                    if (isReply) {
                        feedComment.setReplyId(replyUserId);
                        feedComment.setReplyName(replyUserName);
                    }
                    feedComment.setActionTime(CommonDateUtils.getCurrentTime());
                    feedComment.setSenderId(BaseApplication.getCurrentUserRole(bindIid).getId());
                    feedComment.setSenderName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
                    feedComment.setSenderImg(BaseApplication.getCurrentUserRole(bindIid).getImgPath());

                    // The new comment is added locally only once all pages are loaded (footer at
                    // TheEnd), so it is not placed ahead of pages still to come.
                    if (commentLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        myAdapter.addComment(feedComment);
                        myAdapter.notifyDataSetChanged();
                        setListToBottom();
                    }


                    tvCommentNumber.setText(String.format("%d 评论",
                            myAdapter.getComments().size()));


                    commentEdt.setText("");
                    // Passing false clears the reply target and restores the default hint
                    // unconditionally.
                    clearReplyAction(false);

                } else {
                    BaseUtils.showToast(NewFeedDetailActivity.this, "评论失败");
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                sendCommentBtn.setEnabled(true);
            }
        }), false);

        sendCommentBtn.setEnabled(false);
    }

    /**
     * Waits 180 ms, then scrolls the outer view to the bottom and gives the comment box focus.
     */
    private void setListToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                commentEdt.requestFocus();
            }
        }, 180);
    }


    /**
     * With isOnlyEmpty true, reply mode is cleared only when the box is empty; with false, it is
     * always cleared.
     */
    private void clearReplyAction(boolean isOnlyEmpty) {
        if ((isOnlyEmpty && TextUtils.isEmpty(commentEdt.getText())) || !isOnlyEmpty) {
            isReply = false;
            replyUserId = null;
            replyUserName = "";
            commentEdt.setHint("添加评论...");
        }
    }


    /**
     * Deletes a comment on the server, then lowers the feed's reply count and removes the first
     * adapter entry with the same id.
     */
    public void deleteComment(final Long commentId) {
        FeedsCommentsDestroyParam param = new FeedsCommentsDestroyParam(BaseApplication.getAccessToken());
        param.setApiCommentId(commentId);
        param.setApiFeedId(feed.getFeedId());
        executeRequest(new ApiRequest<FeedsCommentsDestroyResponse>(param, new MyResponseListener<FeedsCommentsDestroyResponse>
                (this) {
            @Override
            public void onResponse(FeedsCommentsDestroyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    feed.setRelpyNum(feed.getRelpyNum() - 1);
                    List<FeedComment> comments = myAdapter.getComments();

                    for (int i = 0; i < comments.size(); i++) {
                        FeedComment comment = comments.get(i);
                        if (comment != null) {
                            // The id is compared as a long value, so equal ids match even when
                            // they are different boxed objects.
                            if (comment.getCommentId() == commentId.longValue()) {
                                myAdapter.getComments().remove(i);
                                break;
                            }
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                    BaseUtils.showToast(NewFeedDetailActivity.this, "已删除");
                } else

                {
                    BaseUtils.showToast(NewFeedDetailActivity.this, "删除失败");
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));

    }


    /**
     * Pager for type 2 posts; it is set up by initImage and initViewPager.
     */
    private ViewPager mViewpager;
    /**
     * Image list for the pager; fillFeedContent replaces it with the post's images before
     * initImage reads it.
     */
    private String[] urls = {"http://f.hiphotos.baidu.com/zhidao/pic/item/3b87e950352ac65cbdbeff61fcf2b21193138a6d.jpg",
            "http://c.hiphotos.baidu.com/zhidao/pic/item/562c11dfa9ec8a1359aa88b6f103918fa0ecc030.jpg",
            "http://c.hiphotos.baidu.com/zhidao/pic/item/faf2b2119313b07e6077d3bc0ad7912396dd8cb8.jpg"};

    /**
     * Fetches the post and the follow state by feedId; on success setHeaderView builds the page,
     * and on failure nothing is built.
     */
    private void getFeedDetail() {
        FeedsProfileParam param = new FeedsProfileParam(BaseApplication.getAccessToken());
        param.setApiFid(feedId);

        executeRequest(new ApiRequest<FeedsProfileResponse>(param, new MyResponseListener<FeedsProfileResponse>
                (this) {
            @Override
            public void onResponse(FeedsProfileResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    feed = response.getFeed();
                    isFollow = response.isFollow();
                    setHeaderView();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }), false);

    }


    /**
     * Pager of images whose height blends between adjacent pages while swiping; defaultheight
     * stands in for pages whose bitmap has not arrived.
     */
    private void initViewPager(final int defaultheight) {
        mViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The heights array is (re)allocated to match urls, which sets every height back
                // to 0 and the counter to "1/N".
                if (imgheights == null || imgheights.length != urls.length) {
                    imgheights = null;
                    imgheights = new int[urls.length];
                    numIv.setText("1/" + imgheights.length);
                }
                return urls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView thumbImageView = new ImageView(NewFeedDetailActivity.this);
                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getApplicationContext()).load(urls[position]).asBitmap().into(new
                        ImageViewTarget<Bitmap>(thumbImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource != null) {

                            float w = resource.getWidth();
                            float h = resource.getHeight();
                            float ratio = h / w;

                            // Each loaded image records its scaled height, capped at the screen
                            // height, for the height blending in onPageScrolled.
                            imgheights[position] = (int) (ratio * screenWidth);
                            if (imgheights[position] > screenHeight)
                                imgheights[position] = screenHeight;
                            thumbImageView.setImageBitmap(resource);
                        } else {
                            Toast.makeText(NewFeedDetailActivity.this, "图片为空", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                container.addView(thumbImageView);
                return thumbImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The last page has no next page to blend with, so its height is left as it is.
                if (position == imgheights.length - 1)
                    return;
                // Height is a linear blend by the swipe offset: with 810 and 600 at offset 0.25 it
                // is 810 * 0.75 + 600 * 0.25 = 607.
                int height = (int) (((imgheights[position] == 0 ? defaultheight : imgheights[position]) * (1 -
                        positionOffset)) + ((imgheights[position + 1] == 0 ? defaultheight : imgheights[position +
                        1]) * positionOffset));
                ViewGroup.LayoutParams params = mViewpager.getLayoutParams();
                params.height = height;
                mViewpager.setLayoutParams(params);
                // Keeping playerViewH equal to the pager height keeps the app-bar fade band
                // aligned while the pager resizes.
                playerViewH = height;
                LogUtils.e(TAG, "height:" + height);


            }

            @Override
            public void onPageSelected(int position) {
                numIv.setText((position + 1) + "/" + imgheights.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //0 空闲
                if (state == 0) {
                    // State 0 means the pager is idle: the emoji panel and keyboard close, and the
                    // overflow is recomputed for the new pager height before the scroll state is
                    // applied again.
                    emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        emotionFragment.setVisibility(View.GONE);
                    }
                    BaseUtils.hideKeyBoard(NewFeedDetailActivity.this);
                    // Reset first, so that a pager short enough to fit leaves commentEditHeight at
                    // 0 and the bar stays in place.
                    commentEditHeight = 0;
                    int headerViewH = headerView.getHeight();
                    if (playerViewH + headerViewH > contentHeight) {
                        commentEditHeight = playerViewH + headerViewH - contentHeight;
                        llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());
                    } else {
                        llForwardCheck.scrollTo(0, 0);
                    }
                    handlerScrollView(scrollView.getScrollY());

                }

            }
        });


        // The same one-time measurement as in fillFeedContent, made after the pager has its
        // starting height.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headerViewH = headerView.getHeight();
                contentHeight = contentView.getHeight();
                if (playerViewH + headerViewH > contentHeight) {
                    commentEditHeight = playerViewH + headerViewH - contentHeight;
                    llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        if (id == R.id.ivAvatar || id == R.id.titleIv) {
            // The avatar and the title icon both carry the sender id as their tag.
            startActivity(PersonalPageManager.newIntent(this, (long) view.getTag()));
        } else if (id == R.id.ivEmotion) {

            // Toggles between the keyboard and the emoji panel; the panel opens 200 ms later and
            // the keyboard is then hidden.
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);

            } else {
                emotionIv.setImageResource(R.drawable.ic_keyboard_selector);

            }
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                        BaseUtils.hideKeyBoard(NewFeedDetailActivity.this);
                    }
                }, 200);
            }

        } else if (id == R.id.etComment) {
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);

                emotionFragment.setVisibility(View.GONE);
            }
            setListToBottom();
        } else if (id == R.id.btnSend) {
            sendComment(isReply, replyUserId);
        } else if (id == R.id.shareTv) {
            FeedShareDialog dialog = new FeedShareDialog();
            dialog.show(null, this, feed, 0, false);
        } else if (id == R.id.followTv) {
            // Unfollows when already followed, and follows otherwise.
            if (isFollow == 1) {
                notConcern(feed.getSenderId());
            } else {
                concern(feed.getSenderId());
            }
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The right app-bar icon shares the post; the second icon sends a like.
        FeedShareDialog dialog = new FeedShareDialog();
        dialog.show(null, this, feed, 0, false);
    }

    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        digg();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        final FeedComment feedComment = (FeedComment) adapterView.getItemAtPosition(i);
        // Tapping another user's comment switches to reply mode; tapping one of your own asks to
        // confirm deleting it.
        if (BaseApplication.getCurrentUserRole(bindIid).getId() != feedComment.getSenderId()) {

            isReply = true;
            replyUserId = feedComment.getSenderId();
            replyUserName = feedComment.getSenderName();
            commentEdt.requestFocus();
            commentEdt.setHint("回复" + feedComment.getSenderName() + ":");
            BaseUtils.showKeyBoard(this);
        } else {

            final TextDialog dialog = new TextDialog();
            dialog.create(this).setTitle("确定删除此条评论？")
                    .addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }).addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    deleteComment(feedComment.getCommentId());
                }
            });
        }
    }


    /**
     * 长按评论区域，弹出 复制，回复，删除
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Returns false for rows without a comment so that the long press is not consumed.
            final FeedComment feedComment = (FeedComment) adapterView.getItemAtPosition(i);
            if (feedComment == null)
                return false;

            final ListDialog listDialog = new ListDialog().create(NewFeedDetailActivity.this);

            // Reply is offered only on other users' comments and delete only on the user's own;
            // copy is offered on every comment.
            if (feedComment.getSenderId() != BaseApplication
                    .getCurrentUserRole(bindIid)
                    .getId()) {
                listDialog.addItem("回复", new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        listDialog.dismiss();

                        isReply = true;
                        replyUserId = feedComment.getSenderId();
                        replyUserName = feedComment.getSenderName();
                        commentEdt.requestFocus();
                        commentEdt.setHint("回复" + feedComment.getSenderName() + ":");
                        // The keyboard is shown 300 ms later, after the list dialog has closed.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BaseUtils.showKeyBoard(NewFeedDetailActivity.this);
                            }
                        }, 300);

                    }
                });
            }
            listDialog.addItem("复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseUtils.copyText(feedComment.getContent(), "已复制");
                    listDialog.dismiss();
                }
            });
            if (feedComment.getSenderId() == BaseApplication
                    .getCurrentUserRole(bindIid)
                    .getId()) {
                listDialog.addItem("删除", new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listDialog.dismiss();

                        final TextDialog dialog = new TextDialog().create(NewFeedDetailActivity.this);
                        dialog.setTitle("删除此评论？");
                        dialog.addButton("取消", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }).addButton("确定", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View
                                                        view) {
                                dialog.dismiss();
                                deleteComment(feedComment.getCommentId());
                            }
                        });
                    }
                });
            }

            return true;
        }
    };


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEdt, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(commentEdt);
    }


    /**
     * Replaces the emoji container with a new emoji fragment, large or small according to
     * isLarger.
     */
    private void setEmojiFragment(boolean isLarger) {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(isLarger))
                .commit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is started and visible is paused, and isPause records that this
        // activity paused it.
        if (isInitVideo && videoPlayerView != null && videoPlayerView.getVisibility() ==
                View.VISIBLE && videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.STARTED) {
            isPause = true;
            videoPlayerView.pause();
        }

        if (mapView != null) {

            // The map view receives the activity's pause and resume calls.
            mapView.onPause();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The video restarts 500 ms after resume, and only if onPause paused it and it is still
        // paused.
        if (isInitVideo && videoPlayerView != null && videoPlayerView.getVisibility() ==
                View.VISIBLE && isPause && videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayerView.start();
                }
            }, 500);

        }
        if (mapView != null) {

            mapView.onResume();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the player reset only when the video view is showing, which is
        // the only case where the manager was created.
        if (videoPlayerView != null && videoPlayerView.getVisibility() == View.VISIBLE) {
            mVideoPlayerManager.stopAnyPlayback();
            mVideoPlayerManager.resetMediaPlayer();
        }

        // Map overlays are cleared before the map view is destroyed.
        if (mapView != null && mBaiduMap != null) {
            mBaiduMap.clear();
            mapView.onDestroy();
        }
    }

    /**
     * addDigg and cancelDigg only update the local feed: the liked flag and a count of plus or
     * minus one.
     */
    private void addDigg() {
        feed.setPraiseByMe(true);
        feed.setPraiseNum(feed.getPraiseNum() + 1);
    }

    private void cancelDigg() {
        feed.setPraiseByMe(false);
        feed.setPraiseNum(feed.getPraiseNum() - 1);
    }

    /**
     * The pressed icon is set only when liked, and the count label shows "0" for zero or negative
     * counts.
     */
    private void fillDiggView() {
        if (feed.isPraiseByMe()) {
            setAppBarRightIcon2(R.drawable.appbar_icon_like_pressed);
        }

        if (feed.getPraiseNum() > 0) {
            tvLikeNumber.setText(String.format("%d 喜欢", feed.getPraiseNum()));
        } else {
            tvLikeNumber.setText("0 喜欢");
        }
    }

    /**
     * Likes are applied before the request; success refreshes the views and failure or an error
     * rolls the count back. Liking an already liked post does nothing.
     */
    private void digg() {
        if (feed == null || feed.isPraiseByMe()) {
            return;
        }

        if (isDigging)
            return;

        isDigging = true;
        addDigg();
        FeedsCheerParam param = new FeedsCheerParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feed.getFeedId());
        RequestManager.addToRequestQueue(new ApiRequest<FeedsCheerResponse>(param, new MyResponseListener<FeedsCheerResponse>
                (this) {
            @Override
            public void onResponse(FeedsCheerResponse response) {
                super.onResponse(response);
                // Callbacks arriving after the activity is finishing are ignored, and isDigging
                // stays set.
                if (isFinishing())
                    return;
                isDigging = false;
                if (response.isSuccess()) {

                    fillDiggView();
                } else {
                    cancelDigg();
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (isFinishing())
                    return;
                isDigging = false;
                cancelDigg();
            }
        }), BaseApplication.getCurrentUserRole(bindIid).getId());
    }


    /**
     * Asks for confirmation, deletes the post on the server, returns result code 100 with the post
     * id to the caller and closes the screen.
     */
    public void deleteCircleDynamic(final Feed feed) {
        final TextDialog dialog = new TextDialog();
        dialog.create(this).setTitle("确定删除？")
                .addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FeedsUserDestroyParam param = new FeedsUserDestroyParam(BaseApplication.getAccessToken());
                param.setApiFeedId(feed.getFeedId());
                ApiRequest request = new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(NewFeedDetailActivity.this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("id", feed.getFeedId());
                            setResult(100, intent);
                            NewFeedDetailActivity.this.finish();
                            LocalBroadcastUtils.notifyMePageDataChanged();
                        }
                    }
                }, new MyResponseErrorListener(NewFeedDetailActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                });
                executeRequest(request);
            }
        });
    }

    /**
     * Follows the user with the "rid" parameter; on success isFollow becomes 1 and the button and
     * the profile page are refreshed.
     */
    private void concern(final long userId) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        param.setResponseClazz(FriendshipsCreateResponse.class);
        param.putParam("rid", userId);
        executeRequest(new ApiRequest<FriendshipsCreateResponse>(param, new MyResponseListener<FriendshipsCreateResponse>(this) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    isFollow = 1;
                    changeFollow();
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast is shown only while the network is connected.
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(NewFeedDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));


    }

    /**
     * Unfollows the user; on success isFollow becomes 0 and the button and the profile page are
     * refreshed.
     */
    private void notConcern(final long userId) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        param.putParam("rid", userId);
        executeRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    isFollow = 0;
                    changeFollow();
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(NewFeedDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * The button shows selected with the followed label only when isFollow is 1; every other value
     * shows it unselected.
     */
    private void changeFollow() {
        if (isFollow == 1) {
            followTv.setText("已关注");
            followTv.setSelected(true);
        } else {
            followTv.setText("关注");
            followTv.setSelected(false);
        }
    }


}
